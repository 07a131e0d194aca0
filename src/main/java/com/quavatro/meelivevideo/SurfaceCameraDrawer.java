/*
 * Renders YUV camera preview frames onto an Android Surface with OpenGL ES on a background thread.
 * init starts that thread, which builds the EGL context, render surface, shader program and
 * placeholder textures in innerInit, then calls Draw about every 40 ms. Producers hand frames in
 * through the update methods, either by copying into storeDatabuf under dataCopyLock or by
 * queueing an upload in mRunOnDraw; Draw turns the latest data into Y, U and V textures and draws
 * a full-screen quad. Surface changes pass through mNewSurface and are applied in Draw under
 * mRenderSurfaceLock, while stop, setNewSurface, init and release steer the loop through volatile
 * flags and drawSyncObj.
 */
package com.quavatro.meelivevideo;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.quavatro.glrender.egl.EGLBase;
import com.quavatro.glrender.util.OpenGlUtils;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import static android.opengl.GLES20.*;

public class SurfaceCameraDrawer {

    /**
     * Two floats of four bytes each per vertex, matching COORDS_PER_VERTEX, so attributes are read
     * tightly packed from both FloatBuffers.
     */
    private static final int VERTEX_STRIDE = 8;//stride = 8个字节


    private int mTextureHandle;
    private int mVertexHandle;


    private static final int COORDS_PER_VERTEX = 2;//坐标分量

    /**
     * Direct, native-order buffers filled in innerInit; mTextureBuffer is rewritten in place by
     * adjustImageRotation while mVertexBuffer stays fixed.
     */
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTextureBuffer;
    protected ByteBuffer mGLRgbBuffer;

    private EGLBase eglBase;
    private EGLBase.IEglSurface renderSurface;

    private int mProgramId;

    private final String mVertexShader = "" +
            "attribute vec4 position;\n" +
            "attribute vec2 inputTexture;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main(){\n" +
            "gl_Position = position;\n" +
            "textureCoordinate = inputTexture;\n" +
            "}\n";

    private String mFragmentShader;

    /**
     * Samples three single-channel planes, subtracts 0.5 from each chroma sample to centre it on
     * zero, and converts to RGB with fixed coefficients.
     */
    private final String mI420FragmentShader = "" +
            "varying lowp vec2 textureCoordinate;\n" +
            "uniform sampler2D SamplerY;\n" +
            "uniform sampler2D SamplerU;\n" +
            "uniform sampler2D SamplerV;\n" +
            "void main(void)\n" +
            "{\n" +
            "mediump vec3 yuv;\n" +
            "lowp vec3 rgb;\n" +
            "yuv.x = texture2D(SamplerY, textureCoordinate).r;\n" +
            "yuv.y = texture2D(SamplerU, textureCoordinate).r - 0.5;\n" +
            "yuv.z = texture2D(SamplerV, textureCoordinate).r - 0.5;\n" +
            "highp float  r = yuv.x + 1.4075 * yuv.z;\n" +
            "highp float  g = yuv.x - 0.3455 * yuv.y - 0.7169 * yuv.z;\n" +
            "highp float  b = yuv.x + 1.7790 * yuv.y;\n" +
            "gl_FragColor = vec4(r,g,b, 1.0);\n" +
            "}\n";

    /**
     * Uses a single interleaved chroma texture: V comes from the red channel and U from alpha of
     * the same texel, so each interleaved byte pair has to arrive in those two channels.
     */
    private final String mNV21FragmentShader = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D SamplerY;\n" +
            "uniform sampler2D SamplerU;\n" +
            "void main(void)\n" +
            "{\n" +
            "mediump vec3 yuv;\n" +
            "lowp vec3 rgb;\n" +
            "yuv.x = texture2D(SamplerY, textureCoordinate).r;\n" +
            "yuv.y = texture2D(SamplerU, textureCoordinate).a - 0.5;\n" +
            "yuv.z = texture2D(SamplerU, textureCoordinate).r - 0.5;\n" +
            "highp float  r = yuv.x + 1.4075 * yuv.z;\n" +
            "highp float  g = yuv.x - 0.3455 * yuv.y - 0.7169 * yuv.z;\n" +
            "highp float  b = yuv.x + 1.7790 * yuv.y;\n" +
            "gl_FragColor = vec4(r,g,b, 1.0);\n" +
            "}\n";


