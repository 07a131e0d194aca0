package com.quavatro.ingkee.network.http.param;

import com.galleza.soulmatch.RequestBuilder;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The setters return ParamEntity so calls can be chained.
 */
public interface IParamEntity extends Serializable {
    ParamEntity builder(RequestBuilder builder);

    RequestBuilder getBuilder();

    ParamEntity headers(LinkedHashMap headerMap);

    ParamEntity requestUrl(String requestUrl);
}
