/*
 * Base for loggable records. Subclasses mark fields with EventField, and toJsonObject reads them
 * by reflection into one JSON object keyed by each annotation value. The type field, which
 * ExceptionFiled sets to EXCEPTION, carries no EventField and so is left out.
 */
package com.jl.common.event;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.jl.common.tools.Logger;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FiledTools implements Serializable {

    protected static final String EVENT = "event";

    protected static final String EXCEPTION = "exception";

    @EventType
    public String type;

    protected JSONObject toJsonObject() {
        List<Field> fields = new ArrayList<>();
        // Public fields also appear among declared fields, so they are read twice. The second put
        // writes the same value to the same key.
        fields.addAll(Arrays.asList(getClass().getFields()));
        fields.addAll(Arrays.asList(getClass().getDeclaredFields()));
        fields.addAll(Arrays.asList(getClass().getInterfaces().getClass().getDeclaredFields()));
        JSONObject result = new JSONObject();
        for (Field field : fields) {
            EventField eventField = field.getAnnotation(EventField.class);
            if (eventField == null) {
                continue;
            }
            String key = eventField.value();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // Needed for private declared fields. A null field value removes its key, so null
            // fields are absent from the result.
            field.setAccessible(true);
            try {
                result.put(key, field.get(this));
            } catch (IllegalAccessException e) {
                Logger.error("JL_SDK_ERROR", "Get Field value from Event with refection has Exception", e);
            } catch (JSONException e) {
                Logger.error("JL_SDK_ERROR", "Put Event value to Json has Exception", e);
            }
        }
        return result;
    }

    protected String toJsonString() {
        return toJsonObject().toString();
    }

    /**
     * RUNTIME retention lets getAnnotation find it. An empty value leaves the field out.
     */
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public @interface EventField {
        String value();
    }

    /**
     * With no Retention it is kept only at class level, so reflection cannot see it at runtime.
     */
    public @interface EventType {
    }
}
