/*
 * Stand-in for the native video engine's VideoEffect (com.quavatro.meelivevideo), whose JNI
 * library is not available. The duration of a media file and a frame of it are read with
 * Android's MediaMetadataRetriever. The engine's file effects (concat, transcode, mix, crop, gif,
 * filters) need the native library: here they return -1, the engine's failure status, and write
 * nothing. There is no GLES3 pixel-buffer loader either (glLoadGlesV3 gives 0), so screen capture
 * reads its pixels with glReadPixels.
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
        return obtainVideoAnyFrame(videoFile, 0, imageFile);
    }

    /** Writes the frame at startMs of the video to imageFile as PNG; 0 on success, else -1. */
    public static int obtainVideoAnyFrame(String videoFile, long startMs, String imageFile) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFile);
            Bitmap frame = retriever.getFrameAtTime(startMs * 1000L);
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

    public static int createGifWithVideoFile(String videoFile, String gifFile) {
        return -1;
    }

    public static int createGifFromMp4(String srcPath, String logoPath, String gifPath, double duration, int width, int height) {
        return -1;
    }

    public static int createVideoWithMaskImage(String videoFile, String picFile, String newVideoFile) {
        return -1;
    }

    public static int dropMP4FileAudioTrack(String videoFile, String newVideoFile) {
        return -1;
    }

    public static int mixBackgroundMusic(String videoFile, String musicFile, String newVideoFile) {
        return -1;
    }

    public static int mixBackgroundMusicWithVolume(String videoFile, int videoVolume, String musicFile, int musicVolume, int position, String newVideoFile) {
        return -1;
    }

    public static int mixBackgroundMusicWithVolume3(String videoFile, int videoVolume, String musicFile, int musicVolume, int position, String newVideoFile) {
        return -1;
    }

    public static int synthetizeAudioVideoFile(String videoFile, String musicFile, String newVideoFile) {
        return -1;
    }

    public static int cropVideoTopAndBottom(String videoFile, String markPngFile, String newVideoFile, int indentTop,
                                            int indentBottom, int indentLeft, int indentRight, int adjustFps,
                                            int markX, int markY) {
        return -1;
    }

    public static int optimizeMP4File(String videoFile, String newVideoFile) {
        return -1;
    }

    public static int createVideoThumbs(String videoFile, String thumbsDirectory, long start, long duration, double fps) {
        return -1;
    }

    public static int recodingMediaFile(String videoFile, String newVideoFile, String transFormat) {
        return -1;
    }

    public static int fastRecodingMediaFile(String videoFile, long start, long duration, String newVideoFile) {
        return -1;
    }

    public static int concatVideoFiles(String[] videoFiles, int filesCount, String newVideo) {
        return -1;
    }

    public static int mergeVideoAdjustBitrate(String[] videoFiles, int filesCount, String newVideo) {
        return -1;
    }

    public static int transM4a(String audioFile, String m4aFile, int isPCM) {
        return -1;
    }

    public static int transAudio(String inputFile, String outputFile) {
        return -1;
    }

    public static int interceptVod(String vodUrl, long start, long duration, String outputMp4) {
        return -1;
    }

    public static int videoFilterProcess(String inputFileName, String outputPath, String outputFileName, String filterName, int value) {
        return -1;
    }

    public static int videoInverteProcess(String inputFileName, String outputPath, String outputFileName) {
        return -1;
    }

    /** Transcodes a video to MP4 at the given size, bitrate and frame rate; a file effect as above. */
    public static int convertVideoMp4(String inputFile, String outputFile, int width, int height, int bitrate, int fps, int samplingRate) {
        return -1;
    }

    public static int filterProcessInterrupt() {
        return -1;
    }

    /** Whether the engine can decode the music file; -1 as there is no decoder here. */
    public static int isSupportMuiscFile(String musicPath) {
        return -1;
    }

    /** Handle of the loaded GLES3 library; 0 as none is loaded. */
    public static int glLoadGlesV3() {
        return 0;
    }

    public static void glBufferDataPBO(int glHandle, int target, int size, int data, int usage) {
    }

    public static void glReadPixelsPBO(int glHandle, int x, int y, int width, int height, int format, int type, int offset) {
    }
}
