package com.quavatro.ingkee.network.http.response;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to one request sent by HttpSender. The caller makes it with the class of the model it
 * wants; HttpSender fills it from the reply: errorCode and errorMsg from the reply's dm_error and
 * error_msg, data from the reply read as that class (a String model gets the raw reply).
 * Subclasses that read the model from a part of the reply override {@link #modelJson}.
 */
public class HttpResult<T> {
    private static final Gson GSON = new Gson();

    @SerializedName("dm_error")
    private int errorCode;

    @SerializedName("error_msg")
    private String errorMsg;

    @SerializedName("data")
    private T data;

    private transient Class<T> entityClass;
    private transient boolean failed;
    private transient int httpCode;
    private transient String content;

    public HttpResult() {
    }

    public HttpResult(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    /**
     * The reply as a whole is the model.
     */
    protected JsonElement modelJson(JsonObject reply) {
        return reply;
    }

    /**
     * Reads one reply. A reply that is not a JSON object, or an HTTP status other than 2xx, is a
     * failure with errorCode set to the HTTP status.
     */
    @SuppressWarnings("unchecked")
    public void parse(int httpCode, String body) {
        this.httpCode = httpCode;
        this.content = body;
        if (httpCode < 200 || httpCode >= 300) {
            fail(httpCode, "HTTP " + httpCode);
            return;
        }
        try {
            JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
            errorCode = reply.has("dm_error") && !reply.get("dm_error").isJsonNull() ? reply.get("dm_error").getAsInt() : 0;
            errorMsg = reply.has("error_msg") && !reply.get("error_msg").isJsonNull() ? reply.get("error_msg").getAsString() : null;
            if (entityClass == String.class) {
                data = (T) body;
            } else if (entityClass != null) {
                JsonElement model = modelJson(reply);
                data = model == null || model.isJsonNull() ? null : GSON.fromJson(model, entityClass);
            }
        } catch (RuntimeException e) {
            fail(httpCode, "bad reply: " + e.getMessage());
        }
    }

    /**
     * Nothing usable came back: code is the HTTP status, or -1 when the request itself failed.
     */
    public void fail(int code, String message) {
        failed = true;
        errorCode = code;
        errorMsg = message;
    }

    /**
     * The reply was read and its dm_error is 0.
     */
    public boolean isSuccess() {
        return !failed && errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }

    public int getHttpCode() {
        return httpCode;
    }

    /**
     * The reply's text as it came.
     */
    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{dm_error=" + errorCode + ", error_msg=" + errorMsg + ", data=" + data + "}";
    }
}
