/*
 * Plays a video whose frames hold an alpha half and a color half side by side, and draws the
 * result with GL so that transparent pixels stay transparent. onSurfaceCreated builds the shader
 * program, an external texture and a SurfaceTexture, then posts attachSurfaceTexture to the main
 * thread, which wraps that texture in a Surface and calls openVideo. openVideo needs both a URI
 * and that texture, so setVideoUri may come before or after the surface exists. Each decoded frame
 * triggers onFrameAvailable, which flags the frame and requests a render, and onDrawFrame latches
 * it into the texture. The quad is drawn only while canDraw is set, from the rendering-start info
 * event until completion, and currentState with targetState lets a start() made before preparation
 * run once onPrepared arrives.
 */
package com.galleza.common.videogiftview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.widget.Toast;

import com.galleza.soulmatch.GLRenderer;
import com.galleza.soulmatch.GlHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 使用GLTextureView作为渲染View，可灵活控制显示
 */
public class GLTextureVideoView extends GLTextureView implements GLRenderer,
  SurfaceTexture.OnFrameAvailableListener, MediaPlayer.OnVideoSizeChangedListener {

  // Player states
  private static final int MSG_STATE_ERROR = -1;
  /**
   * Values stored in currentState and targetState, with 0 meaning no player; isPlaybackReady
   * treats 0, OPENING and ERROR as not ready.
   */
  private static final int MSG_STATE_OPENING = 1;
  private static final int MSG_STATE_PREPARE = 2;
  private static final int MSG_STATE_PLAY = 3;
  private static final int MSG_STATE_COMPLETED = 5;

  /**
   * Bound to textureId; onDrawFrame calls updateTexImage on it to pull the newest decoded frame
   * into that texture.
   */
  private SurfaceTexture surfaceTexture;
  private Uri videoUri;
  private MediaPlayer mediaPlayer;
  private MediaPlayer.OnErrorListener errorListener;
  private MediaPlayer.OnPreparedListener preparedListener;
  private MediaPlayer.OnCompletionListener completionListener;
  private MediaPlayer.OnInfoListener infoListener;
  private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
  /**
   * Once attached, the same object as surfaceTexture, used by the main-thread code; it is released
   * when replaced or when the view detaches.
   */
  private SurfaceTexture displayTexture;
  private Surface surface;

  /**
   * Set by onFrameAvailable and consumed by onDrawFrame, so each frame signal leads to a single
   * updateTexImage.
   */
  private AtomicBoolean frameAvailable = new AtomicBoolean(false);
  /**
   * True from the first rendered frame until playback completes; while false, onDrawFrame only
   * clears to transparent.
   */
  private AtomicBoolean canDraw = new AtomicBoolean(false);
  private Handler handler;

  private int programId;
  private GlHelper.Uniform[] uniforms;
  private GlHelper.Attribute[] attributes;
  private int textureId = 0;
  private float[] projectionMatrix = new float[16];
  private float[] textureMatrix = new float[16];
  /**
   * Sizes from onSurfaceChanged; together with videoWidth/videoHeight they feed updateProjection.
   */
  private int viewWidth;
  private int viewHeight;
  private int videoWidth;
  private int videoHeight;

  /**
   * The current state of the MediaPlayer object.
   */
  private int currentState = 0;

  /**
   * The target state by current operation.
   */
  private int targetState = 0;

  public GLTextureVideoView(Context context) {
    super(context);
  }

  public GLTextureVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GLTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void init() {
    super.init();
    // Main-looper handler that moves attach, release and requestRender work off the renderer and
    // frame callbacks.
    handler = new Handler(Looper.getMainLooper());
    setOpaque(false);
    setRenderer(this);
    // Routes sizes reported through internalVideoSizeListener back into this view's
    // onVideoSizeChanged; a caller's own listener replaces this, and the projection then stops
    // following the video size.
    setOnVideoSizeChangedListener(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    // Posted to the main handler, so it runs after any attach already queued there; with
    // displayTexture null afterwards, openVideo returns early until a new texture is attached.
    handler.post(new Runnable() {
      @Override
      public void run() {
        releaseSurfaceAndTexture(displayTexture, surface);
        displayTexture = null;
        surface = null;
      }
    });
    super.onDetachedFromWindow();
  }

  /**
   * Releases the previous Surface and texture before taking the new one, then opens the video,
   * which does nothing if no URI has been set yet.
   */
  private void attachSurfaceTexture(SurfaceTexture surfaceTexture) {
    releaseSurfaceAndTexture(displayTexture, surface);
    displayTexture = surfaceTexture;
    surface = new Surface(displayTexture);
    openVideo();
  }

  private void releaseSurfaceAndTexture(SurfaceTexture texture, Surface surface) {
    if (surface != null) {
      surface.release();
    }
    if (texture != null) {
      texture.release();
    }
  }

  @Override
  public void onSurfaceCreated() {
    Log.i("GLTextureVideoView", "onSurfaceCreated");
    programId = GlHelper.createProgram(vertex, fragment);
    GlHelper.Attribute[] attributes = GlHelper.getAttributes(programId);
    GlHelper.Uniform[] uniforms = GlHelper.getUniforms(programId);
    for (GlHelper.Attribute attribute : attributes) {
      if ("a_Position".equals(attribute.name)) {
        // Full clip-space quad in triangle-strip order: bottom-right, bottom-left, top-right,
        // top-left.
        attribute.setData(new float[] {
          1.0f, -1.0f, 0.0f,
          -1.0f, -1.0f, 0.0f,
          1.0f, 1.0f, 0.0f,
          -1.0f, 1.0f, 0.0f,
        }, 3);
      } else if ("a_TexCoordinate".equals(attribute.name)) {
        // Texture coordinates 0..1 matching the corners; the fragment shader halves x to reach the
        // alpha or the color half.
        attribute.setData(new float[] {
          1.0f, 0.0f,
          0.0f, 0.0f,
          1.0f, 1.0f,
          0.0f, 1.0f,
        }, 2);
      }
    }
    this.attributes = attributes;
    this.uniforms = uniforms;
    // External texture that the SurfaceTexture fills with decoded frames; it is sampled through
    // samplerExternalOES.
    textureId = GlHelper.createExternalTexture();
    surfaceTexture = new SurfaceTexture(textureId);
    surfaceTexture.setOnFrameAvailableListener(this);
    // Attaching is posted to the main thread, where openVideo creates the MediaPlayer.
    handler.post(new Runnable() {
      @Override
      public void run() {
        attachSurfaceTexture(surfaceTexture);
      }
    });
  }

  @Override
  public void onSurfaceChanged(int width, int height) {
    Log.i("GLTextureVideoView", "onSurfaceChanged: width = " + width + ", height = " + height);
    GLES20.glViewport(0, 0, width, height);
    GlHelper.checkError();
    viewWidth = width;
    viewHeight = height;
    // If the video size is already known, the projection is rebuilt for the new view ratio;
    // otherwise onVideoSizeChanged builds it later.
    if (videoWidth > 0 && videoHeight > 0) {
      updateProjection(videoWidth, videoHeight);
    }
  }

  @Override
  public void onDrawFrame() {
    // compareAndSet clears the flag while reading it, and the transform matrix is read after
    // updateTexImage so it matches the latched frame.
    if (frameAvailable.compareAndSet(true, false)) {
      if (surfaceTexture != null) {
        try {
          surfaceTexture.updateTexImage();
        } catch (Exception e) {
          e.printStackTrace();
        }
        surfaceTexture.getTransformMatrix(textureMatrix);
      }
    }
    // Clearing to zero alpha leaves the view fully transparent whenever canDraw is false.
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    GLES20.glClearColor(0f, 0f, 0f, 0f);
    if (canDraw.get()) {
      GLES20.glUseProgram(programId);
      GlHelper.checkError();
      if (uniforms != null) {
        for (GlHelper.Uniform uniform : uniforms) {
          uniform.setTexture(textureId, 0);
          if ("mMatrix".equals(uniform.name)) {
            GLES20.glUniformMatrix4fv(uniform.getLocation(), 1, false, projectionMatrix, 0);
          } else if ("mTextureMatrix".equals(uniform.name)) {
            GLES20.glUniformMatrix4fv(uniform.getLocation(), 1, false, textureMatrix, 0);
          } else if ("u_Texture".equals(uniform.name)) {
            uniform.bind();
          }
        }
        GlHelper.checkError();
      }
      if (attributes != null) {
        for (GlHelper.Attribute attribute : attributes) {
          attribute.bind();
        }
        GlHelper.checkError();
      }
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      GlHelper.checkError();
      // glFinish blocks until the GL commands of this frame have completed.
      GLES20.glFinish();
    } else {
      GLES20.glFinish();
    }
  }

  @Override
  public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    // The requestRender call is posted to the main handler rather than made inside this callback.
    frameAvailable.compareAndSet(false, true);
    handler.post(new Runnable() {
      @Override
      public void run() {
        requestRender();
      }
    });
  }

  /**
   * Fits the visible half of the frame by center-crop; e.g. a 720x640 video gives halfVideoW 360
   * and videoRatio 0.5625, and a 1080x1080 view gives viewRatio 1, so the first branch keeps x at
   * ±1 and narrows y to ±0.5625, making the quad 1920 px tall in a 1080 px view with top and
   * bottom cut off. With odd widths the shift truncates, e.g. 721 gives 360.
   */
  private void updateProjection(int videoW, int videoH) {
    // The video frame holds alpha and color side by side, so only half its width is shown
    float halfVideoW = videoW >> 1;
    float viewRatio = (float) viewWidth / viewHeight;
    float videoRatio = halfVideoW / videoH;
    if (videoRatio < viewRatio) {
      Matrix.orthoM(projectionMatrix, 0, -1, 1, -videoRatio / viewRatio, videoRatio / viewRatio, -1, 1);
    } else {
      Matrix.orthoM(projectionMatrix, 0, -viewRatio / videoRatio, viewRatio / videoRatio, -1, 1, -1, 1);
    }
  }

  public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
    completionListener = l;
  }

  public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
    preparedListener = l;
  }

  public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
    errorListener = l;
  }

  public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
    infoListener = l;
  }

  public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
    videoSizeListener = onVideoSizeChangedListener;
  }

  @Override
  public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    videoWidth = width;
    videoHeight = height;
    updateProjection(width, height);
  }

  public void setVideoPath(String path) {
    setVideoUri(Uri.parse(path));
  }

  public void setVideoUri(Uri uri) {
    videoUri = uri;
    openVideo();
  }

  /**
   * Before preparation this only records the target; internalPreparedListener then calls start
   * again.
   */
  public void start() {
    if (isPlaybackReady()) {
      mediaPlayer.start();
      currentState = MSG_STATE_PLAY;
    }
    targetState = MSG_STATE_PLAY;
  }

  /**
   * stop() is called only in prepared, playing or completed states; both states return to 0
   * afterwards.
   */
  public void releasePlayer() {
    if (mediaPlayer != null) {
      if (isPlaybackReady()) {
        mediaPlayer.stop();
      }
      mediaPlayer.release();
      mediaPlayer = null;
      currentState = 0;
      targetState = 0;
    }
  }

  /**
   * Ready means any state other than 0, OPENING and ERROR, i.e. PREPARE, PLAY or COMPLETED here.
   */
  private boolean isPlaybackReady() {
    return mediaPlayer != null &&
      currentState != -1 && currentState != 0 && currentState != 1;
  }


  /**
   * Called for the rendering-start info event; enables drawing and asks for a frame so the video
   * appears.
   */
  private void onFirstFrame() {
    canDraw.compareAndSet(false, true);
    Log.i("GLTextureVideoView", "onFirstFrame, canDraw = " + canDraw.get());
    requestRender();
  }

  /**
   * Disables drawing and requests one more frame, which clears the view to transparent.
   */
  private void onPlaybackCompleted() {
    canDraw.compareAndSet(true, false);
    Log.i("GLTextureVideoView", "onCompletion, canDraw = " + canDraw.get());
    requestRender();
  }

  private MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
    @Override
    public void onCompletion(MediaPlayer mp) {
      Log.i("GLTextureVideoView", "onCompletion: mUri = " + videoUri);
      currentState = MSG_STATE_COMPLETED;
      targetState = MSG_STATE_COMPLETED;
      onPlaybackCompleted();
      if (completionListener != null) {
        completionListener.onCompletion(mp);
      }
    }
  };

  private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
      Log.i("GLTextureVideoView", "onError: " + what + ", " + extra);
      currentState = MSG_STATE_ERROR;
      targetState = MSG_STATE_ERROR;
      if (errorListener != null) {
        errorListener.onError(mp, what, extra);
      } else {
        if (getContext() != null) {
          Toast.makeText(getContext(), "播放失败:" + what + ", " + extra, Toast.LENGTH_SHORT).show();
        }
      }
      // Returning true marks the error as handled, so MediaPlayer does not follow it with an
      // OnCompletionListener call.
      return true;
    }
  };

  private MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
    @Override
    public void onPrepared(MediaPlayer mp) {
      Log.i("GLTextureVideoView", "onPrepared: mTargetState = " + targetState);
      currentState = MSG_STATE_PREPARE;

      if (preparedListener != null) {
        preparedListener.onPrepared(mediaPlayer);
      }

      // Honors a start() that arrived while the player was still opening.
      if (targetState == MSG_STATE_PLAY) {
        start();
      }
    }
  };
  private MediaPlayer.OnVideoSizeChangedListener internalVideoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
      // By default videoSizeListener is this view itself, set in init.
      if (videoSizeListener != null) {
        videoSizeListener.onVideoSizeChanged(mp, width, height);
      }
    }
  };

  private MediaPlayer.OnInfoListener internalInfoListener = new MediaPlayer.OnInfoListener() {
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
      Log.i("GLTextureVideoView", "onInfo: " + what + ", " + extra);
      // Only the rendering-start event changes drawing; all info events are forwarded.
      if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
        onFirstFrame();
      }

      if (infoListener != null) {
        infoListener.onInfo(mp, what, extra);
      }
      return true;
    }
  };

  private void openVideo() {
    // Returns until both the URI and the display texture exist; whichever arrives second opens the
    // video.
    if (videoUri == null || displayTexture == null) {
      return;
    }

    // Passing false keeps targetState, so a start() requested before reopening still takes effect
    // after preparation.
    resetPlayer(false);
    try {
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setOnPreparedListener(internalPreparedListener);
      mediaPlayer.setOnCompletionListener(internalCompletionListener);
      mediaPlayer.setOnErrorListener(internalErrorListener);
      mediaPlayer.setOnInfoListener(internalInfoListener);
      mediaPlayer.setOnVideoSizeChangedListener(internalVideoSizeListener);

      mediaPlayer.setDataSource(getContext(), videoUri);
      // Frames go to the Surface wrapping displayTexture, which fires onFrameAvailable on this
      // view.
      mediaPlayer.setSurface(surface);
      mediaPlayer.prepareAsync();
      // Set once prepareAsync has returned; internalPreparedListener later moves it to PREPARE.
      currentState = MSG_STATE_OPENING;
    } catch (Exception ex) {
      Log.w("GLTextureVideoView", "Unable to open content: " + videoUri, ex);
      currentState = MSG_STATE_ERROR;
      targetState = MSG_STATE_ERROR;
      if (errorListener != null) {
        errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
      }
    }
  }

  /**
   * Releases the player and zeroes currentState; targetState is cleared only when asked.
   */
  private void resetPlayer(boolean resetTargetState) {
    if (mediaPlayer != null) {
      mediaPlayer.reset();
      mediaPlayer.release();
      currentState = 0;
      if (resetTargetState) {
        targetState = 0;
      }
      mediaPlayer = null;
    }
  }

  /**
   * Positions are scaled by the projection matrix, and texture coordinates by the SurfaceTexture
   * transform.
   */
  private static String vertex = "attribute vec4 a_Position;\n" +
    "attribute vec4 a_TexCoordinate;\n" +
    "uniform mat4 mMatrix;\n" +
    "uniform mat4 mTextureMatrix;\n" +
    "varying vec4 v_TexCoord;\n" +
    "\n" +
    "void main()\n" +
    "{\n" +
    "    v_TexCoord = mTextureMatrix * a_TexCoordinate;\n" +
    "    gl_Position = mMatrix * a_Position;\n" +
    "}\n";

  /**
   * Samples the left half (x/2) for alpha, taken from its red channel, and the right half (x/2 +
   * 0.5) for color; e.g. x = 0.5 reads alpha at 0.25 and color at 0.75.
   */
  private static String fragment = "#extension GL_OES_EGL_image_external : require\n" +
    "precision mediump float;\n" +
    "\n" +
    "uniform samplerExternalOES u_Texture;\n" +
    "varying highp vec4 v_TexCoord;\n" +
    "\n" +
    "void main()\n" +
    "{\n" +
    "   lowp vec4 tGray = texture2D(u_Texture, vec2(v_TexCoord.x / 2.0, v_TexCoord.y));\n" +
    "   lowp vec4 tColor = texture2D(u_Texture, vec2(v_TexCoord.x / 2.0 + 0.5, v_TexCoord.y));\n" +
    "   gl_FragColor.rgb = tColor.rgb;\n" +
    "   gl_FragColor.a = tGray.r;\n" +
    "}\n";
}
