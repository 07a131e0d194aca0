/*
 * parse turns the string into a JSONObject, then, for non-empty input, onParse converts the raw
 * string with JsonConverter into valueClass and stores it for getResult.
 */
package com.galleza.soulmatch;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Parses a response string into an instance of the given class.
 */
public class ModelResponseParser<E> extends BaseResponseParser {
    private static final String TAG = ModelResponseParser.class.getSimpleName();
    protected E value;
    private Class<E> valueClass;

    public ModelResponseParser(Class<E> clazz) {
        this.valueClass = clazz;
    }

    @Override
    public void parse(String data) {
        // Any exception is swallowed, so it leaves value as it was before this call.
        try {
            JSONObject object = toJson(data);
            if (!TextUtils.isEmpty(data)) {
                onParse(data, object);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public boolean onParse(String data, JSONObject value) {
        this.value = JsonConverter.fromJson(data, valueClass);
        return this.value != null;
    }

    public E getResult() {
        return value;
    }
}
