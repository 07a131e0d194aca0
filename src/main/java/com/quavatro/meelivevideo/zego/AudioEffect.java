/*
 * Wraps a native audio-effect processor. The Java methods process, SetAudioEffectVolume and
 * setAudioEffectConfigParams forward straight to private native methods. The VAD controls,
 * clearNativeBuffer, releaseEffect and setAudioParam are public native methods called directly.
 * The static sampleFmtToBytes gives the byte width of one sample for the listed format codes,
 * where codes 5 to 9 are the P-suffixed counterparts of codes 0 to 4.
 */
package com.quavatro.meelivevideo.zego;

import java.nio.ByteBuffer;

public class AudioEffect {
    public static final String TAG = "AudioEffect";
    
    public static final int SAMPLE_FMT_U8 = 0;
    public static final int SAMPLE_FMT_S16 = 1;
    public static final int SAMPLE_FMT_S32 = 2;
    public static final int SAMPLE_FMT_FLT = 3;
    public static final int SAMPLE_FMT_DBL = 4;

    public static final int SAMPLE_FMT_U8P = 5;
    public static final int SAMPLE_FMT_S16P = 6;
    public static final int SAMPLE_FMT_S32P = 7;
    public static final int SAMPLE_FMT_FLTP = 8;
    public static final int SAMPLE_FMT_DBLP = 9;
    
    /**
     * A format and its P-suffixed counterpart share a width, so SAMPLE_FMT_FLTP and SAMPLE_FMT_FLT
     * both give 4. Any code outside 0 to 9 falls to the default and gives 2, the same as
     * SAMPLE_FMT_S16.
     */
    public static int sampleFmtToBytes(int format)
    {
        switch (format) {
        case SAMPLE_FMT_U8P:
            return 1;
                
        case SAMPLE_FMT_S16P:
            return 2;
            
        case SAMPLE_FMT_FLTP:
        case SAMPLE_FMT_S32P:
            return 4;
            
        case SAMPLE_FMT_U8:
            return 1;
            
        case SAMPLE_FMT_S32:
        case SAMPLE_FMT_FLT:
            return 4;
            
        case SAMPLE_FMT_DBL:
        case SAMPLE_FMT_DBLP:
            return 8;
                
        case SAMPLE_FMT_S16:
        default:
            return 2;
        }
    }
    
    public void process(ByteBuffer buffer) {
        processEffect(buffer);
    }
    
    /**
     * set volume in SDK.
     */
    public void SetAudioEffectVolume(int volume) {
        SetAudioVolume(volume);
    }
    
    /**
     * set effect-config-params
     */
    public void setAudioEffectConfigParams(String params) {
        setAudioEffectParams(params);
    }

    /**
     * clear ByteBuffer content
     */
    public native void clearNativeBuffer(ByteBuffer buffer, int len);
    
    private native void processEffect(ByteBuffer buffer);
    public native void releaseEffect();
    
    /**
     * enable VAD(voice active detection)
     */
    public native void enableVAD(boolean enable);
    
    /**
     * get VAD-result,active or not-active
     */
    public native int getVADResult();
    
    private native void SetAudioVolume(int val);
    private native void setAudioEffectParams(String params);
    public native void setAudioParam(int type, int value);
}
