// Stand-in for the playback callback of Inke's build of SVGAPlayer-Android
// (com.opensource.svgaplayer), with the methods the app overrides; each does nothing unless
// overridden.
package com.opensource.svgaplayer;

public interface SVGACallback {

    default void onStart() {
    }

    default void onProgress(int frame, double percentage) {
    }

    default void onRepeat() {
    }

    default void onFinished() {
    }

    default void onStop() {
    }
}
