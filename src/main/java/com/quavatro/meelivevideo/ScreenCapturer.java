/*
 * Mirrors a MediaProjection screen into a GL texture and passes each frame on to a VideoSender,
 * either as RGBA bytes read back from an offscreen surface or by drawing straight into the H.264
 * encoder's input surface. initScreenCapturer must be called before startCapture, because
 * DrawTask.onStart reads the size, projection and watermark fields when it runs on a pool thread.
 * The draw runnable then requeues itself about every 1000/fps ms until stopCapture clears
 * mIsRecording. stopCapture and the draw thread share mSync, mIsRecording and gpuData: stopCapture
 * polls until onStop has set gpuData back to null.
 */
package com.quavatro.meelivevideo;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.quavatro.glrender.egl.EGLBase;
import com.quavatro.glrender.egl.EglTask;
import com.quavatro.glrender.egl.GLDrawer2D;
import com.quavatro.glrender.egl.GLHelper;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(21)
public class ScreenCapturer {

    /**
     * A single task instance, built with no shared EGL context and flags 0, is reused by every
     * startCapture call.
     */
    private final DrawTask mScreenCaptureTask = new DrawTask(null, 0);

    /**
     * Read once in onStart to set the wait between frames: 15 gives 1000/15 = 66 ms.
     */
    int fps = 15;

    private final Object mSync = new Object();

    private boolean mIsRecording = false;

    private boolean requestDraw;

    private MediaProjection mMediaProjection;

    private String mWMPath;
    private Bitmap mWmBmp;
    private float mWMX;
    private float mWMY;

    private float mTexWscale;
    private float mTexHscale;
    private float mTexWtrans;
    private float mTexHtrans;

    private int mWidth;
    private int mHeight;

    private boolean useHardSurface = false;

    private boolean showWaterMark = false;

    private VideoSender mVideoSender = null;
    private H264Encoder mH264Encoder = null;
    private volatile byte[] gpuData = null;

    private Handler mHandler = null;

    VideoEvent.EventListener mEventListener;

    /**
     * Milliseconds with no new frame before event 601 is raised; 15000 by default.
     */
    private long mSCFreezeTimeout = 15000;

    public ScreenCapturer() {
    }

    public void setFreezeTimeout(long timeout){
        mSCFreezeTimeout = timeout;
    }

    public void setEventListener(VideoEvent.EventListener el){
        mEventListener = el;
    }

    public void setUseHardSurface(boolean use){
        useHardSurface = use;
    }

    public void setShowWaterMark(boolean show){
        showWaterMark = show;
    }

    /**
     * Stores the inputs for onStart. maxWidth and maxHeight become texture scale factors, and offX
     * and offY shift the quad. With maxWidth 0.5 and offX 0, mTexWscale is 2 and mTexWtrans is 1 -
     * 0.5 - 0 = 0.5. With maxWidth 1, the scale is 1 and the shift is just -offX.
     */
    public void initScreenCapturer(MediaProjection mp, int width, int height, String wmPath, Bitmap wmBmp, float x, float y, float offX, float offY, float maxWidth, float maxHeight) {
        mMediaProjection = mp;
        mWidth = width;
        mHeight = height;

        mWMPath = wmPath;
        mWMX = x;
        mWMY = y;

        mTexWscale = 1.0f / maxWidth;
        mTexHscale = 1.0f / maxHeight;

        // 1/mTexWscale equals maxWidth, so this is 1 - maxWidth - offX. The height term has the
        // opposite sign and adds offY.
        mTexWtrans = 1.0f - 1.0f / mTexWscale - offX;
        mTexHtrans = -(1.0f - 1.0f / mTexHscale) + offY;

        mWmBmp = wmBmp;

    }

    public void setVideoSender(VideoSender videoSender) {
        mVideoSender = videoSender;
    }

    public void startCapture() {
        mIsRecording = true;
        SDKToolkit.INKELOGE("ljc", "StartCapture 2");
        mThreadPool.execute(mScreenCaptureTask);

    }

    /**
     * Wakes a draw thread that is waiting on mSync, so it sees mIsRecording false at once and
     * releases the task instead of waiting out the interval.
     */
    public void stopCapture() {
        synchronized (mSync) {
            mIsRecording = false;
            mSync.notifyAll();
        }
        // wait until the capture thread has released its frame buffer
        while (gpuData != null) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (mHandler != null) {
            mHandler.getLooper().quit();
            mHandler = null;

        }
    }

