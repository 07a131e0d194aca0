/*
 * Shows one praise burst: a heart image inflated from a layout pulses in scale while eight small
 * point images fly outward from the widget center along quadratic Bezier curves, fading and
 * shrinking as they go. The sized constructor sets the widget size that all positions are computed
 * from, and onMeasure records the heart's measured size, so the view must be measured before
 * playPraise for the heart offsets to be non-zero. Each point gets its own AnimatorSet whose parts
 * all finish at 800 ms, the same length as the heart pulse.
 */
package com.quavatro.ingkee.base.ui.view.heartpraise;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galleza.soulmatch.DensityUtil;
import com.quavatro.ingkee.base.ui.R;

public class HeartFreePraiseView extends RelativeLayout {

    private ImageView heartImage;
    /**
     * Set only by the sized constructor; the other constructors leave 0, which puts the start of
     * every flight at the top-left corner.
     */
    private int widgetWidth;
    private int widgetHeight;
    private int heartWidth;
    private int heartHeight;
    private static final String TAG = HeartFreePraiseView.class.getSimpleName();

    public HeartFreePraiseView(Context context) {
        super(context);
        initViews();
    }

    public HeartFreePraiseView(Context context, int width, int height) {
        super(context);
        widgetWidth = width;
        widgetHeight = height;
        initViews();
    }

