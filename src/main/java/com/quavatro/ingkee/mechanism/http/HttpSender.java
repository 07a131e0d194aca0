package com.quavatro.ingkee.mechanism.http;

import com.galleza.soulmatch.RequestDelegate;
import com.galleza.soulmatch.RetryStrategy;
import com.google.gson.Gson;
import com.quavatro.ingkee.network.http.HttpCallback;
import com.quavatro.ingkee.network.http.param.IParamEntity;
import com.quavatro.ingkee.network.http.param.ParamEntity;
import com.quavatro.ingkee.network.http.param.ParamEntityInternal;
import com.quavatro.ingkee.network.http.response.HttpResult;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends the requests that ParamEntity subclasses describe. The entity's class carries
 * {@link RequestDelegate.RequestSpec} (path, URL builder, priority); its own fields are the
 * parameters, named by {@link RequestDelegate.FieldRule#keys()} or else by the field name. The URL
 * builder (the entity's own, else the spec's builderClass) turns that into URL, parameters and
 * headers. GET sends every parameter in the query; POST sends the common parameters in the query
 * and the request parameters as a JSON body.
 *
 * The returned Observable runs the request when subscribed, on the I/O scheduler, and emits the
 * filled result on the main thread: a failed request is not an Rx error but a result whose
 * isSuccess() is false (errorCode is dm_error, the HTTP status, or -1 when nothing came back). The
 * callback, when given, hears onSuccess or onFail on the main thread before the emission.
 * The cache policy byte is accepted for the callers' sake; every request goes to the network.
 */
public final class HttpSender {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    private HttpSender() {
    }

    public static <R extends HttpResult<?>> Observable<R> get(IParamEntity entity, R result, HttpCallback<R> callback, byte cachePolicy) {
        return send(false, entity, result, callback);
    }

    public static <R extends HttpResult<?>> Observable<R> post(IParamEntity entity, R result, HttpCallback<R> callback, byte cachePolicy) {
        return send(true, entity, result, callback);
    }

    /**
     * The same as get.
     */
    public static <R extends HttpResult<?>> Observable<R> send(IParamEntity entity, R result, HttpCallback<R> callback, byte cachePolicy) {
        return send(false, entity, result, callback);
    }

    /**
     * The same as get.
     */
    public static <R extends HttpResult<?>> Observable<R> request(IParamEntity entity, R result, HttpCallback<R> callback, byte cachePolicy) {
        return send(false, entity, result, callback);
    }

    /**
     * The OkHttp client every request goes through; Retrofit services use it too.
     */
    public static OkHttpClient client() {
        return CLIENT;
    }

    private static <R extends HttpResult<?>> Observable<R> send(final boolean post, final IParamEntity entity, final R result,
                                                             final HttpCallback<R> callback) {
        return Observable.fromCallable(() -> {
            execute(post, entity, result);
            return result;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(r -> {
                    if (callback == null) {
                        return;
                    }
                    if (r.isSuccess()) {
                        callback.onSuccess(r);
                    } else {
                        callback.onFail(r.getErrorCode(), r.getErrorMsg());
                    }
                });
    }

    /**
     * Builds and runs one request on the calling thread and fills result from the reply.
     */
    static void execute(boolean post, IParamEntity entity, HttpResult<?> result) {
        RequestDelegate builder;
        try {
            builder = parse(entity);
        } catch (RuntimeException e) {
            result.fail(-1, "bad request " + entity.getClass().getName() + ": " + e);
            return;
        }
        if (builder == null || !builder.isParseSuccess()) {
            result.fail(-1, "no URL for " + entity.getClass().getName());
            return;
        }
        Request request;
        try {
            request = buildRequest(post, builder);
        } catch (IllegalArgumentException e) {
            result.fail(-1, "bad URL " + builder.getUrl() + ": " + e.getMessage());
            return;
        }
        RetryStrategy retry = builder.isReTry() ? builder.getRetryStrategy() : null;
        for (int attempt = 0; ; attempt++) {
            try (Response response = CLIENT.newCall(request).execute()) {
                result.parse(response.code(), response.body() != null ? response.body().string() : "");
                return;
            } catch (IOException e) {
                if (retry == null || attempt >= retry.size()) {
                    result.fail(-1, e.getClass().getSimpleName() + ": " + e.getMessage());
                    return;
                }
                try {
                    Thread.sleep(retry.durationAt(attempt + 1));
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    result.fail(-1, "interrupted");
                    return;
                }
            }
        }
    }

    private static Request buildRequest(boolean post, RequestDelegate builder) {
        HttpUrl base = HttpUrl.get(builder.getUrl());
        HttpUrl.Builder url = base.newBuilder();
        addQuery(url, builder.getCommonParams());
        if (!post) {
            addQuery(url, builder.getParams());
        }
        String finalUrl = builder.urlEncryption(url.build().toString());
        Request.Builder request = new Request.Builder().url(finalUrl);
        Map<String, String> headers = builder.getHeaderMap();
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                request.header(h.getKey(), h.getValue());
            }
        }
        if (post) {
            Map<String, Object> params = builder.getParams();
            request.post(RequestBody.create(GSON.toJson(params == null ? new LinkedHashMap<>() : params), JSON));
        }
        return request.build();
    }

    private static void addQuery(HttpUrl.Builder url, Map<String, Object> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, Object> p : params.entrySet()) {
            if (p.getValue() != null) {
                url.setQueryParameter(p.getKey(), String.valueOf(p.getValue()));
            }
        }
    }

    /**
     * Reads the entity: a PathConfig-carrying ParamEntityInternal goes through its config, an
     * annotated entity through its spec and fields, a bare ParamEntity with a requestUrl through
     * that URL.
     */
    static RequestDelegate parse(IParamEntity entity) {
        if (entity instanceof ParamEntityInternal && ((ParamEntityInternal) entity).path != null) {
            ParamEntityInternal internal = (ParamEntityInternal) entity;
            RequestDelegate builder = builderFor(entity, internal.path.builder != null ? internal.path.builder : null, null);
            builder.parse(internal.path, internal.paramsMap);
            return builder;
        }
        RequestDelegate.RequestSpec spec = findSpec(entity.getClass());
        if (spec == null) {
            if (entity instanceof ParamEntity && ((ParamEntity) entity).requestUrl != null) {
                ParamEntityInternal.PathConfig config = new ParamEntityInternal.PathConfig();
                config.requestUrl = ((ParamEntity) entity).requestUrl;
                RequestDelegate builder = builderFor(entity, null, null);
                builder.parse(config, null);
                return builder;
            }
            return null;
        }
        RequestDelegate builder = builderFor(entity, null, spec.builderClass());
        builder.parse(spec, fieldsOf(entity.getClass()), entity);
        return builder;
    }

    private static RequestDelegate builderFor(IParamEntity entity, RequestDelegate given,
                                              Class<? extends RequestDelegate> specClass) {
        if (given != null) {
            return given;
        }
        if (entity.getBuilder() != null) {
            return entity.getBuilder();
        }
        Class<? extends RequestDelegate> type = specClass != null ? specClass
                : com.quavatro.ingkee.network.builder.DefaultURLBuilder.class;
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make URL builder " + type.getName(), e);
        }
    }

    private static RequestDelegate.RequestSpec findSpec(Class<?> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            RequestDelegate.RequestSpec spec = c.getAnnotation(RequestDelegate.RequestSpec.class);
            if (spec != null) {
                return spec;
            }
        }
        return null;
    }

    /**
     * The instance fields that subclasses of the ParamEntity family declare, superclass first.
     */
    private static Map<String, Field> fieldsOf(Class<?> type) {
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class && c != ParamEntity.class
                && c != ParamEntityInternal.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        Map<String, Field> fields = new LinkedHashMap<>();
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                    continue;
                }
                RequestDelegate.FieldRule rule = f.getAnnotation(RequestDelegate.FieldRule.class);
                String key = rule != null && rule.keys().length > 0 && !rule.keys()[0].isEmpty() ? rule.keys()[0] : f.getName();
                fields.put(key, f);
            }
        }
        return fields;
    }
}
