package com.jl.common.proxy;

import com.jl.common.annotation.JsonResponse;
import com.jl.common.tools.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * A response read from a JSON object: each field marked with {@link JsonResponse} takes the value
 * of the first of its names that the JSON holds, else its first replacement. String, boolean,
 * int, long and double fields are filled; a boolean also reads "1" as true.
 */
public abstract class ResponseTools {

    protected void initSelfByJson(JSONObject json) {
        for (Class<?> type = getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                JsonResponse response = field.getAnnotation(JsonResponse.class);
                if (response == null || Modifier.isStatic(field.getModifiers())) continue;
                String text = null;
                if (json != null) {
                    for (String name : response.value()) {
                        if (json.has(name) && !json.isNull(name)) {
                            text = json.optString(name);
                            break;
                        }
                    }
                }
                if (text == null) {
                    String[] replacement = response.replacement();
                    text = replacement.length > 0 ? replacement[0] : "";
                }
                field.setAccessible(true);
                try {
                    set(field, text);
                } catch (IllegalAccessException | NumberFormatException e) {
                    Logger.error("JL_SDK_ERROR", "Set Field %s from Json has Exception", field.getName(), e);
                }
            }
        }
    }

    private void set(Field field, String text) throws IllegalAccessException {
        Class<?> fieldType = field.getType();
        if (fieldType == String.class) {
            field.set(this, text);
        } else if (fieldType == boolean.class || fieldType == Boolean.class) {
            field.set(this, "1".equals(text) || Boolean.parseBoolean(text));
        } else if (text.isEmpty()) {
            return;
        } else if (fieldType == int.class || fieldType == Integer.class) {
            field.set(this, Integer.parseInt(text));
        } else if (fieldType == long.class || fieldType == Long.class) {
            field.set(this, Long.parseLong(text));
        } else if (fieldType == double.class || fieldType == Double.class) {
            field.set(this, Double.parseDouble(text));
        }
    }
}
