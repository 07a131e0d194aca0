/*
 * Turns the inherited url, headers, query params and tag into an OkHttp GET request, with
 * createBody returning null.
 */
package com.galleza.soulmatch;

import okhttp3.Request;
import okhttp3.RequestBody;

public class setProgressBackgroundColorSchemeResource extends setProgressViewOffset<setProgressBackgroundColorSchemeResource> {
    /**
     * onServiceDisconnected holds the HTTP method name; this type always builds GET.
     */
    protected String onServiceDisconnected = "GET";

    public setProgressBackgroundColorSchemeResource(String url) {
        super(url);
    }

    @Override
    public Request handleMessage(RequestBody requestBody) {
        Request.Builder builder = HttpUtils.appendHeaders(headers);
        // Rebuilt from baseUrl on each call and stored in url, so repeated calls don't stack query
        // strings onto an earlier result.
        url = HttpUtils.appendParams(baseUrl, params.urlParamsMap);
        return builder.get()
                .url(url)
                .tag(tag)
                .build();
    }

    @Override
    public RequestBody createBody() {
        // GET requests carry no body.
        return null;
    }

}
