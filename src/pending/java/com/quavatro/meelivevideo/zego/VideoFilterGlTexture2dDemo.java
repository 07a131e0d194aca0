/*
 * Acts as a texture-based video filter for the live room. Each captured frame arrives in
 * onProcessCallback as a GL texture and takes one of two paths. In the first, it is replaced by a
 * static picture, with a highlight picture drawn over it while the microphone level is high. In
 * the second, it goes through face detection and a native effects engine before the result is
 * passed to the client. allocateAndStart must run first: it stores the client, copies resource
 * files and loads the face-alignment model. The first frame on the second path then creates the
 * framebuffer, drawer, pixel buffers and effect handle. Setters only store values and raise change
 * flags, which the render path turns into effect parameters on a later frame, and
 * stopAndDeAllocate releases the native, GL and polling resources.
 */
package com.quavatro.meelivevideo.zego;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.dalrerio.FaceInfo;
import com.dalrerio.FaceProcessor;
import com.dalrerio.FaceProcessorInfo;
import com.dalrerio.FaceProcessorParams;
import com.dalrerio.Frame;
import com.galleza.soulmatch.EffectsListenerDefaults;
import com.galleza.soulmatch.TextureDrawer;
import com.galleza.soulmatch.TextureLoader;
import com.quavatro.inke.effects.EffectsNative;
import com.quavatro.inke.effects.FrameFaceNative;
import com.quavatro.inke.effects.IKCVEffectsListener;
import com.quavatro.meelivevideo.IKCVAssetsHelper;
import com.quavatro.meelivevideo.YUVTools;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the effects listener as well as the filter, so the native engine created in
 * initIkcvEffect reports its events back through this same object.
 */
public class VideoFilterGlTexture2dDemo extends ZegoVideoFilter implements IKCVEffectsListener {
    /**
     * Four corner vertices in clip space, used for every TextureDrawer this class creates.
     */
    private static final float[] VERTICES = { 1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f, -1.0f, -1.0f };
    /**
     * Gives each vertex in VERTICES the matching texture corner, for example (1,1) to (1,1) and
     * (-1,-1) to (0,0), so the whole texture maps onto the whole target without a flip.
     */
    private static final float[] TEXCOORD = { 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f };
    /**
     * Static, so it is shared by every instance; the render path reads it on each frame to decide
     * whether face detection runs, while the reshape_enable effect parameter only picks it up when
     * the effect handle is created.
     */
    private static boolean _isEnableFaceReshape = true;
    /**
     * Static and only set to true by a successful resource copy in allocateAndStart, so the copy
     * is retried on each start until it succeeds once.
     */
    private static boolean _isNEFilesLoadSucceed = false;

    private Client mClient = null;
    protected ZegoLiveRoom mCurZegoLiveRoom = null;
    private String mSendPicPath;
    private String mPreSendPicPath;
    private boolean mIsSendPic = false; // 是否现在发送图片流
    /**
     * A value of -1 means no picture texture is loaded; the texture is deleted before a reload and
     * in stopAndDeAllocate.
     */
    private int sendPicTexId = -1;
    private int sendHLPicTexId = -1;
    private String mSendHLPicPath;
    private TextureDrawer mDrawer = null;
    /**
     * Crop matrix for the main picture, computed in onProcessCallback whenever the picture path
     * changes; mTexHLMatrix stays identity.
     */
    private final float[] mTexMatrix = new float[16];
    private final float[] mTexHLMatrix = new float[16];
    private final float[] mTexDisplayMatrix = new float[16];

    /**
     * Runs the sound-level polling loop started by setSendPic.
     */
    private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
    /**
     * Volatile because the polling thread writes these values while the render thread reads the
     * level and stopAndDeAllocate clears the flag.
     */
    private volatile float mCurAudioLevel = 0;
    private volatile boolean needRefreshAudioLevel = false;
    private boolean isPublishAudioMute = false;
    /**
     * Zero means no framebuffer has been generated yet.
     */
    private int _frameBufferHandle = 0;
    private float mCurSmooth = 0;
    private float mCurWhiten = 0;
    private float mCurLargeEye = 0;
    private float mCurShrinkFace = 0;
    private float mCurShrinkJaw = 0;
    private float mCurThinNose = 0;
    private float mCurMouth = 0;
    private float mCurLittleFace = 0;
    private float mCurChin = 0;
    private float mCurNarrowFace = 0;

