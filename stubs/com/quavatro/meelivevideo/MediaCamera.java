package com.quavatro.meelivevideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.quavatro.meelivevideo.mp4processor.Mp4Processor;

/**
 * Stand-in for the meelivevideo video SDK's MediaCamera (the camera capture, beauty and GL
 * drawing part of the native video engine, which no registry serves). It opens no camera:
 * getCamera stays null, so VideoManager starts no preview; init keeps the size it was asked for
 * as the preview size, and the setters keep their values for the getters.
 */
public class MediaCamera {

    /** The host reports its current microphone level (0 when nothing records). */
    public interface OnGetAudioPowerHandle {
        int getAudioPower();
    }

    /** Told when a still requested with captureAlphaImage or setPicPath is ready. */
    public interface CaptureAlphaBitmapDoneListener {
        void onCaptureAlphaBitmapDone(Bitmap bitmap);
    }

    /** Encoder output size of the camera's GL shader. */
    public static class CameraShader {
        public int encodeWidth;
        public int encodeHeight;
    }

    private static final MediaCamera INSTANCE = new MediaCamera();

    public static boolean rotate_change = false;

    public boolean frontRotRevert = false;
    public final CameraShader mCameraShader = new CameraShader();

    private Context context;
    private VideoEvent.EventListener eventListener;
    private OnGetAudioPowerHandle audioPowerHandle;
    private Mp4Processor mp4Processor;
    private VideoSender videoSender;
    private sensetime.SenseTimeImpl senseTime;
    private boolean useSelfScale;
    private boolean showBeautyFace;
    private boolean frontMirror;
    private boolean surfaceEncode;
    private boolean stRecordFlag;
    private boolean coorprivate;
    private int previewWidth;
    private int previewHeight;
    private int cameraFacing;
    private String picPath;

    public static MediaCamera getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setEventListener(VideoEvent.EventListener listener) {
        this.eventListener = listener;
    }

    public void setOnGetAudioPowerHandle(OnGetAudioPowerHandle handle) {
        this.audioPowerHandle = handle;
    }

    public void setMp4Processor(Mp4Processor processor) {
        this.mp4Processor = processor;
    }

    /** The sender that the camera's frames go to; null stops handing them on. */
    public void setVideoSender(VideoSender sender) {
        this.videoSender = sender;
    }

    public void setSenseTime(sensetime.SenseTimeImpl senseTime) {
        this.senseTime = senseTime;
    }

    public void init(int width, int height, int facing, GLSurfaceView glView, Surface surface,
                     int surfaceWidth, int surfaceHeight) {
        this.previewWidth = width;
        this.previewHeight = height;
        this.cameraFacing = facing;
    }

    public Camera getCamera() {
        return null;
    }

    public void start() {
    }

    public void stop() {
    }

    public void release() {
    }

    public void releaseSurfaceDraw() {
    }

    public void destroySurfaceView() {
    }

    public void finalRelease() {
        mp4Processor = null;
        eventListener = null;
    }

    public int getPreview_width() {
        return previewWidth;
    }

    public int getPreview_height() {
        return previewHeight;
    }

    public int[] getPreviewWidthAndHeight(int screenDegree) {
        if (screenDegree == 90 || screenDegree == 270) {
            return new int[]{previewHeight, previewWidth};
        }
        return new int[]{previewWidth, previewHeight};
    }

    public int getPic_width() {
        return previewWidth;
    }

    public int getPic_height() {
        return previewHeight;
    }

    public int getCameraPreviewFormat() {
        return android.graphics.ImageFormat.NV21;
    }

    public int getCamera_info_degree() {
        return 0;
    }

    public void setUseSelfScale(boolean use) {
        this.useSelfScale = use;
    }

    public void setShowBeautyFace(boolean show) {
        this.showBeautyFace = show;
    }

    public void setFrontMirror(boolean mirror) {
        this.frontMirror = mirror;
    }

    public void setIsSurfaceEncode(boolean surfaceEncode) {
        this.surfaceEncode = surfaceEncode;
    }

    public void setSTRecordFlag(boolean flag) {
        this.stRecordFlag = flag;
    }

    public void EnableCoorprivate() {
        this.coorprivate = true;
    }

    public void rotateCamera1() {
    }

    public void rotateCamera2() {
    }

    public int handleZoom(boolean zoomIn) {
        return 0;
    }

    public int getMaxZoomRate() {
        return 0;
    }

    public float getFingerSpacing(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public void handleFocusMetering(int screenW, int screenH, int x, int y) {
    }

    public void setPicPath(String path) {
        this.picPath = path;
    }

    public void setPicPath(String path, CaptureAlphaBitmapDoneListener listener) {
        this.picPath = path;
    }

    public void captureAlphaImage(CaptureAlphaBitmapDoneListener listener) {
    }

    public void setSendPicture(boolean send, String path, String pathHL) {
    }

    public void setBeautyParam(int softType, float pink, float privilege, float reden) {
    }

    public void setBeautyMode(int mode) {
    }

    public void setNewSurface(Surface surface) {
    }

    public void setNewScWH(int width, int height) {
    }

    public void setFilterTypeAndValue(String filterName, int value) {
    }

    /** Loads an effect resource (3: a filter bundle); without the effects engine nothing loads. */
    public boolean loadResourcePath(int type, String path) {
        return false;
    }

    public void setBeautyAuthKey(String licPath) {
    }

    public void setCameraExposure(int exposure) {
    }

    public void setCameraFrameRate(int frameRate) {
    }

    public void enableDetectHumanAction(boolean enabled, String shaderPath) {
    }

    public int[] getDetectHumanActionResult() {
        return new int[0];
    }

    public void enableNvsEffect(boolean enable, String licence) {
    }

    public void addNvsEffectItem(String path) {
    }

    public void addNvsEffectItem(String path, float intensity) {
    }

    public void removeNvsEffectItem(String path) {
    }

    public void setNvsEffectIntensity(float intensity) {
    }
}
