/*
 * Adapts an OkHttp call to HttpConnection. Headers and the method collect in a Request.Builder.
 * execute builds the request, runs it synchronously and keeps the Response, and this object then
 * serves as the ChunkResult for status, headers and body. release closes the response. The nested
 * factory builds one OkHttpClient lazily and shares it across the connections it creates.
 */
package com.galleza.soulmatch;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpConnection implements HttpConnection, HttpConnection.ChunkResult {

    final OkHttpClient client;
    private final Request.Builder requestBuilder;
    private Request request;
    Response response;

    OkHttpConnection(OkHttpClient client, String url) {
        this(client, new Request.Builder().url(url));
    }

    OkHttpConnection(OkHttpClient client, Request.Builder builder) {
        this.client = client;
        this.requestBuilder = builder;
    }

    @Override
    public void addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
    }

    @Override
    public ChunkResult execute() throws IOException {
        this.request = requestBuilder.build();
        this.response = client.newCall(request).execute();
        return this;
    }

    @Override
    public void release() {
        this.request = null;
        if (response != null) {
            response.close();
        }
        response = null;
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        if (request != null) {
            return request.headers().toMultimap();
        } else {
            // Before execute, a request is built only to read the headers added so far.
            return requestBuilder.build().headers().toMultimap();
        }
    }

    @Override
    public int getResponseCode() throws IOException {
        if (response == null) {
            throw new IOException("Please invoke execute first!");
        }
        return response.code();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (response == null) {
            throw new IOException("Please invoke execute first!");
        }
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            throw new IOException("no body found on response!");
        }
        return responseBody.byteStream();
    }

    @Override
    public boolean setRequestMethod(String s) throws ProtocolException {
        // With a null body OkHttp accepts only methods that need no body, so POST or PUT throws
        // IllegalArgumentException here; other methods return true.
        requestBuilder.method(s, null);
        return true;
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        // These header getters return null before execute or after release instead of throwing.
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String s) {
        return response == null ? null : response.header(s);
    }

    @Override
    public String getRedirectLocation() {
        Response priorResponse = response.priorResponse();
        // priorResponse is set when OkHttp followed an earlier response; if RedirectCodes counts
        // 302 as a redirect, a 302 then a 200 returns the 200 request's URL, and a non-2xx final
        // response gives null.
        if (priorResponse != null && response.isSuccessful() && RedirectCodes.isRedirect(priorResponse.code())) {
            return response.request().url().toString();
        }
        return null;
    }

    public static class OkHttpConnectionFactory implements HttpConnection.Factory {

        private volatile OkHttpClient client;
        private OkHttpClient.Builder clientBuilder;

        @Override
        public HttpConnection create(String url) throws IOException {
            if (client == null) {
                // Double-checked locking with a volatile field, so concurrent first calls build a
                // single client; the lock is the class object, shared by all factory instances.
                synchronized (OkHttpConnection.OkHttpConnectionFactory.class) {
                    if (client == null) {
                        client = clientBuilder == null ? new OkHttpClient() : clientBuilder.build();
                        // The builder is used once; later calls reuse client.
                        clientBuilder = null;
                    }
                }
            }
            return new OkHttpConnection(client, url);
        }
    }
}
