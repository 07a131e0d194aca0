/*
 * Shows video on a TextureView and sizes itself to the video's aspect ratio. Callers pass the
 * rotation, the video size and the fill mode through setters that each post a relayout. onMeasure
 * swaps the specs for a 90 or 270 degree rotation, then covers or fits an exactly sized area, or
 * derives the free side from the video ratio. In cover mode on a portrait area the content is
 * shifted back to centre through a transform. getSurface lazily wraps the SurfaceTexture in a
 * cached Surface that releaseSurface frees.
 */
package com.galleza.soulmatch.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class TextureRenderView extends TextureView{
    /**
     * -1 means no rotation has been set; only 90 and 270 change measuring.
     */
    private int videoRotation = -1;
    private Surface surface = null;
    /**
     * Both sizes stay 0 until setVideoSize, and while either is 0 onMeasure keeps the default
     * sizes.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * True selects cover, scaling up to fill the area; false selects fit.
     */
    private boolean keepAspect = true;

    public TextureRenderView(Context context) {
        super(context);
        init(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // A non-opaque texture lets the views behind show through where no frame is drawn.
        setOpaque(false);
    }

    /**
     * 设置视频方向
     *
     * @param rotation 角度
     */
    public void setVideoRotation(int rotation) {
        this.videoRotation = rotation;
        // The view itself is rotated, so its layout width becomes its on-screen height; the posted
        // requestLayout reruns onMeasure with swapped specs.
        setRotation(rotation);
        post(() -> requestLayout());
    }

    /**
     * 设置视频尺寸
     *
     * @param videoWidth  视频宽
     * @param videoHeight 视频高
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        post(() -> requestLayout());
    }

    /**
     * 设置是否铺满：为true时按比例放大填满视图，为false时按比例完整显示
     * @param keepAspectRatio 是否铺满
     */
    public void setWidthBase(boolean keepAspectRatio){
        this.keepAspect = keepAspectRatio;
        post(this::requestLayout);
    }

    public void centerTransform(int vw, int vh, int w, int h){
        // The transform is replaced by a translation of half the size difference, which centres
        // oversized content. Example: vw 1080 and w 3413 give dx 2333, so the content shifts left
        // by 1166.5 px. setTranslate resets the matrix, so the value read by getTransform is
        // overwritten.
        Matrix m = new Matrix();
        getTransform(m);
        int dx = w - vw;
        int dy = h - vh;
        m.setTranslate(-((dx) / 2F), -((dy) / 2F));
        setTransform(m);
    }

    public Surface getSurface() {
        // Returns null until the SurfaceTexture exists; after that the same Surface is returned
        // until releaseSurface.
        if (getSurfaceTexture() == null) {
            return null;
        }
        if (surface == null) {
            surface = new Surface(getSurfaceTexture());
        }
        return surface;
    }

    /**
     * 释放{@link #surface}中的surface
     */
    public void releaseSurface() {
        if (surface != null) {
            surface.release();
            // Clearing the field makes the next getSurface create a new Surface.
            surface = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 1. Swap measure specs for rotated video
        if (videoRotation == 90 || videoRotation == 270) {
            int tempSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempSpec;
        }

        // 2. Measure View
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        // 3. Scale video size
        if (videoWidth > 0 && videoHeight > 0) {
            // The pre-scale sizes are kept for the centring step, which compares them with the
            // scaled sizes.
            int defaultWidth = width;
            int defaultHeight = height;
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                if (keepAspect){
                    // Cross-multiplying compares aspect ratios without division. Example: a
                    // 1080x1920 spec and a 1280x720 video give 2457600 > 777600, so cover mode
                    // sets the height to 1920 and the width to 1920*1280/720 = 3413, overflowing
                    // the width.
                    if (videoWidth * heightSpecSize < widthSpecSize * videoHeight) {
                        width = widthSpecSize;
                        height = width * videoHeight / videoWidth;
                    } else if (videoWidth * heightSpecSize > widthSpecSize * videoHeight) {
                        height = heightSpecSize;
                        width = height * videoWidth / videoHeight;
                    }else {
                        width = widthSpecSize;
                        height = heightSpecSize;
                    }
                }else {
                    // Fit mode takes the opposite branches: the same example gives a width of 1080
                    // and a height of 1080*720/1280 = 607, leaving empty bands above and below.
                    if (videoWidth * heightSpecSize < widthSpecSize * videoHeight) {
                        height = heightSpecSize;
                        width = height * videoWidth / videoHeight;
                    } else if (videoWidth * heightSpecSize > widthSpecSize * videoHeight) {
                        width = widthSpecSize;
                        height = width * videoHeight / videoWidth;
                    } else {
                        width = widthSpecSize;
                        height = heightSpecSize;
                    }
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // Only the width is fixed, so the height follows the video ratio, then is capped
                // by an AT_MOST limit, which can break that ratio.
                height = widthSpecSize * videoHeight / videoWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                width = heightSpecSize * videoWidth / videoHeight;
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                }
            } else {
                // With neither side exact, the natural video size is used, shrunk first to the
                // height limit and then to the width limit, keeping the ratio each time.
                width = videoWidth;
                height = videoHeight;
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                    width = width * heightSpecSize / videoHeight;
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                    height = videoHeight * widthSpecSize / videoWidth;
                }
            }
            if (keepAspect){
                // 以默认尺寸的宽高比决定是否按缩放后的尺寸居中
                float windowRatio = defaultWidth * 1f / defaultHeight;
                if (windowRatio < 1) {
                    centerTransform(defaultWidth, defaultHeight, width, height);
                }else {
                    // Equal sizes give a zero translation, which also clears any earlier shift for
                    // a landscape or square area.
                    centerTransform(defaultWidth, defaultHeight, defaultWidth, defaultHeight);
                }
            }
        }
        // In cover mode the measured size can exceed the space offered, such as 3413 px wide
        // within a 1080 px spec.
        setMeasuredDimension(width, height);
    }
}
