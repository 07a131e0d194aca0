/*
 * Front end of the event log: callers run init and the URL setters, enable recording with
 * setEnable, then log events or exceptions. Each call builds an EventFiled or ExceptionFiled from
 * the weakly held context and hands it to EventQueue.add, so init must run first. save and post
 * pass their own context straight to EventQueue.
 */
package com.jl.common.event;

import android.content.Context;

import com.jl.common.proxy.Pair;
import com.jl.common.tools.Logger;
import com.jl.common.tools.Util;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsApi {

    /**
     * Volatile, so a value set on one thread is seen by logging calls on others. It starts false,
     * so events are dropped until setEnable(true).
     */
    private static volatile boolean isEnable = false;

    /**
     * Held weakly so the logger does not keep the context alive; once it is collected, get()
     * returns null and records are built with a null context.
     */
    private static WeakReference<Context> context;

    /**
     * @param ctx     应用上下文
     * @param request http请求接口,用于网络操作,采用委托方式实现。
     */
    public static void init(Context ctx, EventRequest request) {
        context = new WeakReference<>(ctx);
        EventQueue.schedulePost(context.get());
        EventQueue.request = request;
    }

    /**
     * @param url 数据收集上传url
     */
    public static void setEventUrl(String url) {
        EventQueue.url = url;
    }

    /**
     * @param exceptionUrl 异常收集上传url
     */
    public static void setExceptionUrl(String exceptionUrl) {
        EventQueue.exceptionUrl = exceptionUrl;
    }

    public static void setEnable(boolean enable) {
        isEnable = enable;
    }

    public static void log(String name) {
        EventsApi.doLog(name);
    }

    public static void log(String name, Pair single) {
        doLog(name, single);
    }

    public static void log(String name, Pair... params) {
        doLog(name, params);
    }

    private static void doLog(String name, Pair... params) {
        if (!isEnable) {
            return;
        }
        JSONObject properties = new JSONObject();
        // Duplicate names keep the last value, since put overwrites. A pair the JSON object
        // rejects is logged and skipped, and the others are kept.
        for (Pair param : params) {
            try {
                properties.put(param.name, param.value);
            } catch (JSONException e) {
                Logger.error("JL_SDK_ERROR", "EventLog do log put Json Exception", e);
            }
        }
        EventFiled eventFiled = new EventFiled(context.get(), name, properties);
        EventQueue.add(context.get(), eventFiled);
    }

    public static void logException(Throwable throwable) {
        String name = throwable.getClass().getSimpleName();
        String message = "";
        logException(name, message, throwable);
    }

    /**
     * @param index     异常索引
     * @param message   异常相关描述
     * @param throwable 异常本身
     */
    public static void logException(String index, String message, Throwable throwable) {
        // When disabled, this still records if the index is the throwable's own simple class name.
        // logException(new IOException()) passes "IOException" and is recorded, while
        // logException("net", msg, e) is dropped.
        if (!isEnable && !index.equals(throwable.getClass().getSimpleName())) {
            return;
        }
        String finalMessage = String.format("message: %s \n stacktrace: %s", message, Util.getStackTrace(throwable));
        ExceptionFiled error = new ExceptionFiled(context.get(), index, finalMessage);
        EventQueue.add(context.get(), error);
    }

    /**
     * @param context 应用上下文
     */
    public static void save(Context context) {
        EventQueue.save(context);
    }

    /**
     * @param context 应用上下文
     */
    public static void post(Context context) {
        EventQueue.post(context);
    }
}
