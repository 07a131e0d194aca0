/*
 * Wraps a native writer kept behind a numeric handle: the constructor creates it, open names the
 * output path, addTrack passes only width and height, writeSample forwards a buffer with its
 * timestamp, and close ends the file. A handle of zero makes open return false and close do
 * nothing.
 */
package com.meicam.nvconvertorlib;

import java.nio.ByteBuffer;

public class WebPHelper {
    static {
        try {
            // A failed load only prints the trace, so the class still loads and the first native
            // call then throws UnsatisfiedLinkError.
            System.loadLibrary("D23fad");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    private long nativeHandle = 0;

    public WebPHelper() {
        nativeHandle = CreateHandler();
    }

    @Override
    protected void finalize() throws Throwable {
        // Zero marks an absent or already released handle, so release runs at most once.
        if (0 != nativeHandle) {
            RealeaseHandler(nativeHandle);
        }
        nativeHandle = 0;
        super.finalize();
    }

    public boolean open(String outPath) {
        if (0 == nativeHandle) {
            return false;
        }
        return OpenFile(nativeHandle, outPath);
    }

    public void close() {
        if (0 == nativeHandle) {
            return;
        }
        CloseFile(nativeHandle);
        return;
    }

    public void addTrack(ByteBuffer sps_pps, int trackType, int width, int height, float fps, boolean bFrame) {

        AddTrack(nativeHandle, width, height);
    }

    public void writeSample(ByteBuffer byteBuffer, int trackType, int size, long pts, int track, int flag) {
        WriteSampleData(nativeHandle, byteBuffer, pts, track, flag);
    }

    private native void RealeaseHandler(long handle);

    private native long CreateHandler();

    private native boolean OpenFile(long handle, String handler);

    private native void CloseFile(long handle);

    private native void AddTrack(long handle, int width, int height);

    private native void WriteSampleData(long handle, ByteBuffer ptr, long ts, int flag, int isKeyFrame);
}
