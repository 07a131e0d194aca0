package com.quavatro.ingkee.serviceinfo.model;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The parsed service-info config: the service address list and the switch list (ServiceInfoParser
 * reads both lists element by element).
 */
public class ServiceInfoModel implements Serializable, ProguardKeep {
    public ArrayList<ServerUrlModel> urls;
    public ArrayList<SwitchModel> switches;
}