    /*texture*/
    private int mTextureId = -1;
    /**
     * -1 means no texture yet; each id is passed back into the OpenGlUtils load calls, and the
     * returned id is stored again.
     */
    private int mTextureYId = -1;
    private int mTextureUId = -1;
    private int mTextureVId = -1;

    private int mYUniformId = 0;
    private int mUUniformId = 0;
    private int mVUniformId = 0;

    private int mExternalTextureId = -1;

    /**
     * Each array holds six u,v pairs, matched index by index with the six vertices of
     * mVertexPoints, so a different table rotates or mirrors the image without moving the quad.
     */
    private final float mTexturePoints0[] = {
            1.0f, 0.0f,//右上
            1.0f, 1.0f,//右下
            0.0f, 1.0f,//左下
            1.0f, 0.0f,//右上
            0.0f, 1.0f,//左下
            0.0f, 0.0f//左上
    };
    private final float mTexturePoints270[] = {
            0.0f, 1.0f, //左下
            1.0f, 1.0f,//右下
            1.0f, 0.0f, //右上
            0.0f, 1.0f, //左下
            1.0f, 0.0f, //右上
            0.0f, 0.0f, //左上
    };

    private final float mTexturePoints90[] = {
            1.0f, 1.0f, //右下
            0.0f, 1.0f, //左下
            0.0f, 0.0f, //左上
            1.0f, 1.0f, //右下
            0.0f, 0.0f, //左上
            1.0f, 0.0f, //右上
    };

    private final float mTexturePoints270flip[] = {
            0.0f, 0.0f, //左上
            1.0f, 0.0f, //右上
            1.0f, 1.0f, //右下
            0.0f, 0.0f, //左上
            1.0f, 1.0f, //右下
            0.0f, 1.0f, //左下
    };

    private final float mTexturePoints90flip[] = {
            1.0f, 0.0f, //右上
            0.0f, 0.0f, //左上
            0.0f, 1.0f, //左下
            1.0f, 0.0f, //右上
            0.0f, 1.0f, //左下
            1.0f, 1.0f, //右下

    };

    /**
     * Two triangles, (-1,-1),(-1,1),(1,1) and (-1,-1),(1,1),(1,-1), that together cover the whole
     * clip space.
     */
    private final float mVertexPoints[] = {
            -1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, 1.0f,
            1.0f, -1.0f
    };


    /**
     * Tasks queued from any thread and run on the draw thread in Draw after glUseProgram, so they
     * can issue GL calls against the current context.
     */
    protected final Queue<Runnable> mRunOnDraw = new LinkedList<>();
    protected final Queue<Runnable> mRunOnDrawEnd = new LinkedList<>();

    /**
     * mRenderSurfaceLock guards creating, swapping and releasing renderSurface; drawSyncObj is the
     * monitor the draw thread parks on while stopped.
     */
    private Object mRenderSurfaceLock = new Object();
    private final Object drawSyncObj = new Object();
    private boolean isRenderYuvBuffer = true;
    private boolean isRenderI420Buffer = true;

    /**
     * isDrawRuning asks the loop to keep going, drawThreadIsRuning reports that the thread has not
     * yet left it, and isDrawThreadHang parks the loop; isUpdataStop makes Draw skip frames until
     * the next update call.
     */
    private volatile boolean isDrawRuning = false;
    private volatile boolean drawThreadIsRuning = false;
    private volatile boolean isDrawThreadHang = false;
    private boolean isUpdataStop = false;


    private Surface mSurface;
    private Surface mNewSurface;

    private int mPreviewWidth;
    private int mPreviewHeight;

    private static final boolean DEBUG_TIME = false;
    private static final boolean DEBUG = false;
    private static final String TAG = "Preview";

    private static boolean mIsShowBeautyFace = true;

    private long mStartTime;
    
    /**
     * A single worker, so innerInit, every Draw and every queued GL task run on the same thread
     * that owns the EGL context.
     */
    private ExecutorService mThreadPool = Executors.newSingleThreadExecutor(new ThreadFactory() {
        AtomicInteger atomic = new AtomicInteger();


        @Override
        public Thread newThread(Runnable r) {
            int b = atomic.getAndIncrement();
            return new Thread(r, "SuefaceCameraDrawer" + b);
        }
    });


    public interface DrawerListener {
        void onReady(SurfaceTexture surfaceTexture);
    }

    /**
     * The SurfaceTexture is built on the external texture in innerInit and handed to mListener
     * through onReady.
     */
    private DrawerListener mListener;
    private SurfaceTexture mSurfaceTexture;