    private float mCurFilterValue = 0;
    private boolean isFirstRender = true;
    private boolean mEnBeauty = false;
    /**
     * Starts true, so the first call to processIkcvEffects pushes every beauty value to the engine
     * even if no setter was called.
     */
    private boolean mCurBeautyChanged = true;
    private boolean mIsFourVideo = false;

    private boolean mIsLoadDetectResource = false;
    private boolean mGiftPathChanged = false;
    private boolean isFaceGift = false;
    private String giftPath = null;
    private ByteBuffer buffer;

    private byte[] bufferYUV = null;
    private byte[] bufferData = null;
    /**
     * Stays -1 until initIkcvEffect succeeds in creating the native effect; the render path skips
     * the effect while it is -1.
     */
    private int mEffectHandle = -1;
    private final int EFFECT_FACE_BEAUTY = 4003;
    /**
     * Set in onFirstRender to a vertical flip (y scaled by -1) and passed to every
     * EffectsNative.process call.
     */
    private float[] effectMat4 = new float[16];
    //NE初始化
    private FaceProcessor mEagleFaceProcessor;
    private Frame mEagleFrame;
    private FaceProcessorInfo mEagleFaceProcessorInfo;
    private FaceProcessorParams mEagleFaceProcessorParams;
    /**
     * Each detected face supplies this many landmark points, stored as x,y pairs.
     */
    private final int COUNT_DETECT_FACE_POINT = 106;

    private String mFilterPath = null;

    /**
     * 是否开启瘦脸
     */
    public static void enableFaceReshape(boolean isEnable) {
        // Takes effect for detection on the next frame; an effect handle that already exists keeps
        // the reshape flag it was created with.
        _isEnableFaceReshape = isEnable;
        SDKToolkit.INKELOGE("ljc", "VideoFilterGLTex2D"+"::"+"enableFaceReshape" + ": "+isEnable);
    }

