/*
 * Fresco SimpleDraweeView that asks for images sized to a target. For http/https URIs it rewrites
 * the URL through ImageUrlBuilder with a width and height, and for file URIs it decodes with
 * ResizeOptions. adjustSizeMode picks where the target comes from: 0 none, 1 a fixed size from XML
 * or setAdjustSize, and 2 the view's own size. setImageURI remembers the last URI and caller
 * context so that onSizeChanged can reissue the request at the new size in mode 2. Drawing
 * exceptions are caught and logged.
 */
package com.quavatro.ingkee.fresco.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Size;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.ImageUrlBuilder;
import com.quavatro.ingkee.common.R;

public class SafetySimpleDraweeView extends SimpleDraweeView {
    /**
     * 0: 不调整，1: 指定大小，2: 跟随控件大小
     */
    private int adjustSizeMode = 2;
    /**
     * 1 builds a marked scaled URL. 2 builds a WebP scale URL with the c parameter switched. Any
     * other value builds the plain WebP scale URL.
     */
    private int adjustType = 0;
    /**
     * -1 or any non-positive value means the target is unknown. The value is filled from getSize,
     * XML, onSizeChanged or setAdjustSize.
     */
    private int adjustWidth = -1;
    private int adjustHeight = -1;

    /**
     * The last URI given to setImageURI, which onSizeChanged reuses. callerContext is kept with it
     * for the same reason.
     */
    protected Uri imageUri;
    protected Object callerContext;

    /**
     * With no attributes, initAttributes returns at once, so mode stays 2 and the sizes stay -1
     * until layout or the first setImageURI.
     */
    public SafetySimpleDraweeView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public SafetySimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SafetySimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // At construction the view is not laid out, so getSize may give 0 or layout-param values
        // such as MATCH_PARENT (-1). Later checks treat anything below 1 as unknown.
        if (adjustSizeMode == 2) {
            final Size size = getSize();
            adjustWidth = size.getWidth();
            adjustHeight = size.getHeight();
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SafetySimpleDraweeView);
        try {
            if (a.hasValue(R.styleable.SafetySimpleDraweeView_adjust_size)) {
                adjustSizeMode = a.getInt(R.styleable.SafetySimpleDraweeView_adjust_size, 0);

                if (adjustSizeMode == 1) {
                    if (a.hasValue(R.styleable.SafetySimpleDraweeView_adjust_size_x) &&
                            a.hasValue(R.styleable.SafetySimpleDraweeView_adjust_size_y)) {
                        adjustWidth = a.getDimensionPixelSize(R.styleable.SafetySimpleDraweeView_adjust_size_x, -1);
                        adjustHeight = a.getDimensionPixelSize(R.styleable.SafetySimpleDraweeView_adjust_size_y, -1);
                        // Mode 1 needs both dimensions positive. Otherwise it falls back to mode
                        // 0, with no URL rewrite.
                        if (adjustWidth <= 0 || adjustHeight <= 0) {
                            adjustSizeMode = 0;
                        }
                    } else {
                        adjustSizeMode = 0;
                    }
                } else if (adjustSizeMode == 0) {
                    adjustWidth = -1;
                    adjustHeight = -1;
                }
            }
            // Read even when adjust_size is absent. The default 0 selects the plain WebP scale.
            adjustType = a.getInt(R.styleable.SafetySimpleDraweeView_adjustType, 0);
        } finally {
            a.recycle();
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Runs only for a real, changed size. In mode 2, when the size differs from the current
        // target, the target is updated and the last URI is requested again. Schemes other than
        // http, https and file are not reloaded. super.onSizeChanged always runs afterward.
        if (w > 0 && h > 0 && (w != oldw || h != oldh)) {
            if (adjustSizeMode == 2 && (w != this.adjustWidth || h != this.adjustHeight)) {
                adjustWidth = w;
                adjustHeight = h;

                if (imageUri != null && ("http".equalsIgnoreCase(imageUri.getScheme()) || "https".equalsIgnoreCase(imageUri.getScheme()))) {
                    super.setImageURI(adjustUri(imageUri), callerContext);
                } else if (imageUri != null && "file".equalsIgnoreCase(imageUri.getScheme())) {
                    ResizeOptions resizeOptions = new ResizeOptions(adjustWidth, adjustHeight);
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
                            .setResizeOptions(resizeOptions)
                            .build();
                    super.setImageRequest(request);
                }
            }
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // The same URI is skipped only when its drawable is still valid and an adjusting mode has
        // no known size. With a known size it falls through and requests again.
        if (imageUri != null && imageUri.equals(uri)
                && hasValidDrawable()) {
            if (adjustSizeMode != 0 && (adjustWidth <= 0 || adjustHeight <= 0)) {
                return;
            }
        }

        // getSize can still give non-positive values here, in which case the URL below is sent
        // unchanged.
        if (adjustSizeMode != 0 && (adjustWidth <= 0 || adjustHeight <= 0)) {
            final Size size = getSize();
            adjustWidth = size.getWidth();
            adjustHeight = size.getHeight();
        }

        // Stored before the request so that a later onSizeChanged can repeat it at the new size.
        imageUri = uri;
        this.callerContext = callerContext;

        String scheme = uri != null ? uri.getScheme() : null;

        //如果URL是一个有效的图片URL，则进行URL的裁剪
        if (adjustSizeMode != 0 && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            // Example: mode 2 with a 200x100 target sends the rewritten URL. If the size is not
            // known yet, the original URL is sent, and onSizeChanged rewrites it once layout gives
            // a size.
            if (adjustWidth > 0 && adjustHeight > 0) {
                super.setImageURI(adjustUri(uri), callerContext);
            } else {
                super.setImageURI(uri, callerContext);
            }
        } else {
            // 本地文件按控件大小解码
            final Size size = getSize();
            // File URIs are resized to the current getSize even in mode 0, not to adjustWidth and
            // adjustHeight. Content, resource and null URIs go through unchanged.
            if ("file".equalsIgnoreCase(scheme) && size.getWidth() > 0 && size.getHeight() > 0) {
                ResizeOptions resizeOptions = new ResizeOptions(size.getWidth(), size.getHeight());
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(resizeOptions)
                        .build();
                super.setImageRequest(request);
            } else {
                super.setImageURI(uri, callerContext);
            }
        }
    }

    /**
     * The measured size wins. Before layout it falls back to layout params, which may be
     * MATCH_PARENT (-1) or WRAP_CONTENT (-2). With neither available, it returns 0x0.
     */
    private Size getSize() {
        int width = getWidth();
        int height = getHeight();

        if (width <= 0 || height <= 0) {
            final ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                width = params.width;
                height = params.height;
            }
        }

        return new Size(width, height);
    }

