/*
 * Keeps a process-wide, ordered list of response interceptors and passes a response through them
 * in registration order, each one receiving the previous one's output.
 */
package com.galleza.soulmatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 依次用已登记的拦截器处理响应。
 */
public class ResponseInterceptors {

    private final static Object lock = new Object();

    private final static List<ResponseInterceptor> interceptors =
            new ArrayList<ResponseInterceptor>();

    public static interface ResponseInterceptor {
        RawResponse intercept(RawResponse custom);
    }

    public static void addInterceptor(ResponseInterceptor interceptor) {
        synchronized (lock) {
            interceptors.add(interceptor);
        }
    }

    public static RawResponse applyInterceptors(RawResponse custom) {
        ResponseInterceptor[] arrays;

        synchronized (lock) {
            if (interceptors.isEmpty()) {
                return custom;
            }
            // The list is copied under the lock, so interceptors run without holding it and an
            // addition made during a run affects only later calls.
            arrays = new ResponseInterceptor[interceptors.size()];
            arrays = interceptors.toArray(arrays);
        }

        Iterator<ResponseInterceptor> iterator = Arrays.asList(arrays).iterator();
        while (iterator.hasNext()) {
            custom = iterator.next().intercept(custom);
        }

        return custom;
    }

}
