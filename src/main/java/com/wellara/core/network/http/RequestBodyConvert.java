/*
 * Builds OkHttp request bodies from a BaseRequest or a plain map: form-encoded fields, raw bytes,
 * or a JSON or text string. Each method is static and keeps no state, and the JSON and TEXT media
 * types set each body's content type.
 */
package com.wellara.core.network.http;

import com.galleza.soulmatch.JsonUtils;
import com.wellara.core.network.model.BaseRequest;
import com.wellara.core.network.utils.NetworkLogger;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestBodyConvert {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    public static final MediaType TEXT_ONLY = MediaType.parse("text/plain");

    /**
     * Serialises the whole request with JsonUtils, turns each top-level JSON key into a form
     * field, then appends every reqBody entry. FormBody.Builder appends, so a key present in both
     * is sent twice. If the JSON cannot be parsed, the error is printed and the form keeps only
     * the fields added before it plus reqBody.
     */
    public static RequestBody convertForForm(BaseRequest baseRequest) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        String commonParamsStr = JsonUtils.toJson(baseRequest);
        NetworkLogger.d(commonParamsStr);
        try {
            JSONObject jsonObject = new JSONObject(commonParamsStr);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                formBuilder.add(key, jsonObject.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (baseRequest.reqBody != null) {
            Set<String> keys = baseRequest.reqBody.keySet();

            for (String key : keys) {
                // Each reqBody value must be non-null, since toString is called on it.
                formBuilder.add(key, baseRequest.reqBody.get(key).toString());
            }

        }
        return formBuilder.build();
    }

    /**
     * Accepts at most one entry, whose value must be a byte[]; an empty map gives an empty body.
     * The bytes are sent with the TEXT media type.
     */
    public static RequestBody convertForByte(Map<String, Object> byteParam) {
        byte[] data = {};
        Set<String> keys = byteParam.keySet();
        if (byteParam.size() > 1) {
            throw new IllegalArgumentException("byteParam只能存在唯一一个byte[]参数");
        }
        for (String key : keys) {
            data = (byte[]) byteParam.get(key);
        }
        return RequestBody.create(TEXT, data);
    }


    /**
     * Only reqBody is sent; a null or empty map becomes an empty string body, still typed as JSON.
     */
    public static RequestBody convertForJSON(BaseRequest baseRequest) {
        String json = "";
        if (baseRequest.reqBody != null && baseRequest.reqBody.size() > 0) {
            json = JsonUtils.toJson(baseRequest.reqBody);
        }
        return RequestBody.create(JSON, json);
    }

    /**
     * body must be non-null; an empty map gives an empty text body.
     */
    public static RequestBody mapForBody(Map<String, Object> body) {
        String json = "";
        if (body.size() > 0) {
            json = JsonUtils.toJson(body);
        }
        return RequestBody.create(TEXT, json);
    }


}
