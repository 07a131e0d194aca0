package com.jl.common.request;

import android.content.Context;
import android.text.TextUtils;

import com.jl.common.consent.ToolsConsent;
import com.jl.common.tools.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;

/**
 * A request whose parameters are its fields marked with {@link RequestParam} (its own and its
 * super classes'): each becomes "name=value", URL-encoded, joined with '&'. A null value is sent
 * as an empty one.
 */
public abstract class RequestTools {

    public String toPostParam(Context context) {
        return toParam();
    }

    public String toGetParam(Context context) {
        return toParam();
    }

    private String toParam() {
        StringBuilder builder = new StringBuilder();
        for (Class<?> type = getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                RequestParam param = field.getAnnotation(RequestParam.class);
                if (param == null || Modifier.isStatic(field.getModifiers())) continue;
                String name = TextUtils.isEmpty(param.value()) ? field.getName() : param.value();
                field.setAccessible(true);
                try {
                    Object value = field.get(this);
                    if (builder.length() > 0) builder.append('&');
                    builder.append(encode(name)).append('=').append(encode(value == null ? "" : String.valueOf(value)));
                } catch (IllegalAccessException e) {
                    Logger.error("JL_SDK_ERROR", "Get Field value from Request with refection has Exception", e);
                }
            }
        }
        return builder.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, ToolsConsent.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
