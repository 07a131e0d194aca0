/*
 * Wraps a blocking OkHttp call in an Observable. execute builds the request and wraps the body so
 * the callback hears progress, then sends it. It reports the outcome both to the callback and as
 * the Observable's value or error.
 */
package com.quavatro.ingkee.network.upload;

import com.galleza.soulmatch.ProgressRequestBody;
import com.quavatro.ingkee.mechanism.http.HttpSender;
import com.quavatro.ingkee.network.http.response.UploadResponse;
import com.quavatro.ingkee.network.upload.param.ReqUploadParam;

import java.io.IOException;
import java.util.Map;

import kotlin.Unit;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Sends a file as the body of one request (the param's method, URL and headers) through the app's
 * HTTP client, on the I/O scheduler when subscribed. The callback hears the progress (on the main
 * thread) as the body is written, then onFinish with a 2xx answer, or onError (and the Observable
 * fails) otherwise.
 */
public final class Uploader {
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    private Uploader() {
    }

    public static Observable<UploadResponse> upload(final UploadCallback callback, final ReqUploadParam param) {
        // fromCallable defers the send until subscription, so each subscription uploads the file
        // again, and nothing is sent without a subscriber.
        return Observable.fromCallable(() -> execute(callback, param)).subscribeOn(Schedulers.io());
    }

    private static UploadResponse execute(UploadCallback callback, ReqUploadParam param) throws IOException {
        Request.Builder builder = new Request.Builder().url(param.requestUrl)
                .method(param.method, new ProgressRequestBody(RequestBody.create(param.file, OCTET_STREAM), (loaded, total, progress, speed) -> {
                    if (callback != null) {
                        callback.onProgress(new UploadInfo(param.requestUrl, progress));
                    }
                    return Unit.INSTANCE;
                }));
        for (Map.Entry<String, String> header : param.getHeaders().entrySet()) {
            // header() replaces an earlier value of the same name rather than adding a second one.
            builder.header(header.getKey(), header.getValue());
        }
        Response response;
        try {
            response = HttpSender.client().newCall(builder.build()).execute();
        } catch (IOException e) {
            notifyError(callback, param, e.getMessage(), e);
            // Rethrown after notifying, so the Observable fails as well as the callback hearing
            // the error.
            throw e;
        }
        try (Response answer = response) {
            // The body is read before the status check so that a failure hands the server's text
            // to onError, and try-with-resources closes the response either way. For example, a
            // 413 answer calls onError with the body and an IOException "HTTP 413".
            String body = answer.body() != null ? answer.body().string() : "";
            if (!answer.isSuccessful()) {
                IOException error = new IOException("HTTP " + answer.code());
                notifyError(callback, param, body, error);
                throw error;
            }
            UploadResponse uploadResponse = new UploadResponse(param, answer.code(), body);
            if (callback != null) {
                callback.onFinish(uploadResponse);
            }
            return uploadResponse;
        }
    }

    private static void notifyError(UploadCallback callback, ReqUploadParam param, String message, Exception e) {
        if (callback != null) {
            // Errors report progress 0, however much was already sent.
            callback.onError(new UploadInfo(param.requestUrl, 0f), message, e);
        }
    }
}