    /**
     * Reads only one error flag per call, so any other pending GL errors stay queued; it returns
     * true and logs the code in hex when an error was pending.
     */
    public static boolean glCheckError(String opName) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            SDKToolkit.INKELOGE("ljc", opName +": glError 0x" + Integer.toHexString(error));
            return true;
        }
        return false;
    }

    public VideoFilterGlTexture2dDemo() {
        Matrix.setIdentityM(mTexDisplayMatrix, 0);
    }


    @Override
    public int supportBufferType() {
        return 32;
    }

    @Override
    public ByteBuffer getInputBuffer(int index) {
        return null;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return null;
    }

    @Override
    public void onInfoReport(String info) {
        SDKToolkit.logCallback(info);
    }

    @Override
    public void onTriggered(String name) {
        EffectsListenerDefaults.onTriggered(this, name);
    }

    @Override
    public void onEffectPlayEnd(String name) {
        EffectsListenerDefaults.onEffectPlayEnd(this, name);
    }

    @Override
    public void onGamePlay(String s) {
        EffectsListenerDefaults.onGamePlay(this, s);
    }


    /**
     * Sets the frame dimensions with the row step equal to the width, plus fixed processing
     * parameters: no face or screen rotation, mirrored input and the stable flag. Called once from
     * onFirstRender; the pixel data is attached later, on each frame.
     */
    private void initEagle(int nWidth, int nHeight) {
        SDKToolkit.INKELOGE("ljc", "VideoFilterGLTex2D"+"::"+"initEagle");
        mEagleFrame.setFrameWidth(nWidth);
        mEagleFrame.setFrameHeight(nHeight);
        mEagleFrame.setFrameStep(nWidth);
        mEagleFrame.setFrameColorType(8);

        mEagleFaceProcessorParams.setFaceRotate(0);
        mEagleFaceProcessorParams.setMirrored(true);
        mEagleFaceProcessorParams.setScreenRotate(0);
        mEagleFaceProcessorParams.setStableFlag(true);
    }

    /**
     * The -1 guard means repeated calls keep the first handle. The output size is set to the frame
     * size. The JSON passed as the initial parameter names the copied resource directory and the
     * white image inside it. If building the JSON fails, the handle still exists but receives no
     * initial parameters.
     */
    private void initIkcvEffect(int nWidth, int nHeight, boolean reshapeEnable){
        SDKToolkit.INKELOGE("ljc", "VideoFilterGLTex2D"+"::"+"initNeptune");
        if(mEffectHandle == -1) {
            Context context = SDKToolkit.getApplicationContext();
            mEffectHandle = EffectsNative.init(this, "loadImage", nWidth, nHeight, context.getAssets());
            EffectsNative.setOutput(mEffectHandle, nWidth, nHeight, -1);
            EffectsNative.addListener(mEffectHandle, this, 0);
            String respath = IKCVAssetsHelper.pathResource(SDKToolkit.getApplicationContext());

            String faceWhitePath = respath+ File.separator+"face_white.png";
            JSONObject jobject = new JSONObject();

            try {
                jobject.put("resource_path",respath);
                jobject.put("temp_path",respath);
                jobject.put("white_path",faceWhitePath);
                jobject.put("reshape_enable", reshapeEnable ? 1 : 0);
                String strParam = jobject.toString();
                EffectsNative.applyEffectParam(mEffectHandle, EFFECT_FACE_BEAUTY, true,strParam, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs under the callback lock, on the first frame of the camera path after each start. The
     * framebuffer and drawer are kept if they already exist, while the pixel buffers are always
     * reallocated at the current size. For example, 640x480 gives an RGBA buffer of 1,228,800
     * bytes and a YUV420 buffer of 460,800 bytes.
     */
    private void onFirstRender(int width, int height) {
        if (_frameBufferHandle == 0) {
            int[] handles = new int[1];
            GLES20.glGenFramebuffers(1, handles, 0);
            _frameBufferHandle = handles[0];
        }
        if(mDrawer == null) {
            mDrawer = new TextureDrawer(VERTICES, TEXCOORD, false);
            mDrawer.setSize(width, height);
        }

        buffer = ByteBuffer.allocate(4 * width * height);
        bufferData = new byte[buffer.capacity()];
        bufferYUV = new byte[3*width * height / 2];
        initEagle(width, height);
        Matrix.setIdentityM(effectMat4, 0);
        Matrix.scaleM(effectMat4,0,1,-1,1);
        // If the resource copy failed, mEffectHandle stays -1, and every frame then skips the
        // effects engine and only passes through the drawer.
        if (_isNEFilesLoadSucceed) {
            initIkcvEffect(width, height, _isEnableFaceReshape);
        } else {
            SDKToolkit.INKELOGE("ljc", "VideoFilterGLTex2D NE files is not copy to cache!");
        }
        glCheckError("VideoFilterGLTex2D"+"::"+"onFirstRender");
        SDKToolkit.INKELOGE("ljc", "VideoFilterGLTex2D"+"::"+"onFirstRender");
    }

    /**
     * Returns null without detecting if the alignment model failed to load. The results are also
     * stored in mEagleFaceProcessorInfo, and processIkcvEffects reads them from there rather than
     * from this return value.
     */
    private FaceInfo[] processEagle(int nWidth, int nHeight){
        FaceInfo[] face_infos = null;
        if(!mIsLoadDetectResource)
            return null;
        mEagleFaceProcessor.process(mEagleFrame, mEagleFaceProcessorParams, mEagleFaceProcessorInfo);
        face_infos = mEagleFaceProcessorInfo.get_multi_faces();
        return face_infos;
    }

    /**
     * Effects are applied in a fixed order. The face data for this frame goes to the engine first
     * and is then released. Next, any changed beauty or sticker parameters are applied. Finally
     * the texture is processed. The result is the texture id returned by EffectsNative.process.
     */
    private int processIkcvEffects(int srcTexture, int width, int height) {
        int handle = FrameFaceNative.newFrameFaceData(System.currentTimeMillis());

        // mEagleFaceProcessorInfo is not cleared here, so when detection was skipped for this
        // frame it still holds the faces found earlier.
        if(mEagleFaceProcessorInfo != null){
            FaceInfo[] face_infos = mEagleFaceProcessorInfo.get_multi_faces();
            if (face_infos != null) {
                for (int i = 0; i < face_infos.length; i++) {
                    FaceInfo face_info = face_infos[i];
                    float[] face_landmarks = new float[2 *COUNT_DETECT_FACE_POINT];
                    for(int j = 0; j < COUNT_DETECT_FACE_POINT; j++)
                    {
                        // Each landmark is mirrored as width-x, height-y. For face i, point j, the
                        // x value is read at index 2*j of that face's face_pts_, which spans
                        // 2*106 floats.
                        face_landmarks[2*j]=width-face_info.face_pts_[2*j];
                        // For example, with a width of 720, a point at x=100 is passed on as 620.
                        face_landmarks[2*j+1]=height- face_info.face_pts_[2*j+1];
                    }

                    float[] face_pros_ = new float[3];
                    // The three angles are reordered and offset: eulers_[2] minus 180, eulers_[1]
                    // unchanged, and eulers_[0] negated plus 6. For example, eulers_[2]=180 and
                    // eulers_[0]=6 both give 0.
                    face_pros_[0] = face_info.eulers_[2]-180;
                    face_pros_[1] = face_info.eulers_[1];
                    face_pros_[2] = -face_info.eulers_[0]+6;

                    float face_euloeDis_ = face_info.eye_distance_;    //eye_dist

                    FrameFaceNative.addFace(handle, i, face_landmarks, face_pros_, face_euloeDis_);
                }
            }
        }
        // A new face-data handle is created on each frame with the current time, and is released
        // as soon as the engine has been updated with it.
        EffectsNative.updateFrameData(mEffectHandle, handle);
        FrameFaceNative.releaseFrameData(handle);

        // Sends all ten shape and beauty values plus the filter strength together whenever any
        // setter raised the flag. The flag is cleared even if building the JSON failed.
        if(mCurBeautyChanged) {
            JSONObject mEf_para_json = new JSONObject();
            try {
                mEf_para_json.put("beauty_smooth", mCurSmooth);
                mEf_para_json.put("beauty_white", mCurWhiten);
                mEf_para_json.put("reshape_eyeenlarge", mCurLargeEye);
                mEf_para_json.put("reshape_facethin", mCurShrinkFace);
                mEf_para_json.put("reshape_jaw", mCurShrinkJaw);
                mEf_para_json.put("reshape_nosethin", mCurThinNose);
                mEf_para_json.put("reshape_mouth", mCurMouth);
                mEf_para_json.put("reshape_facelittle", mCurLittleFace);
                mEf_para_json.put("reshape_chin", mCurChin);
                mEf_para_json.put("reshape_facenarrow", mCurNarrowFace);
                mEf_para_json.put("beauty_filter", mCurFilterValue); //设置滤镜强度

                String filter_path=mFilterPath;
                // A null mFilterPath simply leaves the filter_path key out of the JSON.
                if (filter_path != null) {
                    mEf_para_json.put("filter_path", filter_path);
                }
                String msg=mEf_para_json.toString();
                SDKToolkit.INKELOGE("ljc", "applyEffectParam  strParam =" + msg);
                EffectsNative.applyEffectParam(mEffectHandle, EFFECT_FACE_BEAUTY, true, msg, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCurBeautyChanged = false;
        }

        if( mGiftPathChanged ) {
            // A null or empty path turns effect 5003 off with an empty parameter string; any other
            // path turns it on with that path in JSON.
            if( (giftPath == null) || giftPath.isEmpty() ) {
                Log.e("ljc", "devuser  setSticker  *** 4444444 *** path = " + giftPath);
                EffectsNative.applyEffectParam(mEffectHandle, 5003, false, "", 0);
            }else{
                JSONObject gif_param = new JSONObject();
                try {
                    Log.e("ljc", "devuser  setSticker  *** 555555 *** path = " + giftPath);
                    gif_param.put("path", giftPath);
                    String msg=gif_param.toString();
                    EffectsNative.applyEffectParam(mEffectHandle, 5003, true,msg,0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mGiftPathChanged = false;
        }

        int retid = EffectsNative.process(mEffectHandle, srcTexture, effectMat4, System.currentTimeMillis());
        return retid;
    }

    public void setIsPublishAudioMute(boolean isPublishAudioMute) {
        this.isPublishAudioMute = isPublishAudioMute;
    }

    /**
     * The polling loop reads the capture sound level from this room, and the highlight overlay is
     * drawn only while it is set.
     */
    public void setZegoLiveRoom(ZegoLiveRoom liveRoom) {
        mCurZegoLiveRoom = liveRoom;
    }

    /**
     * Stores the picture paths and starts the polling loop only when it is not already running.
     * The loop starts even when isSend is false, and it keeps running until stopAndDeAllocate
     * clears needRefreshAudioLevel.
     */
    public void setSendPic(boolean isSend, String path, String bighl) {
        SDKToolkit.INKELOGE("ljc", "VideoFilterGlTexture2dDemo setSendPic isSend="+isSend);
        mSendPicPath = path;
        mIsSendPic = isSend;
        mSendHLPicPath = bighl;
        if (!needRefreshAudioLevel) {
            needRefreshAudioLevel = true;
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked once per 300 ms cycle, so the loop can run for up to one
                    // more sleep after stopAndDeAllocate clears it.
                    while (needRefreshAudioLevel) {
                        if (mCurZegoLiveRoom != null) {
                            mCurAudioLevel = mCurZegoLiveRoom.getCaptureSoundLevel();
                        }
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    SDKToolkit.INKELOGE("ljc", "a level thread out");
                }
            });
        }
    }

    /**
     * With this set, the beauty path runs on each frame even when every smooth, whiten and shape
     * value is zero.
     */
    public void enableBeauty(boolean enBeauty) {
        mEnBeauty = enBeauty;
        mCurBeautyChanged = true;
    }

    /**
     * The parameters arrive as filter strength, smoothing, then whitening; the new values reach
     * the engine on the next frame that passes through processIkcvEffects.
     */
    public void setBeautyParams(float Filter_Value, float mopi, float meibai) {
        SDKToolkit.INKELOGE("ljc", "setBeautyParams:" + "filterValue"+Filter_Value+",smooth="+mopi+",whiten="+meibai);

        mCurSmooth = mopi;
        mCurWhiten = meibai;
        mCurFilterValue = Filter_Value;
        mCurBeautyChanged = true;
    }

    /**
     * The sticker change is applied on the next frame that reaches processIkcvEffects, through the
     * mGiftPathChanged flag.
     */
    public void setFaceSticker(String fileName,boolean istiezhi) {
        isFaceGift = istiezhi;
        giftPath = fileName;
        mGiftPathChanged = true;
    }

    /**
     * Stores the eight values in the order given and raises the change flag, so the engine
     * receives all of them together.
     */
    public void setFaceParams(float eyebig, float lianxiao, float ambei, float bishouxi, float zuiba, float shouling, float xiabakun,  float kuanlian) {
        SDKToolkit.INKELOGE("ljc", "setFaceParams:largeEye"+eyebig+",ShrinkFace="+lianxiao+",ShrinkJaw="+ambei+",ThinNose=" +
                ""+bishouxi+",Mouth="+zuiba+",LittleFace="+shouling+ "Chin:"+ mCurChin+",NarrowFace="+kuanlian);

        mCurLargeEye = eyebig;
        mCurShrinkFace = lianxiao;
        mCurShrinkJaw = ambei;
        mCurThinNose = bishouxi;
        mCurMouth = zuiba;
        mCurLittleFace = shouling;
        mCurChin = xiabakun;
        mCurNarrowFace = kuanlian;
        mCurBeautyChanged = true;
    }

    /**
     * Only stores the path; it reaches the engine the next time mCurBeautyChanged is set and a
     * frame passes through processIkcvEffects.
     */
    public void loadFilter(String filterPath) {
        SDKToolkit.INKELOGE("ljc", "2dDemo mloadFilter:" + filterPath);
        mFilterPath=filterPath;
    }

    public void setFourVideo(boolean isFour) {
        SDKToolkit.INKELOGE("ljc", "setFourVideo isFour="+isFour);
        mIsFourVideo = isFour;
    }

    /**
     * Attaches the texture to the shared framebuffer, reads width*height RGBA pixels into buf,
     * then detaches it and binds the default framebuffer again. buf must hold 4*width*height
     * bytes. The final clear puts the position back to zero, so the caller's bulk get reads from
     * the start.
     */
    private void readPixels(int textureId, ByteBuffer buf, int width, int height) {
        buf.clear();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, _frameBufferHandle);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0); //绑回默认framebuffer
        //buf就是图像的byte数据。
        buf.clear();
    }

    @Override
    public int dequeueInputBuffer(int i, int i1, int i2) {
        return 0;
    }

    @Override
    public void queueInputBuffer(int i, int i1, int i2, int i3, long l) {
    }

    @Override
    public void allocateAndStart(Client client) {
        SDKToolkit.INKELOGE("ljc", "allocateAndStart in tex2d");
        mCurBeautyChanged=true;
        mClient = client;
        isFirstRender = true;

        if(!_isNEFilesLoadSucceed){
            String outputPath = SDKToolkit.getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
            _isNEFilesLoadSucceed = IKCVAssetsHelper.copyResources(SDKToolkit.getApplicationContext(),
                    new String[]{"face_reshape_eagle.model", "face_white.png"},
                    outputPath);
        }

        if (mEagleFrame == null)
        {
            mEagleFrame = new Frame();
        }
        if (mEagleFaceProcessor == null)
        {
            mEagleFaceProcessor = new FaceProcessor();
        }
        if (mEagleFaceProcessorInfo == null)
        {
            mEagleFaceProcessorInfo = new FaceProcessorInfo();
        }
        if (mEagleFaceProcessorParams == null)
        {
            mEagleFaceProcessorParams = new FaceProcessorParams();
        }

        // The model is loaded from assets only once, with available() used as its length. If an
        // IOException is thrown, mIsLoadDetectResource stays false and processEagle returns null
        // on every frame.
        if(!mIsLoadDetectResource && mEagleFaceProcessor != null){
            try {
                AssetManager assetManager = SDKToolkit.getApplicationContext().getAssets();
                String fileName = "slim-320.face_alignment.bin";
                InputStream is = assetManager.open(fileName);
                int lenght = is.available();
                if(lenght > 0){
                    byte[] buffer = new byte[lenght];
                    is.read(buffer);
                    is.close();
                    mEagleFaceProcessor.load_model_buffer(buffer);
                    mIsLoadDetectResource=true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopAndDeAllocate() {
        needRefreshAudioLevel = false;
        SDKToolkit.INKELOGE("ljc", "stopAndDeAllocate in tex2d");
        if (mEffectHandle != -1) {
            EffectsNative.uninit(mEffectHandle);
            mEffectHandle = -1;
        }
        if (_frameBufferHandle != 0) {
            int[] handles = new int[1];
            handles[0] = _frameBufferHandle;
            GLES20.glDeleteFramebuffers(1, handles, 0);
            _frameBufferHandle = 0;
        }
        if (mDrawer != null) {
            mDrawer.release();
            mDrawer = null;
        }
        if (sendPicTexId != -1) {
            TextureLoader.deleteTexture(sendPicTexId);
            sendPicTexId = -1;
        }
        if (sendHLPicTexId != -1) {
            TextureLoader.deleteTexture(sendHLPicTexId);
            sendHLPicTexId = -1;
        }
        glCheckError("stopAndDeAllocate");
        mClient.destroy();
        mClient = null;
        mPreSendPicPath = null;

    }

    @Override
    public void onProcessCallback(int texId, int width, int height, long timeStampNs) {
        synchronized (this) {
            int bHandledTextureId = texId;
            if (mIsSendPic) {
                // The textures are reloaded only when the path differs from the last one loaded,
                // so the same picture is not decoded again on each frame.
                if ((mSendPicPath != null) && !mSendPicPath.equals(mPreSendPicPath)) {
                    mPreSendPicPath = mSendPicPath;
                    if (mDrawer == null) {
                        mDrawer = new TextureDrawer(VERTICES, TEXCOORD, false);
                        mDrawer.setSize(width, height);
                    }
                    if (sendPicTexId != -1) {
                        TextureLoader.deleteTexture(sendPicTexId);
                        sendPicTexId = -1;
                    }
                    if (sendHLPicTexId != -1) {
                        TextureLoader.deleteTexture(sendHLPicTexId);
                        sendHLPicTexId = -1;
                    }
                    int[] imgInfo = TextureLoader.loadTexture(null, mSendPicPath, null);
                    if (imgInfo != null) {
                        sendPicTexId = imgInfo[0];
                        SDKToolkit.INKELOGE("ljc", "pic w:" + imgInfo[1] + " h:" + imgInfo[2] + " tex w:" + width + " h:" + height);
                        Matrix.setIdentityM(mTexMatrix, 0);
                        Matrix.setIdentityM(mTexHLMatrix, 0);
                        // picW is the picture width that matches the frame's aspect ratio at the
                        // picture's height. For example, a 720x1280 frame with a 1080x1080 picture
                        // gives picW=607. That makes disX about 0.219 and scaleX about 0.562, so
                        // the centre 56% of the picture's width is shown.
                        int picW = width * imgInfo[2] / height;
                        if (picW < imgInfo[1]) {
                            float disX = ((imgInfo[1] - picW) / 2f) / imgInfo[1];
                            float scaleX = (float)picW / imgInfo[1];
                            SDKToolkit.INKELOGE("ljc", "disX:" + disX + " scaleX:" + scaleX);
                            Matrix.translateM(mTexMatrix, 0, disX, 0, 0);
                            Matrix.scaleM(mTexMatrix, 0, scaleX, 1, 0);
                        } else if (picW > imgInfo[1]) {
                            float scale = (float)imgInfo[1] / picW;
                            int picH = (int)(imgInfo[2] / scale);
                            float disY = ((picH - imgInfo[2]) / 2f) / picH;
                            Matrix.translateM(mTexMatrix, 0, 0, disY, 0);
                            Matrix.scaleM(mTexMatrix, 0, scale, scale, 0);
                        }
                    }
                    // The highlight picture is loaded only when the main path changes, and it is
                    // drawn with the identity matrix.
                    if (mSendHLPicPath != null) {
                        imgInfo = TextureLoader.loadTexture(null, mSendHLPicPath, null);
                        if (imgInfo != null) {
                            sendHLPicTexId = imgInfo[0];
                            SDKToolkit.INKELOGE("ljc", "pic HL w:" + imgInfo[1] + " h:" + imgInfo[2] + " tex w:" + width + " h:" + height);
                        }
                    }
                }
                if (mDrawer != null) {
                    bHandledTextureId = mDrawer.draw(sendPicTexId, mTexMatrix,0, width, height,0);
                    // The highlight picture is overlaid only while audio is published unmuted and
                    // the capture level is above 10. The highlight texture must
                    // also have loaded.
                    if ((mCurZegoLiveRoom != null) && (!isPublishAudioMute) && (mCurAudioLevel > 10) && (sendHLPicTexId != -1))
                        bHandledTextureId = mDrawer.draw(sendHLPicTexId, mTexHLMatrix,0, width, height,0);
                }
                // Blending stays enabled with a premultiplied-alpha function after picture mode,
                // and is switched off at the start of the camera path.
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            } else {
                GLES20.glDisable(GLES20.GL_BLEND);
                // Setup happens only on the camera path, so a session that only sends pictures
                // never allocates the pixel buffers or the effect handle.
                if (isFirstRender) {
                    onFirstRender(width, height);
                    isFirstRender = false;
                }

                // The path runs only if beauty is enabled or smoothing, whitening, eye, face or
                // jaw is non-zero. Nose, mouth, little-face, chin or narrow-face values alone do
                // not start it, and in that case the camera texture passes through unchanged.
                if (mEnBeauty || mCurSmooth != 0 || mCurWhiten != 0||mCurLargeEye != 0||mCurShrinkFace!=0||mCurShrinkJaw!=0) {
                    // Copies the frame to CPU memory and converts it to YUV420 for the face
                    // detector, which needs the buffers that onFirstRender allocated.
                    this.readPixels(texId, this.buffer, width, height);
                    this.buffer.get(this.bufferData, 0, this.bufferData.length);
                    YUVTools.ARGBToYUV420(this.bufferData, this.bufferYUV, width, height);

                    if(_isEnableFaceReshape && bufferYUV != null){
                        if(mEagleFrame!=null){
                            mEagleFrame.setFrameData(bufferYUV);
                            processEagle(width, height);
                        }
                    }
                    // The effects engine takes the original camera texture rather than the CPU
                    // copy. Without a handle, the drawer below draws the camera texture directly.
                    if (mEffectHandle != -1) {

                        bHandledTextureId  = processIkcvEffects(texId, width, height);
                    }
                    if (mDrawer != null) {
                        // Draws the result through the identity display matrix, and the drawer
                        // returns the texture id that is passed on.
                        bHandledTextureId = mDrawer.draw(bHandledTextureId, mTexDisplayMatrix,0, width, height,0);
                        glCheckError("drawToTex");
                    }
                }
            }
            // The client receives whichever texture id the branch produced, or the untouched
            // camera texture when neither path drew anything.
            mClient.onProcessCallback(bHandledTextureId, width, height, timeStampNs);
        }
    }
}
