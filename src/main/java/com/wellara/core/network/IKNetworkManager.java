/*
 * Singleton that runs asynchronous GET and POST requests and PUT file uploads over one
 * OkHttpClient. The client is set by init, either built from a Context with fixed timeouts and a
 * disk cache, or passed in directly. Each request method first calls initIfNeed, which tries to
 * find the current Application through reflection when no client is set yet. buildRequest and
 * buildPutRequest turn the request models into OkHttp requests. The enqueued callbacks read the
 * body through getResponseBody, optionally parse it into the supplied BaseResponse, and report
 * success or a numeric error code.
 */
package com.wellara.core.network;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.wellara.core.network.http.ProgressListener;
import com.wellara.core.network.http.ProgressRequestBody;
import com.wellara.core.network.http.RequestBodyConvert;
import com.wellara.core.network.http.UploadRequest;
import com.wellara.core.network.model.BaseRequest;
import com.wellara.core.network.model.BaseResponse;
import com.wellara.core.network.utils.NetworkLogger;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class IKNetworkManager {

    private static final IKNetworkManager sInstance = new IKNetworkManager();
    private OkHttpClient mOkHttpClient;
    /**
     * These are the codes passed to onFailure: 1001 for a transport failure, 1002 for an upload
     * reply outside 2xx, and 1003 for a body with no parser or one that failed to parse.
     */
    private static final int HTTP_EXCEPTION = 1001;
    private static final int RESULT_EXCEPTION = 1002;
    private static final int PARSE_EXCEPTION = 1003;

    public static IKNetworkManager getInstance() {
        return sInstance;
    }

    private IKNetworkManager() {
    }

    /**
     * Ignored when the context is null or a client is already set, so the first successful call
     * wins. A later init(OkHttpClient) still replaces the client, because that overload has no
     * such check.
     */
    public void init(Context app) {
        if (app == null) {
            NetworkLogger.e("please init Tracker first! context is NULL.");
            return;
        }
        if (mOkHttpClient != null) {
            NetworkLogger.e("Tracker has already been inited.");
            return;
        }
        NetworkLogger.i("IKNetworkManager init");
        File cacheFile = null;
        // Uses the external cache directory when external storage is mounted and the internal
        // cache otherwise. If the chosen directory comes back null, the files directory is used
        // instead.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheFile = app.getExternalCacheDir();
        } else {
            cacheFile = app.getCacheDir();
        }
        if (cacheFile == null) {
            cacheFile = app.getFilesDir();
        }
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(cacheFile.getAbsoluteFile(), 10 * 1024 * 1024))
                .build();
        this.init(okHttpClient);
    }


    public void init(OkHttpClient client) {
        mOkHttpClient = client;
    }

    /**
     * Sets up the client for callers that skipped init, using the Application from
     * android.app.ActivityThread.currentApplication. A reflective failure is printed and leaves
     * the client null, so the calling method logs and drops the request.
     */
    private void initIfNeed() {
        if (mOkHttpClient == null) {
            try {
                Class ActivityThread = Class.forName("android.app.ActivityThread");
                Application application = (Application) ActivityThread.getMethod("currentApplication").invoke(null, (Object[]) null);
                if (application != null) {
                    this.init(application);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public enum REQ_TYPE {
        GET, POST, PUT
    }

    public enum BUILD_TYPE {
        FORM_DATA, BYTE, JSON, TEXT
    }

    /**
     * Callback 请求回调
     */
    public interface NetworkCallback<T> {

        /**
         * @param t 解析后的结果，不需解析时为响应字符串
         */
        void onSuccess(T t);

        /**
         * @param t 错误码
         */
        void onFailure(int t);
    }

    /**
     * The HTTP method comes from req.reqType, not from this method's name. With no client or no
     * request, including when buildRequest throws, the method returns without calling the
     * callback. The HTTP status is not checked, so any response body goes on to parsing or to
     * onSuccess.
     */
    public <T extends BaseResponse> void getAsyncHttp(final BaseRequest req, final T baseResponse, final NetworkCallback callback) {
        initIfNeed();
        if (mOkHttpClient == null) {
            NetworkLogger.e("please init IKNetworkManager first!");
            return;
        }
        Request request = null;
        try {
            request = buildRequest(req);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (request == null) {
            NetworkLogger.e("request can not be null!");
            return;
        }

        // OkHttp invokes these callbacks on its own background thread, not the caller's, so UI
        // work inside them needs a thread switch.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(HTTP_EXCEPTION);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws EOFException {
                if (callback == null) {
                    return;
                }
                String body = getResponseBody(response);
                // When needParse is set, baseResponse must parse the body, and a null baseResponse
                // or a false from parserBody gives PARSE_EXCEPTION. Otherwise the raw string, null
                // if unreadable, goes to onSuccess.
                if (req.needParse) {
                    if (baseResponse != null && baseResponse.parserBody(body)) {
                        callback.onSuccess(baseResponse.getResultEntity());
                    } else {
                        callback.onFailure(PARSE_EXCEPTION);
                    }
                } else {
                    callback.onSuccess(body);
                }
            }
        });

    }

    /**
     * This runs the same steps as getAsyncHttp, and again req.reqType alone decides between GET
     * and POST.
     */
    public <T extends BaseResponse> void postAsyncHttp(final BaseRequest req, final T baseResponse, final NetworkCallback callback) {
        initIfNeed();
        if (mOkHttpClient == null) {
            NetworkLogger.e("please init IKNetworkManager first!");
            return;
        }
        Request request = null;
        try {
            request = buildRequest(req);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (request == null) {
            NetworkLogger.e("request can not be null!");
            return;
        }

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(HTTP_EXCEPTION);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws EOFException {
                if (callback == null) {
                    return;
                }
                String body = getResponseBody(response);
                if (req.needParse) {
                    if (baseResponse != null && baseResponse.parserBody(body)) {
                        callback.onSuccess(baseResponse.getResultEntity());
                    } else {
                        callback.onFailure(PARSE_EXCEPTION);
                    }
                } else {
                    callback.onSuccess(body);
                }
            }
        });
    }


    @Deprecated
    public <T extends BaseResponse> void putAsyncHttp(UploadRequest req, LinkedHashMap<String, String> headers, final ProgressListener responseCallback) {
        req.headers = headers;
        this.putAsyncHttp(req, responseCallback);
    }

    /**
     * Returns without calling the listener when there is no client or no file at filePath.
     * Otherwise onStart fires before enqueueing. After that comes onFinished for a 2xx reply,
     * onFailure with RESULT_EXCEPTION for any other status, or HTTP_EXCEPTION for a transport
     * error.
     */
    public <T extends BaseResponse> void putAsyncHttp(UploadRequest req, final ProgressListener responseCallback) {
        initIfNeed();
        if (mOkHttpClient == null) {
            NetworkLogger.e("please init IKNetworkManager first!");
            return;
        }
        Request request = buildPutRequest(req, responseCallback);

        if (request == null) {
            NetworkLogger.e("request can not be null!");
            return;
        }
        final Call call = mOkHttpClient.newCall(request);
        if (responseCallback != null) {
            responseCallback.onStart();
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (responseCallback != null) {
                    responseCallback.onFailure(HTTP_EXCEPTION, "Network Error");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is never read, so it is closed first to free the connection.
                // isSuccessful only checks the status code, which stays available after the close.
                response.close();
                if (response.isSuccessful()) {
                    if (responseCallback != null) {
                        responseCallback.onFinished();
                    }
                } else {
                    if (responseCallback != null) {
                        responseCallback.onFailure(RESULT_EXCEPTION, "Result Error");
                    }
                }
            }
        });

    }

    /**
     * Buffers the whole body in memory. An IOException while reading is printed, and null is
     * returned. The charset is the one declared in Content-Type, or UTF-8 if
     * none is declared.
     */
    private String getResponseBody(Response response) throws EOFException {
        if (response == null) {
            return null;
        }
        Charset UTF8 = Charset.forName("UTF-8");
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return null;
        }
        BufferedSource source = responseBody.source();
        // With Long.MAX_VALUE, request reads until the source is exhausted and then returns false
        // instead of throwing. The buffer then holds the whole body.
        try {
            source.request(Long.MAX_VALUE); // Buffer the entire body.
        } catch (IOException e) {
            e.printStackTrace();
            responseBody.close();
            return null;
        }
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            // If the declared charset is not supported, the exception is printed and the decoding
            // keeps UTF-8.
            try {
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }
        // Reading from a clone leaves the source buffer as it was, and the body is closed
        // afterwards.
        String body = buffer.clone().readString(charset);
        responseBody.close();
        return body;
    }

    /**
     * Returns null when filePath names no existing file. The id given to ProgressRequestBody is
     * the identity hash of this new File object, so it is tied to the instance rather than the
     * path. The media type is parsed from request.contentType as given.
     */
    private Request buildPutRequest(UploadRequest request, ProgressListener responseCallback) {

        File file = new File(request.filePath);
        if (!file.exists()) {
            return null;
        }
        int id = System.identityHashCode(file);
        String fileType = request.contentType;
        ProgressRequestBody requestBody = new ProgressRequestBody(id, MediaType.parse(fileType), file, responseCallback);
        Request.Builder builder = new Request.Builder().url(request.reqUrl);
        builder.put(requestBody);
        Map headers = request.headers;
        if (headers != null) {
            // Headers.of replaces the builder's headers as a whole and throws on a null name or
            // value.
            builder.headers(Headers.of(headers));
        }

        return builder.build();
    }

    /**
     * Only GET and POST produce a request. A null req or a PUT reqType returns null, and the
     * callers then log and return.
     */
    private Request buildRequest(BaseRequest req) {
        if (req == null) {
            return null;
        }
        Request request = null;
        switch (req.reqType) {
            case GET:
                Request.Builder getBuilder = new Request.Builder().url(req.reqUrl);
                // Passing a null body to method("GET") gives a plain GET.
                getBuilder.method("GET", null);
                Map getHeaders = req.headers;
                if (getHeaders != null) {
                    getBuilder.headers(Headers.of(getHeaders));
                }
                request = getBuilder.build();
                break;
            case POST:
                RequestBody requestBody = null;
                // buildType selects the body encoding. BYTE uses only extInfo and TEXT only
                // reqBody, while FORM_DATA and JSON receive the whole request.
                switch (req.buildType) {
                    case BYTE:
                        requestBody = RequestBodyConvert.convertForByte(req.extInfo);
                        break;
                    case FORM_DATA:
                        requestBody = RequestBodyConvert.convertForForm(req);
                        break;
                    case JSON:
                        requestBody = RequestBodyConvert.convertForJSON(req);
                        break;
                    case TEXT:
                        requestBody = RequestBodyConvert.mapForBody(req.reqBody);
                        break;
                }
                Request.Builder postBuilder = new Request.Builder().url(req.reqUrl);
                postBuilder.post(requestBody);
                Map postHeaders = req.headers;
                if (postHeaders != null) {
                    postBuilder.headers(Headers.of(postHeaders));
                }
                request = postBuilder.build();
                break;
        }

        return request;
    }
}
