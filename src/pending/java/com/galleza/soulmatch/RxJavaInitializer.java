/*
 * Configures RxJava once per process. It sets buffer sizes through system properties, registers an
 * error handler that renders items attached to errors as text, and installs an onError hook that
 * logs error messages. init may be called repeatedly; only the first call does the setup.
 */
package com.galleza.soulmatch;

import java.util.Collection;

import rx.functions.Action1;
import rx.internal.util.RxRingBuffer;
import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaHooks;
import rx.plugins.RxJavaPlugins;

public class RxJavaInitializer {

    private static volatile boolean initialized;

    private RxJavaInitializer() {
    }

    @SuppressWarnings("unchecked")
    public static void init() {
        // Logged before the guard, so every call leaves a log line, including calls that then
        // return early.
        AppLog.error("RxJavaHooks.onAttachBaseContext() start:" + initialized);

        // The flag is set before the setup runs, so a concurrent second caller returns at once
        // while the first caller is still configuring.
        synchronized (RxJavaInitializer.class) {
            if (initialized) return;
            initialized = true;
        }

        // RxRingBuffer reads this property when its class loads, so it takes effect only if the
        // class has not been used yet. The log line below then shows the size actually in force.
        System.setProperty("rx.ring-buffer.size", "1024");
        System.setProperty("rx2.buffer-size", "1024");
        AppLog.debug("rx.ring-buffer.size -> " + RxRingBuffer.SIZE);

        // RxJavaPlugins accepts only one error handler registration, so the once-only guard keeps
        // a second init from failing here.
        RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
            @Override
            public String render(Object item) throws InterruptedException {
                if (item == null) return "null";
                // Prints the current thread's stack to standard error each time an item is
                // rendered, before its text is built.
                Thread.dumpStack();
                // An ApiResult is rendered as labelled code, message, result and params joined by
                // "-". A null value is shown as "NULL".
                if (item instanceof ApiResult) {
                    ApiResult subResponse = (ApiResult) item;
                    Object result = subResponse.getResult();
                    String msg = subResponse.getMessage();
                    int code = subResponse.getCode();
                    Object params = subResponse.getParams();

                    return TextJoiner.on("-")
                            .useForNull("NULL")
                            .join("code", code, "msg", msg,
                                    "result", toSafeString(result), "params", toSafeString(params));
                } else if (item instanceof Collection){
                    String clzName = item.getClass().getSimpleName();
                    Collection collection = (Collection) item;
                    // An empty collection yields only a prefix and its class name, since it has no
                    // first element whose class could be named.
                    if (collection.isEmpty()) return "空集合::" + clzName;

                    Object next = collection.iterator().next();
                    // Only the first element's class is named; the full content comes from
                    // toSafeString.
                    String itemClzName = next.getClass().getSimpleName();

                    return TextJoiner.on("::")
                            .join(clzName, itemClzName, toSafeString(item));
                } else {
                    return toSafeString(item);
                }
            }
        });

        RxJavaHooks.setOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            // Only the message is logged, so a throwable without a message logs null, and a null
            // throwable is ignored.
            public void handleError(Throwable e) {
                if (e == null) return;

                AppLog.error(e.getMessage());
            }
        });

        TaskToolFactory.reset();
        AppLog.error("RxJavaHooks.onAttachBaseContext() done:" + initialized);
    }

    /**
     * Falls back to toString when stringify throws, and to "null" for a null item, so rendering
     * never throws from here.
     */
    private static String toSafeString(Object data) {
        try {
            return ObjectStringifier.stringify(data);
        } catch (Throwable throwable) {
            // ignore this error
            return data == null ? "null" : data.toString();
        }
    }
}