    private static final float VERTICES[] = {
            1.0f, 1.0f,
            -1.0f, 1.0f,
            1.0f, -1.0f,
            -1.0f, -1.0f,
    };
    /**
     * Same corners as TEXCOORD_ST with V flipped. This set is used on the hard-surface path that
     * draws into the encoder.
     */
    private static final float TEXCOORD_HD[] = {
            1.0f, 1.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f,
    };
    private static final float TEXCOORD_ST[] = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };

    /**
     * Cached pool whose threads are named ScreenCapturer0, ScreenCapturer1 and so on, from a
     * counter that lives as long as the class.
     */
    private static ExecutorService mThreadPool = Executors.newCachedThreadPool(new ThreadFactory() {
        AtomicInteger atomic = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            int num = atomic.getAndIncrement();
            Thread th = new Thread(r, "ScreenCapturer" + num);
            return th;
        }
    });

    final class DrawTask extends EglTask {
        private EGLBase.IEglSurface captureSurface;
        private EGLBase eglBase;

        private GLDrawer2D mDrawer;
        private int mTexId;
        /**
         * -1 means no watermark texture. It stays -1 unless a watermark bitmap loads in onStart.
         */
        private int mbTexId = -1;

        private EGLBase.IEglSurface mEncoderSurface = null;
        private boolean needChangeEncodeSurface = false;

        private SurfaceTexture mSourceTexture;
        private Surface mSourceSurface;

        private final float[] mTexMVPMatrix = new float[16];
        private final float[] mTexMatrix = new float[16];
        private final float[] mbTexMatrix = new float[16];

        private long intervals;

        private VirtualDisplay display;

        ByteBuffer gpuDataBuf;

        // pixel buffer object used for asynchronous reads when GLES3 is available
        private int glHandle;
        private int pboSize;
        private int[] pboId = new int[1];

        public DrawTask(EGLBase.IContext shared, int flags) {
            super(shared, flags);
        }

        private boolean LoadGlesV3() {
            glHandle = VideoEffect.glLoadGlesV3();
            return glHandle != 0;
        }

        /**
         * Allocates a GL_PIXEL_PACK_BUFFER of size bytes with no initial data, then unbinds it so
         * later reads must bind it again. For 720x1280 RGBA, size is 3,686,400.
         */
        private void initPbo(int size) {
            pboSize = size;
            GLES30.glGenBuffers(1, pboId, 0);
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboId[0]);
            VideoEffect.glBufferDataPBO(glHandle, GLES30.GL_PIXEL_PACK_BUFFER, pboSize, 0, GLES30.GL_DYNAMIC_READ);
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
        }

        /**
         * Reads the framebuffer into the bound PBO at offset 0, maps the whole buffer for reading,
         * copies it into gpuData, then unmaps and unbinds. The copy fills gpuData completely, so
         * gpuData must be pboSize bytes long, which onStart ensures.
         */
        private void readPbo() {
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboId[0]);
            VideoEffect.glReadPixelsPBO(glHandle, 0, 0,
                    mWidth, mHeight, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, 0);

            ByteBuffer pixels = (ByteBuffer) GLES30.glMapBufferRange(
                    GLES30.GL_PIXEL_PACK_BUFFER, 0, pboSize, GLES30.GL_MAP_READ_BIT);
            pixels.rewind();
            pixels.get(gpuData);
            GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onStart() {
            SDKToolkit.INKELOGE("ljc", "screen capture onStart 1");

            // The software path renders into its own offscreen EGL surface of the capture size so
            // pixels can be read back. The hard-surface path draws into the encoder's surface
            // later, so it creates no offscreen surface.
            if (!useHardSurface) {
                eglBase = EGLBase.createFrom(3, getContext(), false, 0, false);
                captureSurface = eglBase.createOffscreen(mWidth, mHeight);
                mDrawer = new GLDrawer2D(VERTICES, TEXCOORD_ST, true);
            } else {
                mDrawer = new GLDrawer2D(VERTICES, TEXCOORD_HD, true);
            }

            if (LoadGlesV3()) {
                initPbo(mWidth * mHeight * 4);
            }

            mTexId = mDrawer.initTex();

            Matrix.setIdentityM(mTexMVPMatrix, 0);
            Matrix.setIdentityM(mTexMatrix, 0);

            // Scale and then translate, so each vertex becomes scale * (v + trans).
            Matrix.scaleM(mTexMVPMatrix, 0, mTexWscale, mTexHscale, 0);
            Matrix.translateM(mTexMVPMatrix, 0, mTexWtrans, mTexHtrans, 0);

            if (mWMPath != null || mWmBmp != null) {
                int[] wmInfo = GLHelper.loadTextureFromBitmap(null, mWMPath, mWmBmp);
                if (wmInfo != null) {
                    mbTexId = wmInfo[0];
                    // A loaded watermark supplies its texture id, width and height. Its quad is
                    // scaled to its pixel size relative to the capture size.
                    int wmWidth = (int) wmInfo[1];
                    int wmHeight = (int) wmInfo[2];
                    float twscale = (float) wmWidth / mWidth;
                    float thscale = (float) wmHeight / mHeight;

                    SDKToolkit.INKELOGE("ljc", "mbTexId:" + mbTexId);

                    // Example: a 72-pixel-wide watermark on a 720 capture gives twscale 0.1 and an
                    // x shift of 1 - 10 + 10*mWMX. The left vertex -1 then lands at 0.1*(-1 - 9 +
                    // 10*mWMX) = -1 + mWMX, so mWMX is an offset from the left edge in the scaled
                    // space, after the look-at view.
                    float ntranx = mWMX / twscale;
                    float ntrany = mWMY / thscale;

                    Matrix.setIdentityM(mbTexMatrix, 0);
                    Matrix.setLookAtM(mbTexMatrix, 0, 0, 0, -1, 0f, 0f, 0f, 0f, -1f, 0f);
                    Matrix.scaleM(mbTexMatrix, 0, twscale, thscale, 0);
                    Matrix.translateM(mbTexMatrix, 0, 1.0f - 1.0f / twscale + ntranx, 1.0f - 1.0f / thscale + ntrany, 0);
                }
            }

            // The virtual display renders into this SurfaceTexture, which is bound to mTexId. Each
            // new frame fires the listener, and updateTexImage in the draw loop latches it.
            mSourceTexture = new SurfaceTexture(mTexId);
            mSourceTexture.setDefaultBufferSize(mWidth, mHeight);

            mSourceSurface = new Surface(mSourceTexture);

            // Sets the freeze timer to start now, so the first check counts from startup rather
            // than from 0.
            lastOKTime = System.currentTimeMillis();
            mSourceTexture.setOnFrameAvailableListener(mOnFrameAvailableListener, null);

            // RGBA, 4 bytes per pixel. This array is the frame handed to previewFrame. stopCapture
            // waits for it to become null again.
            gpuData = new byte[mWidth * mHeight * 4];
            gpuDataBuf = ByteBuffer.wrap(gpuData);
            intervals = (long) (1000.0f / fps);
            display = mMediaProjection.createVirtualDisplay("Capturing Display",
                    mWidth, mHeight, 1, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    mSourceSurface, mCallback, new Handler(Looper.getMainLooper()));

            SDKToolkit.INKELOGE("ljc", "screen capture onStart");
            // Schedules the first draw. From then on each run queues itself again.
            queueEvent(mDrawTask);
        }

        long lastOKTime = 0;

        /**
         * Only records when a frame last arrived. The draw loop compares this time against
         * mSCFreezeTimeout.
         */
        private final SurfaceTexture.OnFrameAvailableListener mOnFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {

            public void onFrameAvailable(SurfaceTexture st) {
                lastOKTime = System.currentTimeMillis();
            }
        };

        @Override
        public void onStop() {

            SDKToolkit.INKELOGE("ljc", "screen capture onStop 1");
            // When a capture surface exists, the drawer is released after captureSurface.makeCurrent() and
            // before captureSurface.release(). The second check handles the hard-surface path, which
            // has no capture surface.
            if (captureSurface != null) {
                captureSurface.makeCurrent();
                if (mDrawer != null) {
                    mDrawer.release();
                    mDrawer = null;
                }
                captureSurface.release();
                captureSurface = null;
            }
            if (mDrawer != null) {
                mDrawer.release();
                mDrawer = null;
            }
            if (mSourceSurface != null) {
                mSourceSurface.release();
                mSourceSurface = null;
            }
            if (mSourceTexture != null) {
                mSourceTexture.release();
                mSourceTexture = null;
            }
            if (eglBase != null) {
                eglBase.release();
                eglBase = null;
            }
            if (mEncoderSurface != null) {
                mEncoderSurface.release();
                mEncoderSurface = null;
            }
            // Makes the task's own EGL context current again after its surfaces are released.
            makeCurrent();

            if (display != null) {
                display.release();
            }
            if (mMediaProjection != null) {
                mMediaProjection = null;
            }
            // Signals stopCapture, which is polling for this, that teardown is complete.
            gpuData = null;
            SDKToolkit.INKELOGE("ljc", "screen capture onStop");

        }

        @Override
        public boolean onError(Exception e) {
            return false;
        }

        @Override
        public Object processRequest(int request, int arg1, int arg2, Object obj) {
            return null;
        }

        private final Runnable mDrawTask = new Runnable() {
            public void run() {
                // Waits up to intervals ms for the next frame slot. notifyAll in stopCapture cuts
                // the wait short. An interrupt ends the loop without requeuing.
                synchronized (mSync) {
                    if (!requestDraw) {
                        try {
                            mSync.wait(intervals);
                            requestDraw = false;
                        } catch (final InterruptedException e) {
                            return;
                        }
                    }
                }
                if (!mIsRecording) {
                    releaseSelf();
                    return;
                }

                // Latches the newest screen frame into mTexId and fetches its texture transform
                // for the draw.
                mSourceTexture.updateTexImage();
                mSourceTexture.getTransformMatrix(mTexMatrix);
                requestDraw = false;

                long nt = System.currentTimeMillis();
                // Fires 601 at most once per timeout period: lastOKTime is reset to now, so the
                // next report needs another full period without frames.
                if (nt - lastOKTime > mSCFreezeTimeout) {
                    SDKToolkit.INKELOGE("ljc", "sc frame update stoped timeout:" + (nt - lastOKTime));
                    lastOKTime = nt;
                    if (mVideoSender != null)
                        mVideoSender.sendEvent(601);
                }

                if (useHardSurface) {

                    // Set by the encoder's surface-change listener. The EGL surface is rebuilt
                    // here, on the GL thread, from the encoder's current input surface.
                    if (needChangeEncodeSurface) {
                        if (mEncoderSurface != null) {
                            mEncoderSurface.release();
                        }
                        mEncoderSurface = getEgl().createFromSurface(mH264Encoder.curEncoderSurface);
                        needChangeEncodeSurface = false;
                        SDKToolkit.INKELOGE("ljc", "mEncoderSurface changed");
                        SDKToolkit.sdkLogString(5, "mEncoderSurface change:" + mEncoderSurface);
                    }

                    if (mEncoderSurface != null) {
                        mEncoderSurface.makeCurrent();
                        if (showWaterMark) {
                            mDrawer.draw(mTexId, mbTexId, mTexMVPMatrix, mTexMatrix, mbTexMatrix, 0);
                        } else {
                            mDrawer.draw(mTexId, -1, mTexMVPMatrix, mTexMatrix, null, 0);
                        }
                        mEncoderSurface.swap();
                    } else if (mH264Encoder != null && mEncoderSurface == null) {
                        SDKToolkit.INKELOGE("ljc", "mEncoderSurface get");
                        SDKToolkit.sdkLogString(5, "sr get mEncoderSurface OK");
                        mH264Encoder.setSurfaceChnageListener(new H264Encoder.SurfaceChnageListener() {
                            @Override
                            public void onEncodeSurfaceChanged() {
                                needChangeEncodeSurface = true;
                            }
                        });
                        mEncoderSurface = getEgl().createFromSurface(mH264Encoder.curEncoderSurface);
                    }
                    if (mVideoSender != null) {
                        // On this path the frame goes to the encoder through the GL surface, and
                        // gpuData is passed along unread.
                        mVideoSender.previewFrame(gpuData);
                        if (mH264Encoder == null)
                            mH264Encoder = (H264Encoder) mVideoSender.getHWEncoder();
                    }
                } else {
                    captureSurface.makeCurrent();
                    mDrawer.draw(mTexId, mbTexId, mTexMVPMatrix, mTexMatrix, null, 0);
                    captureSurface.swap();
                    if (mVideoSender != null) {
                        gpuDataBuf.clear();
                        long nt1 = System.currentTimeMillis();
                        // Uses the PBO read when GLES3 loaded, otherwise a direct glReadPixels
                        // into the wrapped gpuData. Both fill the same array that is then sent.
                        if (glHandle != 0) {
                            readPbo();
                        } else {
                            GLES20.glReadPixels(0, 0, mWidth, mHeight,
                                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, gpuDataBuf);
                        }
                        long nt2 = System.currentTimeMillis();
                        SDKToolkit.INKELOGE("ljc", "++++++++read pbo time:" + (nt2 - nt1));
                        mVideoSender.previewFrame(gpuData);
                    }
                }
                makeCurrent();
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                GLES20.glFlush();
                queueEvent(this);
            }
        };
    }

    /**
     * When the virtual display stops, event 601 goes to the listener, the same code the draw loop
     * sends for a stalled frame source.
     */
    private final VirtualDisplay.Callback mCallback = new VirtualDisplay.Callback() {
        public void onPaused() {
            SDKToolkit.INKELOGE("ljc", "mediaProjection onPaused");
        }

        public void onResumed() {
            SDKToolkit.INKELOGE("ljc", "mediaProjection onResumed");
        }

        public void onStopped() {
            SDKToolkit.INKELOGE("ljc", "mediaProjection onStopped");
            if (mEventListener != null)
                mEventListener.onVideoEvent(601);
        }
    };

    private final MediaProjection.Callback mCallback2 = new MediaProjection.Callback() {
        public void onStop() {
            SDKToolkit.INKELOGE("ljc", "mediaProjection onStopped 2");
        }
    };
}
