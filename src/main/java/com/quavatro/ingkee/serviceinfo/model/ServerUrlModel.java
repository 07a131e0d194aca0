package com.quavatro.ingkee.serviceinfo.model;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.io.Serializable;

/**
 * One entry of the service address list (host_config.json): the service's key and its URL, in
 * which a host placeholder (APP_HOST, UPLOAD_HOST, ...) stands for the configured host.
 */
public class ServerUrlModel implements Serializable, ProguardKeep {
    public String key = "";
    public String url = "";
}
