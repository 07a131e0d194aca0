/*
 * Sends auto-track requests through one OkHttpClient held by an eagerly built singleton. One of
 * the init methods must succeed first; until then both send methods only log and return. Each send
 * method turns an AutoTrackRequest into an OkHttp Request through buildRequest and enqueues it. On
 * a response it parses the body into the caller's AutoTrackResponse, then passes that object's
 * entity to AutoTrackCallback.onSuccess. The HTTP method comes from req.reqType, not from which
 * send method is called.
 */
package com.quavatro.ingkee.autotrack.network;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.quavatro.ingkee.autotrack.model.AutoTrackRequest;
import com.quavatro.ingkee.autotrack.model.AutoTrackResponse;
import com.quavatro.ingkee.autotrack.utils.AutoTrackLogger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final NetworkManager ourInstance = new NetworkManager();
    private OkHttpClient mOkHttpClient;

    public static NetworkManager getInstance() {
        return ourInstance;
    }

    private NetworkManager() {
    }

    /**
     * A null context leaves the client unset, so later sends log and return.
     */
    public void init(Context context) {
        if (context == null) {
            AutoTrackLogger.e("please initAutoTrack first! context is NULL.");
            return;
        }
        AutoTrackLogger.i("AutoTrack NetworkManager init");
        File file;
        // The cache goes in external cache when storage is mounted, otherwise in internal cache,
        // and in the files directory if the chosen call returned null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = context.getExternalCacheDir();
        } else {
            file = context.getCacheDir();
        }
        if (file == null) {
            file = context.getFilesDir();
        }
        // 10 * 1024 * 1024 = 10,485,760 bytes, the most the HTTP response cache may hold on disk.
        int cacheSize = 10 * 1024 * 1024;
        OkHttpClient.Builder ok = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(file.getAbsoluteFile(), cacheSize));
        init(ok.build());
    }

    /**
     * Lets the caller supply its own configured client; a null client keeps any client set before.
     */
    public void init(OkHttpClient httpClient) {

        if (httpClient == null) {
            AutoTrackLogger.e("please initAutoTrack first! httpClient is NULL.");
            return;
        }
        mOkHttpClient = httpClient;
    }

    /**
     * The callback runs on an OkHttp background thread, and autoTrackResponse is filled on that
     * thread just before onSuccess.
     */
    public <T extends AutoTrackResponse> void postAsyncHttp(AutoTrackRequest req,
                                                            T autoTrackResponse,
                                                            final AutoTrackCallback callback) {
        if (mOkHttpClient == null) {
            AutoTrackLogger.e("please init NetworkManager first!");
            return;
        }

        Request request = null;
        // buildRequest can throw, for example IllegalArgumentException from byte2ForBody or from
        // an invalid URL. The catch turns any throwable into a null request, which the check below
        // logs and drops without calling the callback.
        try {
            request = buildRequest(req);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (request == null) {
            AutoTrackLogger.e("request can not be null!");
            return;
        }

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback != null) {
                            callback.onFailure(1001);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // string() reads the whole body into memory and closes it; an IOException
                        // from it is thrown out of onResponse.
                        String str = response.body().string();
                        AutoTrackLogger.i(str);
                        // Without a callback, the body is only logged and never parsed.
                        if (callback == null) {
                            return;
                        }
                        if (callback != null) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(str);
                                // parserBody runs only when the body is valid JSON. On a
                                // JSONException it is skipped, yet onSuccess is still called with
                                // whatever entity the response object already holds, which is null
                                // for a fresh object.
                                autoTrackResponse.parserBody(str, jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onSuccess(autoTrackResponse.getResultEntity());
                        }
                    }
                }
        );
    }

    /**
     * Reads the full body without consuming it: the source is buffered completely, and a clone of
     * that buffer is decoded, so the original buffer keeps its bytes.
     */
    private String getResponseBody(Response response) {
        final Charset UTF8 = Charset.forName("UTF-8");
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        try {
            // If buffering fails, the error is printed and whatever was already buffered is
            // decoded.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
        } catch (IOException e) {
            e.printStackTrace();
        }
        Buffer buffer = source.buffer();

        // UTF-8 is used unless the Content-Type header names a charset.
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            try {
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }

        return buffer.clone().readString(charset);
    }

    /**
     * Same flow as postAsyncHttp, except that the body is read through getResponseBody, so no
     * IOException from reading leaves onResponse.
     */
    public <T extends AutoTrackResponse> void getAsyncHttp(AutoTrackRequest req,
                                                           T autoTrackResponse,
                                                           final AutoTrackCallback callback) {
        if (mOkHttpClient == null) {
            AutoTrackLogger.e("please init NetworkManager first!");
            return;
        }

        Request request = null;
        try {
            request = buildRequest(req);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (request == null) {
            AutoTrackLogger.e("request can not be null!");
            return;
        }
        Call mcall = mOkHttpClient.newCall(request);
        mcall.enqueue
                (
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                if (callback != null) {
                                    callback.onFailure(1001);
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) {

                                String str = getResponseBody(response);
                                AutoTrackLogger.i("network---" + str);
                                if (callback == null) {
                                    return;
                                }
                                if (callback != null) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(str);
                                        autoTrackResponse.parserBody(str, jsonObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    callback.onSuccess(autoTrackResponse.getResultEntity());
                                }
                            }
                        }
                );

    }


    /**
     * Returns null for a null req or a reqType that is neither GET nor POST. Otherwise it builds a
     * body-less GET, or a POST whose body is chosen by req.buildType.
     */
    private Request buildRequest(AutoTrackRequest req) {
        if (req == null) {
            return null;
        }
        Request request = null;
        switch (req.reqType) {
            case GET:
                Request.Builder builder = new Request.Builder().url(req.reqUrl);
                builder.method("GET", null);
                request = builder.build();
                break;
            case POST:
                RequestBody body = null;
                switch (req.buildType) {
                    case FORM_DATA:
                        FormBody.Builder bodyBuilder = new FormBody.Builder();
                        Gson gson = new Gson();
                        // Form mode flattens the whole request object: every top-level key of
                        // Gson's JSON for req becomes a form field, and Gson leaves out null
                        // fields by default.
                        String json = gson.toJson(req);
                        AutoTrackLogger.d(json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String value = jsonObject.getString(key);
                                bodyBuilder.add(key, value);
                            }

                        } catch (JSONException e) {
                            // A JSONException ends the loop; the fields added before it are kept.
                            e.printStackTrace();
                        }

                        // reqBody entries are appended after the serialised fields;
                        // FormBody.Builder appends, so a key present in both is sent twice.
                        if (req.reqBody != null) {
                            Iterator<String> iterator = req.reqBody.keySet().iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String value = req.reqBody.get(key);
                                bodyBuilder.add(key, value);
                            }
                        }
                        body = bodyBuilder.build();
                        break;
                    // Byte mode posts the single byte[] held in req.extInfo.
                    case BYTE:
                        body = byte2ForBody(req.extInfo);
                        break;
                }

                request = new Request.Builder()
                        .url(req.reqUrl)
                        .post(body)
                        .build();
                break;

            default:
                break;

        }
        return request;

    }


    /**
     * request body 写入字节流，固定格式
     */
    public static RequestBody byte2ForBody(Map<String, Object> map) {
        // The array starts empty, so an empty map posts a zero-length text/plain body.
        byte[] request = new byte[0];
        Iterator<String> keys = map.keySet().iterator();
        // A null map has already failed at keySet. More than one entry is rejected, with a message
        // saying only one byte[] parameter is allowed.
        if (map.size() > 1) {
            throw new IllegalArgumentException("byteParam只能存在唯一一个byte[]参数");
        }
        while (keys.hasNext()) {
            String key = keys.next();
            Object v = map.get(key);
            // The value must be a byte[]; anything else fails with ClassCastException.
            request = (byte[]) v;
        }

        RequestBody body = RequestBody.create(
                MediaType.parse("text/plain; charset=utf-8"), request);
        return body;
    }


    /**
     * T is the entity type handed to onSuccess; the send methods call onFailure only with 1001.
     */
    public interface AutoTrackCallback<T> {
        void onSuccess(T response);

        void onFailure(int code);

    }

    /**
     * FORM_DATA posts form fields; BYTE posts raw bytes from extInfo. Neither is used for GET.
     */
    public enum BUILD_TYPE {//构建请求体类型
        FORM_DATA,
        BYTE,
    }

    public enum REQ_TYPE {//请求类型
        GET,
        POST,
    }
}
