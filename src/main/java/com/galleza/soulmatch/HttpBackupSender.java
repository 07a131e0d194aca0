package com.galleza.soulmatch;

import com.quavatro.ingkee.mechanism.http.HttpSender;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends the HTTP backup's encoded request frames to the backup URI and gives back the answer's
 * bytes (frames again). Connect and read timeouts are the configured http backup settings, in
 * seconds. The URI goes through ServerConfig like the app's other requests.
 */
final class HttpBackupSender {

    private static final MediaType FRAME_TYPE = MediaType.parse("application/octet-stream");

    private HttpBackupSender() {
    }

    /**
     * Null when the server answered without a body; an HTTP error or a failed call throws.
     */
    static byte[] post(String uri, byte[] frames) throws IOException {
        OkHttpClient client = HttpSender.client().newBuilder()
                .connectTimeout(ConnectionTimeouts.httpConnTimeout.load(), TimeUnit.SECONDS)
                .readTimeout(ConnectionTimeouts.httpReadTimeout.load(), TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(ServerConfig.getInstance().resolve(uri))
                .post(RequestBody.create(frames, FRAME_TYPE))
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("http backup failed: " + response.code());
            }
            ResponseBody body = response.body();
            return body == null ? null : body.bytes();
        }
    }
}
