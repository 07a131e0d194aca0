/*
 * A Callback<Object> whose status and event methods do nothing.
 */
package com.galleza.soulmatch;

final class NoOpCallback implements Callback<Object> {
    @Override
    public final void onStatus(int taskId, int status, String msg) {

    }

    @Override
    public final void onEvent(int taskId, String url, int curr, Object progress, String msg) {

    }
}
