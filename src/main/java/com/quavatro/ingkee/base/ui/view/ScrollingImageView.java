/*
 * Draws a source bitmap at a vertical offset that moves by speed pixels per frame while animating,
 * turning back when the visible window would pass either end of the bitmap. The bitmap comes from
 * a replaceable static loader, and the view height from a one-time layout listener or
 * setViewHeight. onDraw keeps the loop going by posting another invalidate each frame while speed
 * is non-zero.
 */
package com.quavatro.ingkee.base.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.quavatro.ingkee.base.ui.R;

import java.util.Collections;
import java.util.List;

/**
 * Draws a bitmap that scrolls up and down, reversing direction at its ends.
 * 
 * Speed is the number of pixels moved per frame.
 * 
 */
public class ScrollingImageView extends View {

    public interface BitmapLoader {

        Bitmap loadBitmap(Context context, int resId);
    }

    /**
     * Shared by all instances; replacing it changes how every later source is decoded.
     */
    public static BitmapLoader bitmapLoader = new BitmapLoader() {
        @Override
        public Bitmap loadBitmap(Context context, int resId) {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        }
    };

    private List<Bitmap> bitmaps;
    /**
     * Maps draw positions to list entries; with one source it is {0}, so every position draws the
     * same bitmap.
     */
    private int[] bitmapIndices;
    // The currently visible bitmap
    private int currentIndex = 0;
    private int bitmapHeight = 0;
    private int viewHeight = 0;

    private Rect clipBounds = new Rect();
    // Offset of the currently visible bitmap.
    private float scrollOffset = 0.0f;
    private float speed;

    private boolean animating;
    private int srcResId;

    public ScrollingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initialState 0 starts animating right away; speed defaults to 10 px, read as a
        // dimension.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ParallaxView, 0, 0);

        int initialState;
        try {
            initialState = a.getInt(R.styleable.ParallaxView_initialState, 0);
    
            this.speed = a.getDimension(R.styleable.ParallaxView_speed, 10.0F);
            this.srcResId = a.getResourceId(R.styleable.ParallaxView_src, 0);
            this.loadSource(this.srcResId);
        } finally {
            a.recycle();
        }
        if (initialState == 0) {
            this.startAnimation();
        }
    }

    private void loadSource(int srcResId) {
        Context context = getContext();
        Bitmap src = bitmapLoader.loadBitmap(context, srcResId);
        // A null decode leaves an empty list, and onDraw then draws nothing.
        if (src != null) {
            this.bitmaps = Collections.singletonList(src);
            this.bitmapIndices = new int[] { 0 };
            this.bitmapHeight = bitmaps.get(0).getHeight();
        } else {
            bitmaps = Collections.emptyList();
        }
    }

    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Read once after the first layout; the listener then removes itself, so later size
            // changes are not picked up.
            viewHeight = getMeasuredHeight();
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Registered only for views inflated from XML whose height was not already set.
        if (viewHeight == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas == null || bitmaps.isEmpty()) {
            return;
        }

        canvas.getClipBounds(clipBounds);

        // Moving the offset if the current bitmap is not visible.
        while (scrollOffset <= -this.bitmapAt(currentIndex).getHeight()) {
            // E.g. an offset of -2000 on a 2000 px bitmap becomes 0; with one bitmap, currentIndex
            // stays 0.
            scrollOffset += this.bitmapAt(currentIndex).getHeight();

            // Next bitmap.
            currentIndex = (currentIndex + 1) % this.bitmapIndices.length;
        }

        float y = scrollOffset;

        // The index of the first visible bitmap.
        int i = 0;
        // Tiles bitmaps downward from the offset until the clip height is covered.
        while (y < clipBounds.height()) {
            Bitmap currentBitmap = this.bitmapAt((currentIndex + i) % this.bitmapIndices.length);
            int bitmapHeight = currentBitmap.getHeight();

            canvas.drawBitmap(currentBitmap, 0, y, null);
            y += bitmapHeight;
            i++;
        }
        // Turns back when the next step would take the window's bottom past the bitmap end. With
        // bitmap 2000, view 800 and speed 10, offset -1190 gives 1190 + 10 + 800 = 2000, so speed
        // becomes -10.
        if ((Math.abs(scrollOffset) + Math.abs(speed) + viewHeight) >= bitmapHeight) {//单次滚动界限判断
            speed = -speed;
        }
        //满足当前条件即反向
        if (scrollOffset + Math.abs(speed) > 0 && speed < 0) {
            // Turns back at the top: offset -5 with speed -10 gives 5 > 0, so speed becomes 10 and
            // the offset moves on to -15.
            Log.d("ScrollingImageView", "onDraw speed 反转 2");
            speed = -speed;
        }
        if (animating && speed != 0) {
            if (speed > 0) {//向下
                Log.d("ScrollingImageView", "onDraw offset 2:" + scrollOffset);
                // Positive speed lowers the offset, shifting the image up to reveal its lower
                // part.
                scrollOffset = scrollOffset - Math.abs(speed);
            } else {//向上
                
                scrollOffset = scrollOffset + Math.abs(speed);
                Log.d("ScrollingImageView", "onDraw offset 2:" + scrollOffset);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Asking for the next frame keeps the loop running; a zero speed ends it until
                // setSpeed posts again.
                postInvalidateOnAnimation();
            } else {
                postInvalidate();
            }
        }

    }

    private Bitmap bitmapAt(int position) {
        return bitmaps.get(bitmapIndices[position]);
    }

    public void setSrcByResId(int srcResId) {
        // Source changes are ignored while animating, which includes views started through
        // initialState 0.
        if (animating) {
            return;
        }
        this.srcResId = srcResId;
        this.loadSource(srcResId);
    }
    
    public void setViewHeight(int viewHeight){
    	this.viewHeight = viewHeight;
    }

    // Sets the speed in pixels per frame.
    public void setSpeed(float speed) {
        this.speed = speed;
        if (animating) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                postInvalidate();
            }
        }
    }

    public void startAnimation() {
        // Repeated calls while animating do nothing, so only one redraw loop runs.
        if (!animating) {
            animating = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                postInvalidate();
            }
        }
    }
}
