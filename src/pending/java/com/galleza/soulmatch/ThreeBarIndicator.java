/*
 * Draws three rounded bars, centred vertically, whose heights pulse in turn, for a loading
 * indicator. createAnimators starts one repeating animator per bar; each writes into the shared
 * scales array and requests a redraw. draw then reads the array and scales each bar about its own
 * centre.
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

public class ThreeBarIndicator extends BaseIndicatorController {

    float[] scales = new float[]{1, 1, 1};

    @Override
    public void draw(Canvas canvas, Paint paint) {

        // The width is split into 7 units; each bar is one unit wide, with centres at 1.5, 3.5 and
        // 5.5 units. With width 70, the centres fall at 15, 35 and 55.
        float rectWidth = getWidth2() / 7;

        // With the origin at mid-height, scaling shrinks each bar evenly toward the centre line.
        float translateY = getHeight() / 2;

        for (int i = 0; i < 3; i++) {
            canvas.save();
            float translateX = (rectWidth * 2) * (i + 1) - (rectWidth / 2);
            canvas.translate(translateX, translateY);
            canvas.scale(1.0f, scales[i]);
            // At full scale a bar covers 80% of the view height, reaching height/2.5 above and
            // below the centre.
            RectF rectF = new RectF(-(rectWidth / 2), -getHeight() / 2.5f, (rectWidth / 2), getHeight() / 2.5f);
            canvas.drawRoundRect(rectF, 6, 6, paint);
            canvas.restore();
        }

    }


    @Override
    public List<Animator> createAnimators() {
        int scaleDelays[] = new int[]{100, 200, 300};
        ArrayList<Animator> animators = new ArrayList<>();
        for (int i = 0; i < scaleDelays.length; i++) {
            final int index = i;
            // One-second cycle down to 40% height and back, repeated forever, with a 100 ms
            // stagger between bars.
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
