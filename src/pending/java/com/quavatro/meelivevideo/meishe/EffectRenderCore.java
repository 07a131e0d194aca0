/*
 * Applies one video effect from the effect SDK to camera frames on the GL thread, first drawing an
 * external OES texture into a 2D texture when needed. A static initializer sets up the SDK context
 * once per process. Instances built before that succeeds hold no SDK objects and pass frames
 * through untouched. Callers pick the effect with addNewRenderEffect and tune it with
 * setRenderEffectFilterIntensity, while renderVideoEffect draws each frame into a texture owned by
 * this object, with mEffectSyncObj serialising access to the current effect. GL textures, one
 * shared framebuffer and the conversion program are made lazily on the first frame and freed in
 * release.
 */
package com.quavatro.meelivevideo.meishe;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.meicam.effect.sdk.NvsEffect;
import com.meicam.effect.sdk.NvsEffectRenderCore;
import com.meicam.effect.sdk.NvsEffectSdkContext;
import com.meicam.effect.sdk.NvsVideoEffect;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsVideoResolution;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class EffectRenderCore {
    private static final String TAG = "EffectRenderCore";

    private NvsEffectSdkContext mEffectSdkContext = null;
    private NvsEffectRenderCore mEffectRenderCore;
    /**
     * Set once the SDK render core's initialize() succeeds; a failed attempt leaves it false so
     * the next frame tries again.
     */
    boolean mEffectRenderInit = false;

    /**
     * Single framebuffer shared by every texture made in createGLTexture; created on first use and
     * deleted in release.
     */
    private int[] mFrameBuffers = null;
    private FloatBuffer mGLCubeBuffer;
    private FloatBuffer mTextureBuffer;
    /**
     * Program that draws OES input into a 2D texture; a value at or below zero means it is not
     * built yet.
     */
    private int m_convertProgramID = -1;
    /**
     * 2D copy of the OES frame written by preProcess, sized from the first frame that needs it.
     */
    private int mPreProcessTextures = -1;
    private static final String POSITION_COORDINATE = "position";
    private static final String TEXTURE_COORDINATE = "inputTextureCoordinate";
    private static final String TEXTURE_UNIFORM = "inputImageTexture";

    private final Object mEffectSyncObj = new Object();
    private String mFilterPath = "";
    private NvsEffect mFilter = null;

    /**
     * Texture ids use -1 for not created; the render code treats any value at or below zero as
     * missing and creates one at the current frame size.
     */
    private int m_glRenderTextureTemp = -1;
    private int m_glRenderFilterTexture = -1;
    /**
     * Holds the latest frame size: renderVideoEffect writes it each frame and addNewRenderEffect
     * reads it for the effect's aspect ratio.
     */
    private NvsVideoResolution mCurrentVideoResolution;

    /**
     * Static, so SDK setup is shared by all instances; it stays false after a failed or skipped
     * setup, letting a later call try again.
     */
    private static boolean mInitContext = false;

    /**
     * Returns true at once if setup already succeeded. Setup runs only when the device config
     * allows camera effects; otherwise it returns false without touching the SDK.
     */
    public static boolean initEffectContext(Context context, String aPath) {
        if (mInitContext) {
            return mInitContext;
        }

        if(AdaptConfigMgr.getInstance().getSupportCameraEffect()) {
            mInitContext = (NvsEffectSdkContext.init(context, aPath, 0) != null);
        }

        return mInitContext;
    }

    /**
     * When the SDK context is not set up, returns with every SDK field null, which makes the
     * render and effect methods no-ops for this instance.
     */
    public EffectRenderCore() {
        if (!mInitContext){
             return;
        }
        mEffectSdkContext = NvsEffectSdkContext.getInstance();
        mEffectRenderCore = mEffectSdkContext.createEffectRenderCore();

        mCurrentVideoResolution = new NvsVideoResolution();
        // A pixel aspect ratio of 1:1 means square pixels; width and height are filled in per
        // frame.
        mCurrentVideoResolution.imagePAR = new NvsRational(1, 1);
    }

    /**
     * Frees the effect's SDK resources before releasing it and needs the render core for that;
     * when the core is already null the effect is left in place.
     */
    private void removeFilter()
    {
        synchronized (mEffectSyncObj)
        {
            Log.e("effectlog", "removeEffect, mFilter="+ mFilter);
            if (mEffectRenderCore != null) {
                if (mFilter != null) {
                    mEffectRenderCore.clearEffectResources(mFilter);
                    mFilter.release();
                    mFilter = null;
                    mFilterPath = "";
                }
            }
        }
    }

    public void addNewRenderEffect(String packagePath) {
        Log.e("effectlog", "EffectRenderCore addNewRenderEffect packagePath="+packagePath);
        // The old effect is dropped first, so a failure below leaves no effect active rather than
        // the previous one.
        removeFilter();
        if (mEffectSdkContext == null || mCurrentVideoResolution == null) {
            return;
        }
        if (packagePath == null || packagePath.equals("")) {
            Log.e("effectlog", "EffectRenderCore addNewRenderEffect null packagePath!");
            return;
        }

        StringBuilder fxId = new StringBuilder();
        // Package files are installed and the SDK writes the effect id into fxId; return codes 0
        // and 2 are both accepted. Any other path is used as the effect id itself.
        if (packagePath.contains(".videofx")) {
            int ret = mEffectSdkContext.getAssetPackageManager().installAssetPackage(packagePath, null, 0, true, fxId);
            if (ret != 0 && ret != 2) {
                Log.d(TAG, "Failed to install fx package!");
                return;
            }
        } else {
            fxId.append(packagePath);
        }

        // The ratio comes from the size seen by the last renderVideoEffect call, so it reflects
        // the frame size at the time the effect is added.
        NvsRational imageAspectRatio = new NvsRational(mCurrentVideoResolution.imageWidth, mCurrentVideoResolution.imageHeight);
        NvsVideoEffect videoEffect = mEffectSdkContext.createVideoEffect(fxId.toString(), imageAspectRatio);
        if (videoEffect == null) {
            Log.e("effectlog", "EffectRenderCore createVideoEffect fail!");
            return;
        }

        // The effect is published only after it is built; between removeFilter and this block,
        // frames render with no effect.
        synchronized (mEffectSyncObj)
        {
            mFilter = videoEffect;
        }
    }

    /**
     * Same steps as the one-argument version, with the intensity set before the effect becomes
     * visible to renderVideoEffect.
     */
    public void addNewRenderEffect(String packagePath, float strength) {
        Log.e("effectlog", "EffectRenderCore addNewRenderEffect packagePath="+packagePath+",intensity="+strength);
        removeFilter();
        if (mEffectSdkContext == null || mCurrentVideoResolution == null) {
            return;
        }
        if (packagePath == null || packagePath.equals("")) {
            Log.e("effectlog", "EffectRenderCore addNewRenderEffect null packagePath!");
            return;
        }

        StringBuilder fxId = new StringBuilder();
        if (packagePath.contains(".videofx")) {
            int ret = mEffectSdkContext.getAssetPackageManager().installAssetPackage(packagePath, null, 0, true, fxId);
            if (ret != 0 && ret != 2) {
                Log.d(TAG, "Failed to install fx package!");
                return;
            }
        } else {
            fxId.append(packagePath);
        }

        NvsRational imageAspectRatio = new NvsRational(mCurrentVideoResolution.imageWidth, mCurrentVideoResolution.imageHeight);
        NvsVideoEffect videoEffect = mEffectSdkContext.createVideoEffect(fxId.toString(), imageAspectRatio);
        if (videoEffect == null) {
            Log.e("effectlog", "EffectRenderCore createVideoEffect fail!");
            return;
        }
        videoEffect.setFilterIntensity(strength);

        synchronized (mEffectSyncObj)
        {
            mFilter = videoEffect;
        }
    }

    public void removeRenderEffect(String packagePath) {
    }

    /**
     * Applies to the current effect only; with no effect set the value is dropped and not kept for
     * the next one.
     */
    public void setRenderEffectFilterIntensity(float intensity) {
        synchronized (mEffectSyncObj)
        {
            Log.e("effectlog", "EffectRenderCore setRenderEffectFilterIntensity intensity="+intensity);
            if (mFilter != null) {
                mFilter.setFilterIntensity(intensity);
            }
        }
    }

    /**
     * Returns the texture to show: the input id unchanged when there is no render core or no
     * effect, otherwise the filter output texture. isOes marks an external camera texture that
     * must first pass through preProcess. GL calls here need the render thread's context current.
     */
    public int renderVideoEffect(int channelID, boolean isOes, int width, int height, long timestamp,int rotate,boolean invertVideo) {
        // The size is stored before taking the lock so that ProcessSingleFilter and later
        // addNewRenderEffect calls use this frame's dimensions.
        if (mCurrentVideoResolution != null) {
            mCurrentVideoResolution.imageWidth = width;
            mCurrentVideoResolution.imageHeight = height;
        }

        synchronized (mEffectSyncObj)
        {
            if (mEffectRenderCore == null) {
                return channelID;
            }

            ArrayList<NvsEffect> filterArray = new ArrayList<>();
            if (mFilter == null && TextUtils.isEmpty(mFilterPath)) {
                return channelID;
            }
            filterArray.add(mFilter);

            // The render core is initialized on the first frame that has an effect, inside the
            // render thread's GL context.
            if (!mEffectRenderInit) {
                boolean initsuc = mEffectRenderCore.initialize();
                Log.e("effectlog", "EffectRenderCore init");

                mEffectRenderInit = initsuc;
            }

            if (isOes) {
                // From here on channelID names a 2D texture, or -1 when the conversion program
                // failed to load.
                channelID = preProcess(channelID, width, height,rotate,invertVideo);
            }
            EGLHelper.checkGlError("preProcess");
            // Created once at the first frame's size; frames of another size later reuse it as is.
            if (m_glRenderFilterTexture <= 0) {
                m_glRenderFilterTexture = createGLTexture(width, height);
                Log.e("effectlog", "EffectRenderCore createGLTexture m_glRenderFilterTexture:" +m_glRenderFilterTexture);
            }
            EGLHelper.checkGlError("createGLTexture");

            int outputTexture = m_glRenderFilterTexture;
            if (filterArray.size() > 1) {
                if (m_glRenderTextureTemp <= 0) {
                    m_glRenderTextureTemp = createGLTexture(height, height);
                    Log.e("effectlog", "EffectRenderCore createGLTexture m_glRenderTextureTemp:" +m_glRenderTextureTemp);
                }
                outputTexture = m_glRenderTextureTemp;
            }

            // The caller's framebuffer binding is saved because preProcess, createGLTexture and
            // the SDK bind their own; it is restored once the effects have run.
            int mCurrFrameBuffer[] = new int[1];
            GLES20.glGetIntegerv(GLES11Ext.GL_FRAMEBUFFER_BINDING_OES, mCurrFrameBuffer, 0);
            EGLHelper.checkGlError("glGetIntegerv");

            // Effects are chained, so after each success its output becomes the next input. With
            // one effect, i becomes 1 and size()-1 is 0, so outImageID stays outputTexture, which
            // is m_glRenderFilterTexture.
            int i = 0;
            for (NvsEffect filter :filterArray){
                // The timestamp is scaled by 1000 before it reaches the SDK; 33 becomes 33000.
                boolean bl = ProcessSingleFilter(filter, channelID, width, height, outputTexture,(timestamp * 1000));
                i++;
                if (bl){
                    int outImageID = (i == (filterArray.size() - 1) ? m_glRenderFilterTexture : outputTexture);
                    channelID = outputTexture;
                    outputTexture = outImageID;
                }
            }
            EGLHelper.checkGlError("ProcessSingleFilter");
            //  恢复FBO
            GLES20.glBindFramebuffer(GLES11Ext.GL_FRAMEBUFFER_OES, mCurrFrameBuffer[0]);
        }
        return m_glRenderFilterTexture;
    }

    /**
     * Allocates an empty RGBA texture of the given size on unit 0 and leaves it bound to
     * GL_TEXTURE_2D. The shared framebuffer is generated on the first call and passed with the new
     * texture to EGLHelper.bindFrameBuffer.
     */
    private int createGLTexture(int aWidth, int aHeight) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        int[] textures = new int[1];
        GLES20.glGenTextures(1,textures,0);
        EGLHelper.checkGlError("Texture generate");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        if(mFrameBuffers == null){
            mFrameBuffers = new int[1];
            GLES20.glGenFramebuffers(1,mFrameBuffers,0);
        }
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D , 0, GLES20.GL_RGBA, aWidth, aHeight,0,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE,null);
        EGLHelper.bindFrameBuffer(textures[0], mFrameBuffers[0], aWidth, aHeight);

        return textures[0];
    }

    // Draws the external OES texture into a 2D texture, applying rotation and mirroring.
    private int preProcess(int channelID, int width, int height, int rotate, boolean invertVideo) {
        // The first call builds the program and the direct float buffers at 4 bytes per float, in
        // native byte order as GL reads them.
        if (m_convertProgramID <= 0) {
            m_convertProgramID = EGLHelper.loadProgramForSurfaceTexture();
            mGLCubeBuffer = ByteBuffer.allocateDirect(EGLHelper.CUBE.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            mGLCubeBuffer.put(EGLHelper.CUBE).position(0);
            mTextureBuffer = ByteBuffer.allocateDirect(EGLHelper.TEXTURE_NO_ROTATION.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            mTextureBuffer.clear();
            mTextureBuffer.put(EGLHelper.TEXTURE_NO_ROTATION).position(0);
        }

        // A failed load leaves a negative id, so the caller gets -1 and the next frame tries to
        // load again.
        if (m_convertProgramID < 0) {
            return -1;
        }

        // Texture coordinates are recomputed every frame so rotation and mirroring can change
        // between frames.
        float[] textureRotation = EGLHelper.getRotation(rotate,true,invertVideo);

        mTextureBuffer.clear();
        mTextureBuffer.put(textureRotation).position(0);

        EGLHelper.checkGlError("preProcess");
        GLES20.glUseProgram(m_convertProgramID);
        EGLHelper.checkGlError("glUseProgram");
        // Created once at the first frame's size.
        if (mPreProcessTextures <= 0) {
            mPreProcessTextures = createGLTexture(width, height);
            EGLHelper.bindFrameBuffer(mPreProcessTextures, mFrameBuffers[0], width, height);
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPreProcessTextures);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The framebuffer is shared with the other textures, so the target texture is attached
        // again each frame before drawing.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_TEXTURE_2D,mPreProcessTextures,0);

        mGLCubeBuffer.position(0);
        int glPosition = GLES20.glGetAttribLocation(m_convertProgramID, "position");
        GLES20.glVertexAttribPointer(glPosition, 2, GLES20.GL_FLOAT, false, 0, mGLCubeBuffer);
        GLES20.glEnableVertexAttribArray(glPosition);
        EGLHelper.checkGlError("glEnableVertexAttribArray");

        // clear() puts the position back to 0 so GL reads the coordinates from the start; the
        // contents are kept.
        mTextureBuffer.clear();
        int inputTextureCoordinate = GLES20.glGetAttribLocation(m_convertProgramID, "inputTextureCoordinate");
        GLES20.glVertexAttribPointer(inputTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        GLES20.glEnableVertexAttribArray(inputTextureCoordinate);
        EGLHelper.checkGlError("glEnableVertexAttribArray");

        // With -1, the draw runs with whatever OES texture is already bound.
        if (channelID != -1) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, channelID);
            int inputImageTexture = GLES20.glGetUniformLocation(m_convertProgramID, "inputImageTexture");
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glUniform1i(inputImageTexture, 0);
            EGLHelper.checkGlError("glBindTexture");
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glViewport(0,0,width,height);

        // Draws the CUBE quad as a four-vertex triangle strip.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(glPosition);
        GLES20.glDisableVertexAttribArray(inputTextureCoordinate);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        EGLHelper.checkGlError("glBindTexture");

        // Leaves the default framebuffer and no program bound; renderVideoEffect then restores the
        // caller's framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(0);
        return mPreProcessTextures;
    }

    /**
     * Returns true only when the SDK's renderEffect returns 0, rendering at the frame size stored
     * in mCurrentVideoResolution.
     */
    private boolean ProcessSingleFilter(NvsEffect filter, int channelID, int width, int height, int outputTexture, long curTimestamp) {
        NvsEffectRenderCore videoEffectRender = mEffectRenderCore;
        if (videoEffectRender == null) {
            return false;
        }

        boolean bl = false;
        int res = videoEffectRender.renderEffect(filter, channelID, mCurrentVideoResolution, outputTexture, curTimestamp, 0);
        if (res == 0) {
            bl = true;
        }

        return bl;
    }

    /**
     * Call with the same GL context current, since the deletes act on the current context. The
     * effect is removed before the core is cleaned up because removeFilter needs the core.
     * Afterwards the SDK fields are null, so renderVideoEffect passes frames through and
     * addNewRenderEffect returns early.
     */
    public void release() {
        Log.e("effectlog", "EffectRenderCore release");
        removeFilter();
        synchronized (mEffectSyncObj)
        {
            if (mEffectRenderCore != null) {
                mEffectRenderCore.clearCacheResources();
                mEffectRenderCore.cleanUp();
            }

            if (mFrameBuffers != null && mFrameBuffers.length > 0) {
                GLES20.glDeleteFramebuffers(1, mFrameBuffers, 0);
                mFrameBuffers = null;
            }

            if (m_glRenderTextureTemp >= 0) {
                int[] texture = new int[1];
                texture[0] = m_glRenderTextureTemp;
                GLES20.glDeleteTextures(1, texture, 0);
                m_glRenderTextureTemp = -1;
            }

            if (m_glRenderFilterTexture >= 0) {
                int[] texture = new int[1];
                texture[0] = m_glRenderFilterTexture;
                GLES20.glDeleteTextures(1, texture, 0);
                m_glRenderFilterTexture = -1;
            }

            if (mPreProcessTextures >= 0) {
                int[] texture = new int[1];
                texture[0] = mPreProcessTextures;
                GLES20.glDeleteTextures(1, texture, 0);
                mPreProcessTextures = -1;
            }

            // The id is reset to -1 like the texture ids, so a later preProcess would build the
            // program again.
            if (m_convertProgramID > 0) {
                GLES20.glDeleteProgram(m_convertProgramID);
                m_convertProgramID = -1;
            }

            mEffectRenderCore = null;
            mEffectRenderInit = false;
            mEffectSdkContext = null;
        }
    }
}
