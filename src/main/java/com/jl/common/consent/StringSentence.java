/*
 * Collects English log message templates shared by the library's logging calls. Templates with %s
 * take one formatted argument and the rest are used as they stand. The class is abstract and holds
 * only constants, so it is never instantiated and is used only through its static fields.
 */
package com.jl.common.consent;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class StringSentence {

    /**
     * The single %s receives the object that failed to close.
     */
    public static final String CLOSE_EXCEPTION_IS = "Exception happen when trying to close %s, this may cause a memory leak";
    public static final String HTTP_EMPTY_DOMAIN = "The passed param domain is a empty string";
    public static final String RESPONSE_EMPTY = "Request get empty or negative content length, this usually means a server error";
    public static final String INPUT_OVER_LOAD = "The size read is large than container, data may missing";
    public static final String METHOD_SET_EXCEPTION = "Exception happen when set http request method";
    public static final String URL_BUILD_EXCEPTION = "Exception happen when create url";
    public static final String URL_CONNECTION_EXCEPTION = "Exception happen when calling url.connect()";
    /**
     * Split with + only for line length; the pieces join into one constant string.
     */
    public static final String STREAM_BUILD_EXCEPTION = "Http passed param in http is not null, " +
            "but exception happen when build buffer output stream, " +
            "this may cause passed request http param does not take effect";
    public static final String PARAM_READ_EXCEPTION = "Exception happen when read http param in streams";
    public static final String RESPONSE_READ_EXCEPTION = "Exception happen when read response from http request";
    /**
     * URL_IS and PARAM_IS each take exactly one argument, the URL or the parameter text of the
     * request being logged.
     */
    public static final String URL_IS = "Requested url: %s";
    public static final String PARAM_IS = "Requested param: %s";
}
