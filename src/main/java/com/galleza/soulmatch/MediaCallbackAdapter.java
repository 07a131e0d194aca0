/*
 * Base class whose callbacks all do nothing, so a media subclass overrides only the ones it needs.
 * Two protected flags, active and handleMessage, change only together: setState sets both and
 * onSourceRejected clears both.
 */
package com.galleza.soulmatch;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Base class with empty callbacks; subclasses override the ones they need.
 */
public class MediaCallbackAdapter {
    protected boolean active = false;
    protected boolean handleMessage = false;
    /**
     * Public and written by no method here, so callers read and set it directly.
     */
    public boolean ready = false;

    /**
     * Clears both flags and always returns false.
     */
    public boolean onSourceRejected(String path) {
        active = false;
        handleMessage = false;
        return false;
    }

    public void onStart() {
    }

    public void onInputBuffer(ByteBuffer buffer, int position, int limit){

    }


    public void onFrame(ByteBuffer buffer,
                        int left,
                        int top,
                        int size,
                        float scaleBytes,
                        int width,
                        boolean byteBuffer) {
    }

    public void onFormatChanged(MediaFormat format) {
    }

    public void onEncodedInput(ByteBuffer buffer, int size, long presentationTimeUs) {
    }

    /**
     * These four overloads share a name with the handleMessage field; Java keeps fields and
     * methods apart, so each name resolves by use.
     */
    public void handleMessage() {
    }

    public void handleMessage(
            MediaFormat format, int bufferId) {
    }

    public void handleMessage(ByteBuffer buffer, int offset, long pts) {
    }

    public void handleMessage(long presentationTimeUs) {
    }

    /**
     * Sets both flags together; ready is left unchanged.
     */
    public void setState(boolean active, boolean handleMessage) {
        this.active = active;
        this.handleMessage = handleMessage;
    }
}
