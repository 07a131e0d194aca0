/*
 * Wraps a VolumeCallback in an anonymous android.media.VolumeProvider: an absolute level goes to
 * setVolumeTo and a relative step to adjustVolume, each value passed on unchanged.
 */
package com.galleza.soulmatch;

import android.media.VolumeProvider;

class VolumeProviderFactory {

    /**
     * Every volume request is forwarded to volumeCallback, which must be non-null before the
     * provider receives one.
     */
    public static Object createVolumeProvider(
            int volumeControl,
            int maxVolume, int currentVolume,
            VolumeCallback volumeCallback) {
        // The provider is returned typed as Object, so a caller casts it back to VolumeProvider
        // before using it.
        return new VolumeProvider(
                volumeControl, maxVolume, currentVolume) {
            @Override
            public void onSetVolumeTo(int volume) {
                volumeCallback.setVolumeTo(volume);
            }

            @Override
            public void onAdjustVolume(int direction) {
                volumeCallback.adjustVolume(direction);
            }
        };
    }
    public interface VolumeCallback {
        void setVolumeTo(int volume);

        void adjustVolume(int direction);
    }
}
