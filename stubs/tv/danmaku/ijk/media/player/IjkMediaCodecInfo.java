package tv.danmaku.ijk.media.player;

import android.media.MediaCodecInfo;
import android.util.Log;

import java.util.Locale;

/**
 * Stand-in for ijkplayer (tv.danmaku.ijk.media.player), which no registry serves: a decoder
 * candidate with a rank; the app picks the highest rank and falls back below 600.
 */
public class IjkMediaCodecInfo {
    public static final int RANK_MAX = 1000;
    public static final int RANK_ACCEPTABLE = 700;
    public static final int RANK_SECURE = 300;
    public static final int RANK_SOFTWARE = 200;
    public static final int RANK_NO_SENSE = 0;

    public MediaCodecInfo mCodecInfo;
    public int mRank = RANK_NO_SENSE;
    public String mMimeType;

    /**
     * Ranks a decoder by its name: Android's software decoders and secure variants rank low, a
     * vendor (hardware) decoder ranks as acceptable. Returns null for no codec or an encoder.
     */
    public static IjkMediaCodecInfo setupCandidate(MediaCodecInfo codecInfo, String mimeType) {
        if (codecInfo == null || codecInfo.isEncoder()) {
            return null;
        }
        String name = codecInfo.getName();
        if (name == null) {
            return null;
        }
        String lower = name.toLowerCase(Locale.US);
        int rank;
        if (lower.endsWith(".secure")) {
            rank = RANK_SECURE;
        } else if (lower.startsWith("omx.google.") || lower.startsWith("c2.android.") || lower.startsWith("omx.ffmpeg.")) {
            rank = RANK_SOFTWARE;
        } else if (lower.startsWith("omx.") || lower.startsWith("c2.")) {
            rank = RANK_ACCEPTABLE;
        } else {
            rank = RANK_NO_SENSE;
        }
        IjkMediaCodecInfo candidate = new IjkMediaCodecInfo();
        candidate.mCodecInfo = codecInfo;
        candidate.mRank = rank;
        candidate.mMimeType = mimeType;
        return candidate;
    }

    /** Logs the profile and level pairs the decoder supports for the mime type. */
    public void dumpProfileLevels(String mimeType) {
        try {
            MediaCodecInfo.CodecCapabilities caps = mCodecInfo.getCapabilitiesForType(mimeType);
            for (MediaCodecInfo.CodecProfileLevel profileLevel : caps.profileLevels) {
                Log.i("IjkMediaCodecInfo", String.format(Locale.US, "  profile-level: %d-%d", profileLevel.profile, profileLevel.level));
            }
        } catch (RuntimeException e) {
            Log.i("IjkMediaCodecInfo", "profile-level: " + e);
        }
    }
}
