/*
 * Draws four rounded vertical bars whose heights pulse, for a loading indicator. createAnimators
 * starts one repeating animator per bar. Each animator writes that bar's scale into the shared
 * scales array and requests a redraw. draw then reads the array and stretches each bar vertically
 * from the bottom edge.
 */
package com.galleza.soulmatch;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.quavatro.ingkee.base.ui.view.sloading.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

public class LineScaleIndicator extends BaseIndicatorController {

    float[] scales = new float[]{1.0f, 1.0f, 1.0f, 1.0f};

    public LineScaleIndicator(int[] delays) {
        this.delays = delays;
    }

    public int[] delays;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The width is split into 14 units; each bar is one unit wide and bars repeat every three
        // units. With width 140, a unit is 10 and the bars span 10-20, 40-50, 70-80 and 100-110.
        float rectWidth = getWidth2() / 14;

        // Moving the origin to the bottom makes the y scale shrink each bar toward the bottom
        // edge.
        float translateY = getHeight();

        for (int i = 0; i < 4; i++) {
            canvas.save();
            float translateX = (i + 1) * 2 * rectWidth + i * rectWidth;
            canvas.translate(translateX, translateY);
            canvas.scale(1.0f, scales[i]);
            RectF rectF = new RectF(-rectWidth, -getHeight(), 0, 0);
            canvas.drawRoundRect(rectF, 6, 6, paint);
            canvas.restore();
        }
    }

    @Override
    public List<Animator> createAnimators() {
        // Start delays staggered by 100 ms make the pulse travel from the leftmost bar to the
        // rightmost.
        int scaleDelays[] = new int[]{100, 200, 300, 400};
        ArrayList<Animator> animators = new ArrayList<>();
        for (int i = 0; i < scaleDelays.length; i++) {
            final int index = i;
            // Each cycle shrinks the bar to 40% height and back over one second; a repeat count of
            // -1 (ValueAnimator.INFINITE) repeats it forever.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.4f, 1);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(scaleDelays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    postInvalidate2();
                }
            });
            scaleAnim.start();
            animators.add(scaleAnim);
        }
        return animators;
    }

}
