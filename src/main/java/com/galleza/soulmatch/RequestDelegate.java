package com.galleza.soulmatch;

import com.quavatro.ingkee.network.builder.DefaultURLBuilder;
import com.quavatro.ingkee.network.http.When;
import com.quavatro.ingkee.network.http.param.IParamEntity;
import com.quavatro.ingkee.network.http.param.ParamEntityInternal;
import com.quavatro.ingkee.network.http.priority.Priority;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public interface RequestDelegate {

    String getUrl();

    void parse(ParamEntityInternal.PathConfig config, Map<String, String> options);

    LinkedHashMap<String, String> getHeaderMap();

    byte getReqType();

    String getCacheKey();

    long getCacheTimeout();

    Priority getPriority();

    boolean isReTry();

    boolean isParseSuccess();

    Map<String, Object> getParams();

    String urlEncryption(String baseURL);

    void parse(RequestSpec spec, Map<String, Field> allFields, IParamEntity paramEntity);

    RetryStrategy getRetryStrategy();

    Map<String, Object> getCommonParams();

    Map<String, String> getHttpsCommonParams();

    /**
     * Runtime retention keeps the annotation readable through reflection on fields.
     */
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface FieldRule {

        // The default is one empty-string key, not an empty array.
        String[] keys() default {""};

        When when() default When.ALWAYS;
    }

    /**
     * Runtime retention keeps the annotation readable through reflection on the request class.
     */
    @Target({ElementType.TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface RequestSpec {

        /**
         * The server path ("/api/user/info") or a full URL. A path is put behind the base URL of
         * ServerConfig.
         */
        String path() default "";

        Priority priority() default Priority.NORMAL;

        // The default is 1000 * 60 * 10 = 600,000 milliseconds, which is ten minutes.
        long timeoutMillis() default 1000 * 60 * 10;

        String keyPrefix() default "";

        boolean cacheable() default false;

        // When a spec names no builder, DefaultURLBuilder is used.
        Class<? extends RequestDelegate> builderClass() default DefaultURLBuilder.class;

        String tag() default "";

        /**
         * False leaves the builder's common parameters out of the URL.
         */
        boolean commonParams() default true;

        /**
         * Marks requests whose parameters are secret (login, phone); carried for the builders.
         */
        boolean secure() default false;

        /**
         * Marks whether the request is in use; carried for the builders.
         */
        boolean enabled() default true;
    }
}
