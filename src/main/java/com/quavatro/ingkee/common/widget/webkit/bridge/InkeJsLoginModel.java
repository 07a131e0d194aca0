package com.quavatro.ingkee.common.widget.webkit.bridge;

import com.google.gson.annotations.SerializedName;

/**
 * A page asks the app to sign in; after sign-in the page at data.url is loaded again.
 */
public class InkeJsLoginModel extends InkeJsBaseModel {

    @SerializedName("data")
    public LoginData data;

    public static class LoginData {
        @SerializedName("url")
        public String url;
    }
}