    /**
     * Only a live Bitmap or a forwarded drawable with positive intrinsic size counts. Every other
     * drawable type returns false, so the same-URI shortcut in setImageURI never applies to it.
     */
    private boolean hasValidDrawable() {
        Drawable currDrawable = getDrawable();
        if (currDrawable == null) {
            return false;
        }
        if (currDrawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) currDrawable).getBitmap();
            return bitmap != null && !bitmap.isRecycled();
        } else if (currDrawable instanceof ForwardingDrawable) {
            Drawable wrapDrawable = currDrawable.getCurrent();
            return wrapDrawable.getIntrinsicHeight() > 0 && wrapDrawable.getIntrinsicWidth() > 0;
        }
        return false;
    }

    /**
     * WeChat avatar hosts are left untouched. The fixed arguments 80 and 0 are passed to
     * buildWebpScaleUrl. If the builder returns a URL equal to the input ignoring case, the same
     * Uri object is returned.
     */
    private Uri adjustUri(Uri uri) {
        if (uri != null && !isWechatAvatar(uri)) {
            String url = uri.toString();
            String newUrl;

            if (adjustType == 1) {
                newUrl = ImageUrlBuilder.getMarkedScaledUrl(url, adjustWidth, adjustHeight);
            } else {
                newUrl = ImageUrlBuilder.buildWebpScaleUrl(url, adjustWidth, adjustHeight,
                        80, 0);
                if (adjustType == 2) {
                    // 裁剪参数 c=0 换为 c=1
                    newUrl = newUrl.replace("&c=0", "&c=1");
                }
            }

            if (!url.equalsIgnoreCase(newUrl)) {
                uri = Uri.parse(newUrl);
            }
        }

        return uri;
    }

    private boolean isWechatAvatar(Uri uri) {
        return "thirdwx.qlogo.cn".equals(uri.getHost());
    }

    /**
     * 设置图片调整模式
     */
    public void setAdjustType(int adjustType) {
        // Only the stored type changes and the view is redrawn. The image is not requested again,
        // so the new type applies on the next setImageURI or size-driven reload.
        if (this.adjustType == adjustType) {
            return;
        }

        this.adjustType = adjustType;
        postInvalidate();
    }

    /**
     * 设置URL裁剪大小
     */
    public void setAdjustSize(int width, int height) {
        // Non-positive sizes are ignored. A valid size switches to mode 1, so onSizeChanged stops
        // following the view size. As with setAdjustType, nothing is reloaded here.
        if (width <= 0 || height <= 0) {
            return;
        }

        if (this.adjustWidth == width && this.adjustHeight == height) {
            return;
        }

        adjustSizeMode = 1;
        adjustWidth = width;
        adjustHeight = height;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An exception from Fresco's drawing is logged at debug level with its message, and that
        // frame is skipped instead of crashing.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            AppLog.debug(e.getMessage());
        }
    }
}
