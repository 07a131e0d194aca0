/*
 * Serializable contract for request parameters: the builder, headers and URL setters each return a
 * ParamEntity so calls can chain.
 */
package com.quavatro.ingkee.network.http.param;

import com.galleza.soulmatch.RequestDelegate;

import java.io.Serializable;
import java.util.LinkedHashMap;

public interface IParamEntity extends Serializable {
    ParamEntity builder(RequestDelegate builder);

    RequestDelegate getBuilder();

    ParamEntity headers(LinkedHashMap headerMap);

    ParamEntity requestUrl(String requestUrl);
}
