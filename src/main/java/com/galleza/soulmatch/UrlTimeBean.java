/*
 * Mutable holder pairing a URL, empty until set, with a long time value; toString prints both
 * fields under a fixed label.
 */
package com.galleza.soulmatch;

public final class UrlTimeBean {
    private String url = "";
    private long time;

    public final long getTime() {
        return this.time;
    }

    public final void setTime(final long l) {
        this.time = l;
    }

    public final void setUrl(final String url) {
        this.url = url;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public final String toString() {
        return "_$101005Bean{url='" + this.url + '\'' + ", time=" + this.time + '}';
    }
}
