/*
 * A vertical overlay that guides voice recording: it inflates an icon, a time label and a tips
 * label, and backs the icon and time label with drawables tinted by a main and an error color.
 * Callers set the length limit, call show to reset and attach, feed updateTimeTips as time passes
 * and setIsCanceling as the gesture changes, then call hide to detach. The recording flag links
 * the two update paths: once updateTimeTips sets it at the limit, setIsCanceling stops restoring
 * the normal colors.
 */
package com.galleza.soulmatch.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galleza.soulmatch.DensityUtils;
import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.R;
import com.galleza.soulmatch.VoiceTimeDrawable;
import com.galleza.soulmatch.VoiceIconDrawable;

public class VoiceGuideLayer extends LinearLayout {

    private static final float scale = DensityUtils.dpToPx(GlobalContext.getAppContext(), 1);
    private static final int mainColor = GlobalContext.getResources2().getColor(R.color.soul_match_main);
    private static final int errorColor = Color.parseColor("#FFEF4A3F");
    private TextView voiceTipsView, timeTipsView;
    private VoiceIconDrawable pulseView;
    private VoiceTimeDrawable dotsView;
    private ImageView voiceIconView;
    private ViewGroup parentView;
    private ValueAnimator animator;
    /**
     * True once updateTimeTips has seen the limit reached; reset clears it on every show.
     */
    private boolean recording;
    /**
     * Limit in milliseconds, compared against seconds times 1000; left at 0, the very first
     * update, even for 0 seconds, reaches it.
     */
    private long maxVoiceLength;

    public VoiceGuideLayer(Context context) {
        super(context);
        init(context, null);
    }

    public VoiceGuideLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VoiceGuideLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.voice_layout, this);
        setOrientation(LinearLayout.VERTICAL);
        voiceIconView = (ImageView) findViewById(R.id.voice_icon);
        timeTipsView = (TextView) findViewById(R.id.time_tips);
        voiceTipsView = (TextView) findViewById(R.id.voice_tips);

        // The drawables keep their own state, so reset has to clear them on every show.
        pulseView = new VoiceIconDrawable(mainColor, errorColor);
        voiceIconView.setBackground(pulseView);
        dotsView = new VoiceTimeDrawable(mainColor, errorColor);
        timeTipsView.setBackground(dotsView);
        timeTipsView.setTextColor(mainColor);
    }

    public void setMaxVoiceLength(long maxVoiceLength) {
        this.maxVoiceLength = maxVoiceLength;
    }

    public void show(ViewGroup parent, ViewGroup.LayoutParams params) {
        // Reset runs before attaching so a reused layer never starts with the limit or cancel
        // state of a previous recording.
        reset();
        addToParent(parent, params);
    }

    public void hide() {
        if (animator != null) {
            animator.cancel();
        }
        removeFromParent();
    }

    private void addToParent(ViewGroup parent, ViewGroup.LayoutParams params) {
        // Detaching from any current parent first keeps addView from throwing because the view
        // already has a parent.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        parentView = parent;
        try {
            parent.addView(this, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeFromParent() {
        // Null until show has run once; a hide before that only cancels the animator.
        if (parentView == null) {
            return;
        }
        try {
            parentView.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reset() {
        pulseView.reset();
        dotsView.reset();
        voiceIconView.setTranslationY(0);
        timeTipsView.setTextColor(mainColor);
        recording = false;
    }

    public void setIsCanceling(boolean isCanceling) {
        voiceTipsView.setText(isCanceling ? R.string.str_voice_cancel : R.string.str_voice_upload_cancel);
        // once the time limit has been reached, only a cancel updates the indicators
        if (isCanceling || !recording) {
            pulseView.setActive(isCanceling);
            dotsView.setHighlighted(isCanceling);
            // Inside this branch the label takes the error color only while canceling, because a
            // false isCanceling means recording is also false here.
            timeTipsView.setTextColor(isCanceling || recording ? errorColor : mainColor);
        }
    }

    public void updateTimeTips(int seconds) {
        timeTipsView.setText(getContext().getString(R.string.voice_time_tips, seconds));
        // Trips once per show: with a 60000 ms limit, seconds = 60 gives 60000 >= 60000, after
        // which later calls only update the text.
        if (!recording && seconds * 1000 >= maxVoiceLength) {
            recording = true;
            pulseView.setPaused(true);
            dotsView.setHovered(true);
            timeTipsView.setTextColor(errorColor);
        }

    }
}
