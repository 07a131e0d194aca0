/*
 * A Drawable that fills Paths, which TrackBeautyTabShow.parsePath builds from strings. setPathData
 * stores the strings and the parsed paths, then updateBounds measures their union and sizes the
 * drawable to it, recording that first size as the base. A later setBounds with a different size
 * asks TrackBeautyTabShow.scalePaths for copies scaled from that base, then measures again. draw
 * fills each scaled path, using the matching entry of colors when there is one. At full paint
 * alpha it draws straight to the canvas; otherwise it uses a cached bitmap that setPathData,
 * setColors and a resize mark for repainting.
 */
package com.galleza.soulmatch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class BeautyManager extends Drawable {

    /**
     * Both regions are static and shared by every instance. clipRegion spans the whole int range,
     * so setPath keeps each path's full extent.
     */
    protected static final Region scratchRegion = new Region();
    protected static final Region clipRegion = new Region(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);

    /**
     * height and originalWidth hold the base size of the unscaled paths; setPathData resets them
     * to 0. contentWidth and heightValue hold the size of the current scaled content.
     */
    protected int height;
    protected int originalWidth;
    protected int contentWidth = 1;
    protected int heightValue = 1;

    /**
     * offsetX and offsetY are the top-left corner of the content's union bounds. They are
     * subtracted when drawing so that the content starts at the bounds' corner.
     */
    protected int offsetX = 0;
    protected int offsetY = 0;

    protected Paint paint;
    /**
     * Entries match scaledPaths by index. A path with no matching color is filled with the color
     * paint last had, which starts as 0xff11bbff.
     */
    protected List<Integer> colors;
    protected List<Path> scaledPaths;
    protected List<Path> paths;
    protected List<String> pathData;

    private Bitmap cacheBitmap;

    private boolean bitmapInvalid;

    public BeautyManager() {
        paint = new Paint();
        paint.setColor(0xff11bbff);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }


    protected void updateBounds() {
        Integer top = null;
        Integer left = null;
        Integer right = null;
        Integer bottom = null;

        if (scaledPaths != null) {
            for (Path path : scaledPaths) {
                // Example: paths whose union spans (10,20) to (110,70) give offsetX 10, offsetY
                // 20, contentWidth 100 and heightValue 50. With no paths, all four values are 0.
                scratchRegion.setPath(path, clipRegion);
                Rect pathBounds = scratchRegion.getBounds();
                top = Math.min(top == null ? pathBounds.top : top, pathBounds.top);
                left = Math.min(left == null ? pathBounds.left : left, pathBounds.left);
                right = Math.max(right == null ? pathBounds.right : right, pathBounds.right);
                bottom = Math.max(bottom == null ? pathBounds.bottom : bottom, pathBounds.bottom);
            }
        }

        offsetX = left == null ? 0 : left;
        offsetY = top == null ? 0 : top;
        contentWidth = right == null ? 0 : right - offsetX;
        heightValue = bottom == null ? 0 : bottom - offsetY;

        // Only the first measurement after setPathData records the base size, because later
        // rescaled measurements find these fields already non-zero.
        if (originalWidth == 0) {
            originalWidth = contentWidth;
        }
        if (height == 0) {
            height = heightValue;
        }
        Rect bounds = getBounds();
        // super is called so that the overriding setBounds does not rescale again. The current
        // left and top are kept, and the size comes from the measured content.
        super.setBounds(bounds.left, bounds.top, bounds.left + contentWidth, bounds.top + heightValue);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // Example: with a base of 100 by 50, setBounds(0, 0, 200, 100) scales by 2.0 and 2.0. The
        // resulting left and top come from getBounds, not from the arguments.
        if (paths == null || paths.size() <= 0
                || (width == contentWidth && height == heightValue)) {
            super.setBounds(left, top, right, bottom);
        } else {
            scaledPaths = TrackBeautyTabShow.scalePaths(
                    width * 1.0f / originalWidth,
                    height * 1.0f / this.height,
                    paths, pathData);
            updateBounds();
        }
    }

    @Override
    public void setBounds(Rect bounds) {
        setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    /**
     * Clears the base size so that the next updateBounds records the size of the new paths.
     * scaledPaths aliases paths until the first rescale.
     */
    public void setPathData(String... strings) {
        height = 0;
        originalWidth = 0;
        pathData = new ArrayList<String>();
        this.paths = new ArrayList<>();
        scaledPaths = this.paths;
        for (String s : strings) {
            pathData.add(s);
            paths.add(TrackBeautyTabShow.parsePath(s));
        }
        updateBounds();
        bitmapInvalid = true;
    }

    public void setColors(int... colors) {

        this.colors = new ArrayList<>();
        for (int c : colors) {
            this.colors.add(c);
        }
        bitmapInvalid = true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int w = bounds.width();
        int h = bounds.height();
        if (paint.getAlpha() == 255) {
            canvas.save();
            // The translation moves the content's top-left corner (offsetX, offsetY) onto the
            // bounds' top-left corner.
            canvas.translate(bounds.left - offsetX, bounds.top - offsetY);
            if (scaledPaths != null) {
                for (int i = 0; i < scaledPaths.size(); i++) {
                    if (colors != null && i < colors.size()) {
                        paint.setColor(colors.get(i));
                    }
                    canvas.drawPath(scaledPaths.get(i), paint);
                }
                // Paint.setColor also replaces the alpha with the color's own alpha, so it is
                // reset here. Without this, a translucent color would send the next draw to the
                // bitmap branch.
                paint.setAlpha(255);
            }
            canvas.restore();
        } else if (w > 0 && h > 0) {
            ensureBitmap(w, h);
            if (!isBitmapValid()) {
                redrawBitmap(w, h);
                markBitmapValid();
            }
            // Drawing with paint applies its alpha and color filter to the whole cached image.
            canvas.drawBitmap(cacheBitmap, bounds.left, bounds.top, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public int getWidth() {
        return getBounds().width();
    }

    public int getHeight() {
        return getBounds().height();
    }

    public void setWidth(int width) {
        Rect bounds = getBounds();
        // All four edges are scaled, so left and top move as well. Example: bounds (10,10,110,60)
        // with setWidth(200) give a scale of 2 and the bounds (20,20,220,120), which setBounds
        // then rescales.
        float scale = width * 1.0f / bounds.width();
        setBounds((int) (bounds.left * scale), (int) (bounds.top * scale), (int) (bounds.right * scale), (int) (bounds.bottom * scale));
    }

    public void setHeight(int height) {
        Rect bounds = getBounds();
        float scale = height * 1.0f / bounds.height();
        setBounds((int) (bounds.left * scale), (int) (bounds.top * scale), (int) (bounds.right * scale), (int) (bounds.bottom * scale));
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * This uses cacheBitmap directly, so ensureBitmap must run first.
     */
    public void redrawBitmap(int w, int h) {
        cacheBitmap.eraseColor(Color.TRANSPARENT);
        Canvas bitmapCanvas = new Canvas(cacheBitmap);
        drawPaths(bitmapCanvas);
    }

    private void drawPaths(Canvas canvas) {
        canvas.translate(-offsetX, -offsetY);
        // The alpha is saved because each per-path setColor overwrites it; it is put back after
        // the loop.
        int alpha = paint.getAlpha();
        if (scaledPaths != null) {
            for (int i = 0; i < scaledPaths.size(); i++) {
                if (colors != null && i < colors.size()) {
                    paint.setColor(colors.get(i));
                }
                canvas.drawPath(scaledPaths.get(i), paint);
            }
            paint.setAlpha(alpha);
        }
    }

    public void ensureBitmap(int w, int h) {
        // A missing bitmap or a size change creates a new one and marks it for repainting.
        if (cacheBitmap == null || !isBitmapSize(w, h)) {
            cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapInvalid = true;
        }
    }

    public boolean isBitmapSize(int w, int h) {
        // cacheBitmap must be non-null here; ensureBitmap checks for null before calling this.
        return w == cacheBitmap.getWidth() &&
                h == cacheBitmap.getHeight();
    }

    /**
     * 判断Bitmap的内容是否还有效。
     */
    public boolean isBitmapValid() {
        return !bitmapInvalid;
    }

    /**
     * 标记Bitmap是有效的。
     */
    public void markBitmapValid() {
        this.bitmapInvalid = false;
    }
}
