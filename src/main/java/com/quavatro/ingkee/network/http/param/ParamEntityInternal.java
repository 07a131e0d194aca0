/*
 * Adds a string parameter map and a path configuration to ParamEntity.
 */
package com.quavatro.ingkee.network.http.param;

import com.galleza.soulmatch.RequestDelegate;
import com.quavatro.ingkee.network.http.priority.Priority;

import java.util.Map;

public class ParamEntityInternal extends ParamEntity {
    public Map<String, String> paramsMap;
    public PathConfig path;

    public static class PathConfig {
        public RequestDelegate builder;
        public String requestUrl;
        public boolean cacheEnabled;
        /**
         * Each new PathConfig starts at NORMAL priority, a timeout of 600000 and caching off,
         * since boolean fields default to false.
         */
        public Priority priority = Priority.NORMAL;
        public long timeout = 600000L;
    }
}
