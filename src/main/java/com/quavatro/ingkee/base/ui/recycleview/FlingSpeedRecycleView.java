/*
 * Scales fling velocities before RecyclerView handles them, with a separate multiplier for each
 * axis that defaults to 1.0, which leaves velocities unchanged.
 */
package com.quavatro.ingkee.base.ui.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class FlingSpeedRecycleView extends RecyclerView {
    private double flingSpeedX = 1.0d;
    private double flingSpeedY = 1.0d;

    public FlingSpeedRecycleView(Context context) {
        super(context);
    }

    public FlingSpeedRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingSpeedRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFlingSpeedX(double speedX) {
        this.flingSpeedX = speedX;
    }

    public void setFlingSpeedY(double speedY) {
        this.flingSpeedY = speedY;
    }

    public boolean fling(int velocityX, int velocityY) {
        // Each velocity is multiplied and then truncated toward zero; for example, velocityX 3000
        // with speed 0.5 becomes 1500, and a multiplier of 0 zeroes that axis.
        return super.fling((int) (((double) velocityX) * this.flingSpeedX), (int) (((double) velocityY) * this.flingSpeedY));
    }
}