    public SurfaceCameraDrawer() {

    }

    /**
     * Holds the most recent frame copied by updateNV21Buffer or updateYV12Buffer; Draw reads it
     * under dataCopyLock so a copy is never half done while planes are uploaded.
     */
    private ByteBuffer storeDatabuf = null;
    private final Object dataCopyLock = new Object();

    /**
     * One render pass: under mRenderSurfaceLock it applies any pending surface change and makes
     * the context current, then runs queued tasks, uploads the stored frame, binds the textures,
     * draws the quad and swaps buffers.
     */
    public void Draw() {
        synchronized (mRenderSurfaceLock) {
            // Nothing is drawn before the first frame is stored or queued, after clearOldFrames, or
            // without a render surface. A missing render surface is rebuilt here from a pending
            // Surface, and drawing resumes on the next pass.
            if (isUpdataStop || renderSurface == null || (storeDatabuf == null && mRunOnDraw.isEmpty())) {
                SDKToolkit.INKELOGE("ljc", "renderSurface:" + renderSurface + " mSurface:" + mSurface + " mNewSurface:" + mNewSurface);
                if (renderSurface == null && mNewSurface != null) {
                    mSurface = mNewSurface;
                    renderSurface = eglBase.createFromSurface(mSurface);
                }
                return;
            } else {
                // A changed mNewSurface releases the old EGL surface first; a null new surface
                // leaves nothing to draw on, so this pass ends.
                if (mSurface != mNewSurface) {
                    mSurface = mNewSurface;
                    renderSurface.release();
                    if (mNewSurface == null) {
                        SDKToolkit.INKELOGE("ljc", "renderSurface release");
                        renderSurface = null;
                        return;
                    }
                    renderSurface = eglBase.createFromSurface(mSurface);
                }

                // GL calls after this point target this surface's context, so it must be current
                // before glUseProgram.
                renderSurface.makeCurrent();
            }
        }

        glUseProgram(mProgramId);
        // Queued tasks run after glUseProgram, so uniforms set by setFloat land on this program.
        runAll(mRunOnDraw);
        synchronized (dataCopyLock) {
            if (isRenderI420Buffer) {
                // The stored frame must hold a full Y plane plus two quarter-size planes; for
                // 640x480 that is 307200 + 2 * 76800 = 460800 bytes.
                if (storeDatabuf != null && mPreviewWidth * mPreviewHeight * 3 / 2 <= storeDatabuf.array().length) {
                    ByteBuffer bufferu = ByteBuffer.allocate(mPreviewWidth * mPreviewHeight / 4);
                    ByteBuffer bufferv = ByteBuffer.allocate(mPreviewWidth * mPreviewHeight / 4);
                    // Here the plane right after Y goes to the V texture and the last one to the U
                    // texture; for 640x480 V starts at byte 307200 and U at 384000, each 76800
                    // bytes loaded as 320x240.
                    System.arraycopy(storeDatabuf.array(), mPreviewWidth * mPreviewHeight, bufferv.array(), 0, mPreviewWidth * mPreviewHeight / 4);
                    System.arraycopy(storeDatabuf.array(), mPreviewWidth * mPreviewHeight * 5 / 4, bufferu.array(), 0, mPreviewWidth * mPreviewHeight / 4);
                    mTextureYId = OpenGlUtils.loadYUVTexture(storeDatabuf, mPreviewWidth, mPreviewHeight, mTextureYId);
                    mTextureUId = OpenGlUtils.loadYUVTexture(bufferu, mPreviewWidth / 2, mPreviewHeight / 2, mTextureUId);
                    mTextureVId = OpenGlUtils.loadYUVTexture(bufferv, mPreviewWidth / 2, mPreviewHeight / 2, mTextureVId);
                }

            } else if (storeDatabuf != null) {
                // Semi-planar layout: a Y plane of width*height bytes followed by one interleaved
                // chroma plane of half that size, for 640x480 a 153600-byte block loaded as a
                // 320x240 texture.
                int minlength = mPreviewWidth * mPreviewHeight;
                byte[] data = storeDatabuf.array();
                int datalength = data.length;
                int uvlength = mPreviewWidth * mPreviewHeight;
                if ((minlength + uvlength / 2) <= datalength) {
                    ByteBuffer bufferuv = ByteBuffer.allocate(uvlength / 2);
                    System.arraycopy(data, minlength, bufferuv.array(), 0, uvlength / 2);
                    mTextureYId = OpenGlUtils.loadYUVTexture(storeDatabuf, mPreviewWidth, mPreviewHeight, mTextureYId);
                    mTextureUId = OpenGlUtils.loadUVTexture(bufferuv, mPreviewWidth / 2, mPreviewHeight / 2, mTextureUId);
                }

            }
        }


        glVertexAttribPointer(mTextureHandle, COORDS_PER_VERTEX, GL_FLOAT, false, VERTEX_STRIDE, mTextureBuffer);
        glVertexAttribPointer(mVertexHandle, COORDS_PER_VERTEX, GL_FLOAT, false, VERTEX_STRIDE, mVertexBuffer);

        glEnableVertexAttribArray(mTextureHandle);
        glEnableVertexAttribArray(mVertexHandle);

        // Texture units 0, 1 and 2 carry Y, U and V, and each sampler uniform is set to its unit's
        // number.
        glActiveTexture(GL_TEXTURE0);
        if (!isRenderYuvBuffer) {
            glBindTexture(GL_TEXTURE_2D, mTextureId);
            glUniform1i(glGetUniformLocation(mProgramId, "inputTexture"), 0);

        } else {

            glBindTexture(GL_TEXTURE_2D, mTextureYId);
            glUniform1i(mYUniformId, 0);

            glActiveTexture(GL_TEXTURE1);
            glBindTexture(GL_TEXTURE_2D, mTextureUId);
            glUniform1i(mUUniformId, 1);

            // The NV21 program has no SamplerV, so the third unit is bound only for I420.
            if (isRenderI420Buffer) {
                glActiveTexture(GL_TEXTURE2);
                glBindTexture(GL_TEXTURE_2D, mTextureVId);
                glUniform1i(mVUniformId, 2);
            }

        }


        // 12 floats / 2 = 6 vertices, the two triangles of the quad.
        glDrawArrays(GL_TRIANGLES, 0, mVertexPoints.length / 2);


        glDisableVertexAttribArray(mVertexHandle);
        glDisableVertexAttribArray(mTextureHandle);

        // renderSurface is read again under the lock that guards its replacement and release.
        synchronized (mRenderSurfaceLock) {
            if (renderSurface != null)
                renderSurface.swap();
        }
    }

