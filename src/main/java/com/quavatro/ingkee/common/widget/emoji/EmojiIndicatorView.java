/*
 * Draws a horizontal row of page dots with one highlighted, and animates the highlight moving from
 * one dot to another. createDots builds the dots and must run first, because the other methods
 * read the list it fills. setIndicatorCount then hides the dots past a count. animateSwitch
 * shrinks the old dot, swaps both bitmaps when that shrink ends, and grows the new dot. Both dot
 * bitmaps are decoded once in the constructor and shared by every dot.
 */
package com.quavatro.ingkee.common.widget.emoji;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavatro.ingkee.common.R;

import java.util.ArrayList;

public class EmojiIndicatorView extends LinearLayout {

    private Context context;
    /**
     * Side of each dot's square cell in dp; only the constructor reads it, converting it once into
     * dotSizePx.
     */
    private int dotSizeDp = 16;
    private int dotSizePx;
    /**
     * ImageView of each dot in left-to-right order; each one's parent is its centring
     * RelativeLayout cell, which setIndicatorCount hides along with it. Null until createDots
     * runs.
     */
    private ArrayList<ImageView> indicatorViews;
    private Bitmap selectedBitmap, normalBitmap;
    /**
     * Kept in fields so a later animateSwitch call can cancel the previous call's sets while they
     * are still running.
     */
    private AnimatorSet growAnimatorSet;
    private AnimatorSet shrinkAnimatorSet;

    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        dotSizePx = dpToPx(this.context, (float) dotSizeDp);

        selectedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.indicator_point_select);
        normalBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.indicator_point_nomal);
    }

    /**
     * 创建indicator点点,默认选中第一个
     *
     * @param num 创建几个点点
     */
    public void createDots(int num) {
        // Replaces the list and removes all children, so a second call rebuilds the row from
        // scratch instead of appending to it.
        indicatorViews = new ArrayList<ImageView>();
        this.removeAllViews();
        for (int i = 0; i < num; i++) {
            // Each dot sits centred in a fixed dotSizePx square, so every cell has the same width
            // whatever the bitmap's size.
            RelativeLayout rl = new RelativeLayout(context);
            LinearLayout.LayoutParams rlParam = new LinearLayout.LayoutParams(dotSizePx, dotSizePx);
            RelativeLayout.LayoutParams rlParam2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParam2.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView img = new ImageView(context);
            if (i == 0) {
                img.setImageBitmap(selectedBitmap);
                rl.addView(img, rlParam2);
            } else {
                img.setImageBitmap(normalBitmap);
                rl.addView(img, rlParam2);
            }
            addView(rl, rlParam);
            indicatorViews.add(img);
        }
    }

    /**
     * Indicator显示几个点点
     */
    public void setIndicatorCount(int count) {
        // Does nothing before createDots or when count exceeds the number of dots. Otherwise the
        // first count dots and their cells are shown and the rest are set to GONE; for example, 5
        // dots with count 3 hides indices 3 and 4.
        if (indicatorViews != null && count <= indicatorViews.size()) {
            for (int i = 0; i < indicatorViews.size(); i++) {
                if (i >= count) {
                    indicatorViews.get(i).setVisibility(View.GONE);
                    ((View) indicatorViews.get(i).getParent()).setVisibility(View.GONE);
                } else {
                    indicatorViews.get(i).setVisibility(View.VISIBLE);
                    ((View) indicatorViews.get(i).getParent()).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * indicator点点切换动画
     *
     * @param oldPos 原来哪个点点
     * @param pos    选中哪个点点
     */
    public void animateSwitch(int oldPos, int pos) {
        boolean _default = false;
        // Negative or equal positions both become 0, so the first dot is shrunk and regrown in
        // place and ends with the selected bitmap.
        if (oldPos < 0 || pos < 0 || pos == oldPos) {
            oldPos = 0;
            pos = 0;
        }
        if (oldPos < 0) {
            _default = true;
            oldPos = 0;
            pos = 0;
        }
        // Positions index the list filled by createDots, so each must be below the dot count.
        final ImageView prevView = indicatorViews.get(oldPos);
        final ImageView currView = indicatorViews.get(pos);

        ObjectAnimator prevDescendAnimatorTemp1 = ObjectAnimator.ofFloat(prevView, "scaleX", 1, 0.25f);
        ObjectAnimator prevDescendAnimatorTemp2 = ObjectAnimator.ofFloat(prevView, "scaleY", 1, 0.25f);
        // Cancels a still-running shrink from an earlier call before replacing it, so it does not
        // keep running alongside this one.
        if (this.shrinkAnimatorSet != null && shrinkAnimatorSet.isRunning()) {
            shrinkAnimatorSet.cancel();
            shrinkAnimatorSet = null;
        }
        this.shrinkAnimatorSet = new AnimatorSet();
        shrinkAnimatorSet.play(prevDescendAnimatorTemp1).with(prevDescendAnimatorTemp2);
        shrinkAnimatorSet.setDuration(100);

        ObjectAnimator currAscendAnimatorTemp1 = ObjectAnimator.ofFloat(currView, "scaleX", 0.25f, 1);
        ObjectAnimator currAscendAnimatorTemp2 = ObjectAnimator.ofFloat(currView, "scaleY", 0.25f, 1);
        if (growAnimatorSet != null && growAnimatorSet.isRunning()) {
            growAnimatorSet.cancel();
            growAnimatorSet = null;
        }
        growAnimatorSet = new AnimatorSet();
        growAnimatorSet.play(currAscendAnimatorTemp1).with(currAscendAnimatorTemp2);
        growAnimatorSet.setDuration(100);

        if (_default) {
            growAnimatorSet.start();
        } else {
            // The listener sits on the scaleX animator only. Both animators run together for 100
            // ms, so its end marks the end of the whole shrink.
            prevDescendAnimatorTemp1.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The old dot was left at a quarter scale. It gets the normal bitmap and is
                    // scaled back to full size with the default animator duration.
                    prevView.setImageBitmap(normalBitmap);
                    {//小点点还原
                        ObjectAnimator prevDescendAnimatorTemp1 = ObjectAnimator.ofFloat(prevView, "scaleX", 1);
                        ObjectAnimator prevDescendAnimatorTemp2 = ObjectAnimator.ofFloat(prevView, "scaleY", 1);
                        AnimatorSet set1 = new AnimatorSet();
                        set1.play(prevDescendAnimatorTemp1).with(prevDescendAnimatorTemp2);
                        set1.start();
                    }
                    currView.setImageBitmap(selectedBitmap);
                    // Reads the field, so it starts the grow set made by the latest animateSwitch
                    // call, taking the new dot from a quarter to full scale over 100 ms.
                    growAnimatorSet.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            shrinkAnimatorSet.start();
        }
    }

    /**
     * Adds half before truncating so the result rounds to nearest: 16 dp at density 1.3 gives 20.8
     * + 0.5 = 21.3, truncated to 21.
     */
    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
