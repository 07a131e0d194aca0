/*
 * Mutable result holding a subscription id and content. toString() prints both quoted, under the
 * labels mSubscribeId and mContent.
 */
package com.galleza.soulmatch;

public class SubscribeResult {

    private String subscribeId;
    private String content;

    public void setSubscribeId(String subscribeId) {
        this.subscribeId = subscribeId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "SubscribeResult{" +
                "mSubscribeId='" + subscribeId + '\'' +
                ", mContent='" + content + '\'' +
                '}';
    }
}
