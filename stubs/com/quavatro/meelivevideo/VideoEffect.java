/*
 * Stand-in for the native video engine's VideoEffect (com.quavatro.meelivevideo), whose JNI
 * library is not available. Only the two calls the media picker and the recorders make are here,
 * done with Android's MediaMetadataRetriever: the duration of a media file and its first frame.
 * Every other engine effect (concat, transcode, mix, gif) is absent.
 */
package com.quavatro.meelivevideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class VideoEffect {

    /**
     * Duration of the media file in milliseconds, or 0 when it cannot be read.
     */
    public static long getVideoDuration(String videoFile) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFile);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0L : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0L;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Writes the first frame of the video to imageFile as PNG. Returns 0 on success and -1 when
     * no frame could be read or written, as the engine's status codes do.
     */
    public static int obtainVideoFirstFrame(String videoFile, String imageFile) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFile);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return -1;
            }
            try (OutputStream out = new FileOutputStream(imageFile)) {
                return frame.compress(Bitmap.CompressFormat.PNG, 100, out) ? 0 : -1;
            }
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
