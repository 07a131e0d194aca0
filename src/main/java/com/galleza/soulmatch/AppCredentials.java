/*
 * Mutable holder for an app id, signature, message and enabled flag; it has setters only and
 * renders itself as JSON through JsonUtils in toString.
 */
package com.galleza.soulmatch;

public class AppCredentials {

    private boolean enabled;

    private String appId;

    private String signature;

    private String message;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