    public HeartFreePraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HeartFreePraiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Captured here for playPraise; before the first measure both stay 0 and every heart
        // offset below collapses to the widget center.
        heartWidth = heartImage.getMeasuredWidth();
        heartHeight = heartImage.getMeasuredHeight();
    }

    private void initViews() {
        // Attaches the inflated layout to this view; heartImage is looked up in it, and playPraise
        // returns early if that lookup gave null.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.heart_free_praise_layout, this, true);
        heartImage = contentView.findViewById(R.id.img_heart);

    }

    public void playPraise() {

        Log.i(TAG, "startKnockPraiseAnim: mWidgetWidth---" + widgetWidth + "---mHeartWidth--" + heartWidth);
        if (null == heartImage) {
            return;
        }
        // Keyframes are spread evenly over 800 ms: shrink to 0.6, back to 1, overshoot to 1.5,
        // then settle through 1.1 to 1.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.6f, 1.0f, 1.5f, 1.0f, 1.1f, 1.0f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.6f, 1.0f, 1.5f, 1.0f, 1.1f, 1.0f);
        ObjectAnimator.ofPropertyValuesHolder(heartImage, scaleXHolder, scaleYHolder).setDuration(800).start();

        // t
        ImageView toPointIv1 = createPointImage(DensityUtil.dp2px(getContext(), 7),
                DensityUtil.dp2px(getContext(), 7), R.drawable.parise_t_point);
        // Example with a 300 px widget and a 120 px heart: the control point is (150 - 40, 150 -
        // 30) = (110, 120) and the destination is (150, 150 - 60) = (150, 90), so this point rises
        // straight up while bowing left. Integer division truncates, so a 100 px heart gives 100 /
        // 3 = 33.
        int pointOriginX1 = widgetWidth / 2 - heartWidth / 3;
        int pointOriginY1 = widgetHeight / 2 - heartHeight / 4;
        int pointDesX1 = widgetWidth / 2;
        int pointDesY1 = widgetHeight / 2 - heartHeight / 2;
        animateBezierFlight(toPointIv1, pointOriginX1, pointOriginY1, pointDesX1, pointDesY1);

        // l
        ImageView toPointIv2 = createPointImage(DensityUtil.dp2px(getContext(), 7),
                DensityUtil.dp2px(getContext(), 7), R.drawable.parise_l_point);
        int pointOriginX2 = widgetWidth / 2 - heartWidth / 3;
        int pointOriginY2 = widgetHeight / 2 - heartHeight / 4;
        // The left point bows up-left and lands half a heart width left of center at the center
        // height.
        int pointDesX2 = widgetWidth / 2 - heartWidth / 2;
        int pointDesY2 = widgetHeight / 2;

        // b
        ImageView toPointIv3 = createPointImage(DensityUtil.dp2px(getContext(), 7),
                DensityUtil.dp2px(getContext(), 7), R.drawable.parise_b_point);
        int pointOriginX3 = widgetWidth / 2 + heartWidth / 3;
        int pointOriginY3 = widgetHeight / 2 + heartHeight / 4;
        int pointDesX3 = widgetWidth / 2;
        int pointDesY3 = widgetHeight / 2 + heartHeight / 2;

        // r
        ImageView toPointIv4 = createPointImage(DensityUtil.dp2px(getContext(), 7),
                DensityUtil.dp2px(getContext(), 7), R.drawable.parise_r_point);
        int pointOriginX4 = widgetWidth / 2 + heartWidth / 3;
        int pointOriginY4 = widgetHeight / 2 - heartHeight / 4;
        int pointDesX4 = widgetWidth / 2 + heartWidth / 2;
        int pointDesY4 = widgetHeight / 2;

        // lt
        ImageView toPointIv5 = createPointImage(DensityUtil.dp2px(getContext(), 4),
                DensityUtil.dp2px(getContext(), 4), R.drawable.parise_lt_point);
        // Diagonal points use the smaller dp2px argument of 4 and stop a quarter heart width and a
        // third heart height from the center, short of the edges the side points reach.
        int pointOriginX5 = widgetWidth / 2 - heartWidth / 3;
        int pointOriginY5 = widgetHeight / 2 - heartHeight / 2;
        int pointDesX5 = widgetWidth / 2 - heartWidth / 4;
        int pointDesY5 = widgetHeight / 2 - heartHeight / 3;

        // lb
        ImageView toPointIv6 = createPointImage(DensityUtil.dp2px(getContext(), 4),
                DensityUtil.dp2px(getContext(), 4), R.drawable.parise_lb_point);
        int pointOriginX6 = widgetWidth / 2 - heartWidth / 3;
        int pointOriginY6 = widgetHeight / 2 + heartHeight / 4;
        int pointDesX6 = widgetWidth / 2 - heartWidth / 4;
        int pointDesY6 = widgetHeight / 2 + heartHeight / 3;

        // rb
        ImageView toPointIv7 = createPointImage(DensityUtil.dp2px(getContext(), 4),
                DensityUtil.dp2px(getContext(), 4), R.drawable.parise_rb_point);
        int pointOriginX7 = widgetWidth / 2 + heartWidth / 3;
        int pointOriginY7 = widgetHeight / 2 + heartHeight / 4;
        int pointDesX7 = widgetWidth / 2 + heartWidth / 4;
        int pointDesY7 = widgetHeight / 2 + heartHeight / 3;

        // rt
        ImageView toPointIv8 = createPointImage(DensityUtil.dp2px(getContext(), 4),
                DensityUtil.dp2px(getContext(), 4), R.drawable.parise_rt_point);
        int pointOriginX8 = widgetWidth / 2 + heartWidth / 3;
        int pointOriginY8 = widgetHeight / 2 - heartHeight / 2;
        int pointDesX8 = widgetWidth / 2 + heartWidth / 4;
        int pointDesY8 = widgetHeight / 2 - heartHeight / 3;

        // All eight sets start in the same frame, so the points burst together with the heart
        // pulse started above.
        animateBezierFlight(toPointIv1, pointOriginX1, pointOriginY1, pointDesX1, pointDesY1);
        animateBezierFlight(toPointIv2, pointOriginX2, pointOriginY2, pointDesX2, pointDesY2);
        animateBezierFlight(toPointIv3, pointOriginX3, pointOriginY3, pointDesX3, pointDesY3);
        animateBezierFlight(toPointIv4, pointOriginX4, pointOriginY4, pointDesX4, pointDesY4);
        animateBezierFlight(toPointIv5, pointOriginX5, pointOriginY5, pointDesX5, pointDesY5);
        animateBezierFlight(toPointIv6, pointOriginX6, pointOriginY6, pointDesX6, pointDesY6);
        animateBezierFlight(toPointIv7, pointOriginX7, pointOriginY7, pointDesX7, pointDesY7);
        animateBezierFlight(toPointIv8, pointOriginX8, pointOriginY8, pointDesX8, pointDesY8);

    }

    /**
     * The control parameters are the bend point of the curve; every flight starts at the widget
     * center and ends at the destination. Coordinates go to setX and setY, so they place the
     * image's top-left corner, not its center.
     */
    private void animateBezierFlight(ImageView praisePoint, int controlX, int controlY, int destinationX, int destinationY) {

        PointF point2 = createPoint(controlX, controlY);

        PointF point3 = createPoint(widgetWidth / 2, widgetHeight / 2);
        PointF point4 = createPoint(destinationX, destinationY);
        ValueAnimator bezierAnimator = ValueAnimator.ofObject(new BezierEvaluator(point2), point3, point4);
        bezierAnimator.setDuration(800);
        // The interpolator reshapes the fraction before BezierEvaluator sees it, so points move
        // fast near the center and slow near their destinations.
        bezierAnimator.setInterpolator(new DecelerateInterpolator());
        bezierAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                praisePoint.setX(pointF.x);
                praisePoint.setY(pointF.y);
            }
        });
        bezierAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        ObjectAnimator alphaAnim = ObjectAnimator.ofPropertyValuesHolder(praisePoint, PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0.0f));
        // Fade and shrink start 300 ms in and last 500 ms, ending together with the 800 ms flight.
        alphaAnim.setStartDelay(300);
        alphaAnim.setDuration(500);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofPropertyValuesHolder(praisePoint, PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.0f));
        ObjectAnimator scaleYAnim = ObjectAnimator.ofPropertyValuesHolder(praisePoint, PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.0f));
        scaleXAnim.setStartDelay(300);
        scaleXAnim.setDuration(500);
        scaleYAnim.setStartDelay(300);
        scaleYAnim.setDuration(500);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(bezierAnimator, alphaAnim, scaleXAnim, scaleYAnim);
        set.start();

    }

    /**
     * Points are added at index 0, so they sit below the heart in drawing order; with no layout
     * rules they rest at the top-left until the first flight update moves them.
     */
    private ImageView createPointImage(int width, int height, int drawableRes) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(drawableRes);
        LayoutParams lp = new LayoutParams(width, height);
        imageView.setLayoutParams(lp);
        HeartFreePraiseView.this.addView(imageView,0);
        return imageView;
    }

    /**
     * Evaluates the quadratic Bezier (1-t)^2 * p0 + 2(1-t)t * c + t^2 * p1 with a fixed control
     * point c, where p0 and p1 are the animator's start and end values.
     */
    class BezierEvaluator implements TypeEvaluator {
        private PointF controlPoint;

        public BezierEvaluator(PointF controlPoint) {
            this.controlPoint = controlPoint;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (PointF) startValue, (PointF) endValue);
        }

        public PointF interpolate(float t, PointF p0, PointF p1) {
            float oneMinusT = (1 - t);

            float coefficient0 = oneMinusT * oneMinusT;
            // At t = 0.5 the weights are 0.25, 0.5 and 0.25; with p0 = (150, 150), c = (110, 120)
            // and p1 = (150, 90) this gives (130, 120). The three weights sum to 1 for any t.
            float coefficient1 = 2 * oneMinusT * t;
            float coefficient2 = t * t;

            float x = coefficient0 * p0.x + coefficient1 * controlPoint.x + coefficient2 * p1.x;
            float y = coefficient0 * p0.y + coefficient1 * controlPoint.y + coefficient2 * p1.y;

            // Coordinates are truncated to whole pixels, so positions snap to integer values on
            // each frame.
            return new PointF((int) x, (int) y);
        }
    }

    private PointF createPoint(float x, float y) {
        PointF point = new PointF();
        point.x = x;
        point.y = y;
        return point;
    }


}