    /**
     * Only 90, -90, 270 and -270 change the coordinates; -90 and -270 pick mirrored tables. Any
     * other value, 0 included, keeps the current ones. Nothing happens before innerInit has
     * created mTextureBuffer.
     */
    public void adjustImageRotation(int directionFlag) {
        if (mTextureBuffer == null) {
            return;
        }

        SDKToolkit.INKELOGE("ljc", "sf drawer adjustImageRotation:" + directionFlag);


        // other angles leave the texture coordinates unchanged
        float[] textureCords = null;

        switch (directionFlag) {
            case 90:
                textureCords = mTexturePoints90;
                break;
            case -90:
                textureCords = mTexturePoints90flip;
                break;
            case -270:
                textureCords = mTexturePoints270flip;
                break;
            case 270:
                textureCords = mTexturePoints270;
                break;
        }
        if (textureCords != null) {
            // The buffer position was reset to 0 after the last write, so this overwrites all 12
            // floats.
            mTextureBuffer.put(textureCords);
        }
        mTextureBuffer.position(0);
    }

    /**
     * The first call records the surface, the I420 or NV21 mode and the size, then starts the draw
     * thread. Later calls while it runs only update the size, wake a parked thread and resend the
     * SurfaceTexture. setDrawerListener must come first, because both paths call mListener.
     */
    public void init(Surface surface, boolean isrenderI420Buffer, int renderW, int renderH) {

        isRenderI420Buffer = isrenderI420Buffer;

        if (mSurface == null) {
            mSurface = surface;
        }
        if (mNewSurface == null) {
            mNewSurface = surface;
        }

        mPreviewWidth = renderW;
        mPreviewHeight = renderH;
        // Clearing the hang flag before notify keeps the woken thread from parking again on its
        // next check.
        if (isDrawRuning) {
            isDrawThreadHang = false;

            synchronized (drawSyncObj) {
                drawSyncObj.notify();
            }
            //更新surface
            if (mSurfaceTexture != null)
                mListener.onReady(mSurfaceTexture);
            return;
        }
        //执行绘制的启动线程
        isDrawRuning = true;
        // Both flags are set before the task is queued, so a second init or a release that comes
        // right away sees a running loop.
        drawThreadIsRuning = true;
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                SDKToolkit.INKELOGE("ljc", "texture view draw thread in");


                //init
                innerInit(mSurface, mPreviewWidth, mPreviewHeight);

                // At most about 25 passes per second: each pass sleeps 40 ms before Draw, plus the
                // draw time.
                while (isDrawRuning) {

                    // After stop(), a surface already cleared to null gets its EGL surface
                    // released before the thread parks; with a surface still set, the render
                    // surface is kept for resuming.
                    if (isDrawThreadHang) {
                        if (mNewSurface == null) {
                            mSurface = mNewSurface;

                            synchronized (mRenderSurfaceLock) {
                                if (renderSurface != null) {
                                    renderSurface.release();
                                    renderSurface = null;
                                }
                            }

                            SDKToolkit.INKELOGE("ljc", "renderSurface release 2");
                        }
                        synchronized (drawSyncObj) {
                            try {
                                SDKToolkit.INKELOGE("ljc", "drawSyncObj lock");
                                // Rechecked under the monitor so a notify from init or release
                                // that came first does not leave the thread waiting.
                                if (isDrawThreadHang && isDrawRuning) {
                                    drawSyncObj.wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Draw();
                }

                // On exit the EGL surface is released on this thread, and clearing
                // drawThreadIsRuning afterwards lets release() and finalize() go on.
                synchronized (mRenderSurfaceLock) {
                    if (renderSurface != null) {
                        renderSurface.release();
                        renderSurface = null;
                    }
                }
                drawThreadIsRuning = false;
                SDKToolkit.INKELOGE("ljc", "texture view draw thread exit");
            }
        });
    }

    /**
     * Runs once on the draw thread when it starts. It makes the EGL base and the render surface,
     * fills the vertex and texture buffers, builds the program for the chosen YUV mode, uploads a
     * blank frame and publishes the SurfaceTexture.
     */
    private void innerInit(Surface surface, int renderW, int renderH) {
        if (eglBase == null) {
            eglBase = EGLBase.createFrom(2, null, false, 0, false);
        }

        if (surface != null) {
            synchronized (mRenderSurfaceLock) {
                if (renderSurface != null)
                    renderSurface.release();
                renderSurface = eglBase.createFromSurface(surface);
            }
        }


        // 12 floats * 4 bytes = 48 bytes, room for any one of the six-vertex texture tables.
        ByteBuffer set = ByteBuffer.allocateDirect(mTexturePoints270.length * 4);
        set.order(ByteOrder.nativeOrder());
        mTextureBuffer = set.asFloatBuffer();
        mTextureBuffer.put(mTexturePoints0);
        mTextureBuffer.position(0);


        ByteBuffer set2 = ByteBuffer.allocateDirect(mVertexPoints.length * 4);
        set2.order(ByteOrder.nativeOrder());
        mVertexBuffer = set2.asFloatBuffer();
        mVertexBuffer.put(mVertexPoints);
        mVertexBuffer.position(0);

        if (isRenderI420Buffer) {
            mFragmentShader = mI420FragmentShader;
        } else {
            mFragmentShader = mNV21FragmentShader;
        }

        // The program and the texture uploads in setPreviewSize need a current context on this
        // thread.
        synchronized (mRenderSurfaceLock) {
            if (renderSurface != null)
                renderSurface.makeCurrent();
        }


        mProgramId = com.quavatro.glrender.util.ShaderUtil.createProgram(mVertexShader, mFragmentShader);
        mTextureHandle = glGetAttribLocation(mProgramId, "inputTexture");
        mVertexHandle = glGetAttribLocation(mProgramId, "position");
        mYUniformId = glGetUniformLocation(mProgramId, "SamplerY");
        mUUniformId = glGetUniformLocation(mProgramId, "SamplerU");
        // SamplerV is not declared in the NV21 shader, so GL reports -1 for it there.
        mVUniformId = glGetUniformLocation(mProgramId, "SamplerV");

        // mGLRgbBuffer is still null on the first call, so this always uploads the placeholder
        // textures at the current size.
        setPreviewSize(mPreviewWidth, mPreviewHeight);

        // The SurfaceTexture is created only once and kept across later calls.
        mExternalTextureId = OpenGlUtils.genTexture();
        if (mSurfaceTexture == null) {
            mSurfaceTexture = new SurfaceTexture(mExternalTextureId);
        }
        mListener.onReady(mSurfaceTexture);
    }

    /**
     * Defers the uniform write to the draw thread, where the program is current during the next
     * Draw.
     */
    protected void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                glUniform1f(location, floatValue);
            }
        });
    }

    protected void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }

    protected void runOnDrawEnd(final Runnable runnable) {
        synchronized (mRunOnDrawEnd) {
            mRunOnDrawEnd.add(runnable);
        }
    }

    /**
     * Holds the queue lock for the whole batch, so producers calling runOnDraw block until the
     * queued tasks have run.
     */
    private void runAll(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }


    /**
     * Queues an upload of a planar frame where the plane after Y is U and the last is V. A task is
     * queued only when none is pending, so frames that arrive meanwhile are dropped. data is read
     * when the task runs, so its contents must stay valid until then.
     */
    public void updateI420Buffer(final ByteBuffer data, final int width, final int height) {
        isUpdataStop = false;
        if (mRunOnDraw.isEmpty()) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    ByteBuffer bufferu = ByteBuffer.allocate(width * height / 4);
                    ByteBuffer bufferv = ByteBuffer.allocate(width * height / 4);
                    // For 640x480, U is copied from byte 307200 and V from 384000, 76800 bytes
                    // each.
                    System.arraycopy(data.array(), width * height, bufferu.array(), 0, width * height / 4);
                    System.arraycopy(data.array(), width * height * 5 / 4, bufferv.array(), 0, width * height / 4);

                    mTextureYId = OpenGlUtils.loadYUVTexture(data, width, height, mTextureYId);
                    mTextureUId = OpenGlUtils.loadYUVTexture(bufferu, width / 2, height / 2, mTextureUId);
                    mTextureVId = OpenGlUtils.loadYUVTexture(bufferv, width / 2, height / 2, mTextureVId);
                }
            });
        }
    }

    /**
     * Copies the first width*height*3/2 bytes of the frame into storeDatabuf, 460800 bytes for
     * 640x480. Draw reads the layout set by the mode given to init, not by which update method was
     * called.
     */
    public void updateNV21Buffer(final ByteBuffer data, final int width, final int height) {
        // The store is sized from the first frame only, so a later, larger frame makes arraycopy
        // throw IndexOutOfBoundsException.
        if ((storeDatabuf == null)){
            storeDatabuf = ByteBuffer.allocate(width * height * 3/2);
        }
        synchronized (dataCopyLock){
            System.arraycopy(data.array(), 0, storeDatabuf.array(), 0, width * height * 3/2);
        }
        isUpdataStop = false;
    }

    /**
     * Does the same work as updateNV21Buffer.
     */
    public void updateYV12Buffer(final ByteBuffer data, final int width, final int height) {
        if ((storeDatabuf == null)){
            storeDatabuf = ByteBuffer.allocate(width * height * 3/2);
        }
        synchronized (dataCopyLock){
            System.arraycopy(data.array(), 0, storeDatabuf.array(), 0, width * height * 3/2);
        }
        isUpdataStop = false;
    }

    /**
     * Skipped unless the size changed or nothing was allocated yet. It allocates width*height*4
     * zero bytes and uploads them as the Y plane, with chroma set to 128. After the 0.5 offset in
     * the shader the chroma is zero, so each channel equals Y = 0 and the first frame is black.
     */
    private void setPreviewSize(int width, int height) {
        if (mGLRgbBuffer == null || mPreviewWidth != width || mPreviewHeight != height) {
            mPreviewWidth = width;
            mPreviewHeight = height;
            int size = mPreviewWidth * mPreviewHeight;
            mGLRgbBuffer = ByteBuffer.allocate(size * 4);

            if (!isRenderYuvBuffer) {
                mTextureId = OpenGlUtils.loadTexture(mGLRgbBuffer, width, height, mTextureId);
            } else {
                ByteBuffer bufferu = null;
                ByteBuffer bufferv = null;
                if (isRenderI420Buffer) {
                    bufferu = ByteBuffer.allocate(size / 4);
                    bufferv = ByteBuffer.allocate(size / 4);

                    // For 640x480 each I420 chroma plane is 76800 bytes, while the interleaved
                    // NV21 plane below is 153600.
                    for (int i = 0; i < size / 4; i++) {
                        bufferu.array()[i] = (byte) 128;
                        bufferv.array()[i] = (byte) 128;
                    }

                    mTextureYId = OpenGlUtils.loadYUVTexture(mGLRgbBuffer, width, height, mTextureYId);
                    mTextureUId = OpenGlUtils.loadYUVTexture(bufferu, width / 2, height / 2, mTextureUId);
                    mTextureVId = OpenGlUtils.loadYUVTexture(bufferv, width / 2, height / 2, mTextureVId);

                } else {

                    ByteBuffer buffer = ByteBuffer.allocate(size / 2);
                    for (int i = 0; i < size / 2; i++) {
                        buffer.array()[i] = (byte) 128;
                    }

                    mTextureYId = OpenGlUtils.loadYUVTexture(mGLRgbBuffer, width, height, mTextureYId);
                    mTextureUId = OpenGlUtils.loadUVTexture(buffer, width / 2, height / 2, mTextureUId);
                }
            }
        }
    }


    /**
     * Both ratios are fixed at 1.0.
     */
    public float getHorizontalTexelOffsetRatio() {
        return 1.0f;
    }

    public float getVerticalTexelOffsetRatio() {
        return 1.0f;
    }

    public SurfaceTexture getTexture() {
        return mSurfaceTexture;
    }

    /**
     * Stops the loop, wakes a parked thread and waits for it to leave, then frees the EGL base and
     * the SurfaceTexture. If the thread never started, the wait ends at once.
     */
    public void release() {

        isDrawRuning = false;
        synchronized (drawSyncObj) {
            drawSyncObj.notify();
        }
        // Only the draw thread clears this flag, so calling release from that thread would never
        // return.
        while (drawThreadIsRuning) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }

        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        mSurface = null;
        mNewSurface = null;

        SDKToolkit.INKELOGE("ljc", "sfDrawer release");
    }

    /**
     * Takes effect at the top of the next loop pass, after any Draw already under way.
     */
    public void stop() {
        isDrawThreadHang = true;
        SDKToolkit.INKELOGE("ljc", "sfDrawer Stoped");
    }

    /**
     * Draw then returns early until an update method clears the flag, and queued uploads are
     * discarded.
     */
    public void clearOldFrames() {
        isUpdataStop = true;
        mRunOnDraw.clear();
        SDKToolkit.INKELOGE("ljc", "sfDrawer clearOldFrames");
    }

    /**
     * The next Draw swaps to this surface, or releases the render surface when it is null. The
     * notify wakes a stopped thread for one pass only; the hang flag stays set, so it parks again
     * after that pass.
     */
    public void setNewSurface(Surface surface) {
        mNewSurface = surface;

        synchronized (drawSyncObj) {
            drawSyncObj.notify();
        }
        SDKToolkit.INKELOGE("ljc", "sfdrawer setNewSurface:" + surface);
    }

    /**
     * mNewSurface is set here because init replaces mSurface and mNewSurface only when they are
     * null.
     */
    public void setNewSurface(Surface surface, boolean isrenderI420Buffer, int renderW, int renderH) {

        mNewSurface = surface;
        init(surface, isrenderI420Buffer, renderW, renderH);
    }

    public int getTextureId() {
        return mTextureId;
    }

    public int getTextureYId() {
        return mTextureYId;
    }

    public int getTextureUId() {
        return mTextureUId;
    }

    public int getTextureVId() {
        return mTextureVId;
    }

    public int getExternalTextureId() {
        return mExternalTextureId;
    }

    public int getProgramId() {
        return mProgramId;
    }

    /**
     * Unlike release, this neither wakes a parked thread nor waits or frees EGL resources. After
     * shutdown, a later init fails with RejectedExecutionException from execute.
     */
    public void onDestroy() {
        isDrawRuning = false;
        mThreadPool.shutdown();
    }

    /**
     * Repeats release on the finalizer thread and also drops the stored frame.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        isDrawRuning = false;
        synchronized (drawSyncObj) {
            drawSyncObj.notify();
        }
        while (drawThreadIsRuning) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }

        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        mSurface = null;
        mNewSurface = null;

        if (storeDatabuf != null) {
            storeDatabuf = null;
        }

        SDKToolkit.INKELOGE("ljc", "sfDrawer finalize");
    }

    /**
     * Must be set before init, since innerInit and the re-init path call onReady on it without a
     * null check.
     */
    public void setDrawerListener(DrawerListener lis) {
        mListener = lis;
    }
}
