/*
 * Recording overlay for a voice message. It is shown by attaching itself to a given parent and
 * hidden by removing itself. While it is attached, callers push the elapsed seconds through
 * updateTime and the cancel state through setIsCanceling. Both recolor the icon and time-tip
 * drawables between purple and red. Reaching the maximum length latches a red, paused state that
 * only a cancel toggle can change, and show resets it for the next recording.
 */
package com.galleza.soulmatch.recordvoice;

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

public class LuckyBallVoiceGuideLayer extends LinearLayout {

  private static final float ballSizePx =
      DensityUtils.dpToPx(GlobalContext.getAppContext(), 1.0F);
  /**
   * Purple is the normal state; red marks canceling or the maximum length reached.
   */
  private static final int purpleColor = Color.parseColor("#DB8CFD");
  private static final int redColor = Color.parseColor("#F34F64");

  private ImageView iconView;
  private TextView timeTipsView;
  private TextView voiceTipsView;
  private VoiceIconDrawable iconBackground;
  private VoiceTimeDrawable tipsBackground;
  private ViewGroup parentGroup;
  private ValueAnimator animator;
  /**
   * Set to true by updateTime and cleared only by resetState, that is, on the next show.
   */
  private boolean maxReached;
  /**
   * In milliseconds, compared with seconds times 1000. Left unset it is 0, so the first updateTime
   * call already reaches the maximum.
   */
  private long maxVoiceLength;

  public LuckyBallVoiceGuideLayer(Context context) {
    super(context);
    initView(context, null);
  }

  public LuckyBallVoiceGuideLayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
  }

  public LuckyBallVoiceGuideLayer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context, attrs);
  }

  private void initView(Context context, AttributeSet attrs) {
    View.inflate(context, R.layout.lucky_ball_voice_layout, this);
    setOrientation(VERTICAL);
    iconView = findViewById(R.id.voice_icon);
    timeTipsView = findViewById(R.id.time_tips);
    voiceTipsView = findViewById(R.id.voice_tips);
    iconBackground = new VoiceIconDrawable(purpleColor, redColor);
    iconView.setBackground(iconBackground);
    tipsBackground = new VoiceTimeDrawable(purpleColor, redColor);
    timeTipsView.setBackground(tipsBackground);
    timeTipsView.setTextColor(purpleColor);
  }

  public void setMaxVoiceLength(long maxVoiceLength) {
    this.maxVoiceLength = maxVoiceLength;
  }

  public void show(ViewGroup parent, ViewGroup.LayoutParams params) {
    // The reset runs first so state from a previous recording never appears after the new attach.
    resetState();
    attachTo(parent, params);
  }

  public void dismiss() {
    if (animator != null) {
      animator.cancel();
    }
    detach();
  }

  private void attachTo(ViewGroup parent, ViewGroup.LayoutParams params) {
    if (getParent() instanceof ViewGroup) {
      ((ViewGroup) getParent()).removeView(this);
    }
    this.parentGroup = parent;
    // A view still attached elsewhere leaves that parent first, so dismiss() detaches it from
    // parentGroup.
    try {
      parent.addView(this, params);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void detach() {
    // There is nothing to remove if show was never called.
    if (parentGroup == null) {
      return;
    }
    try {
      parentGroup.removeView(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void resetState() {
    iconBackground.reset();
    tipsBackground.reset();
    iconView.setTranslationY(0);
    timeTipsView.setTextColor(purpleColor);
    maxReached = false;
  }

  public void setIsCanceling(boolean isCanceling) {
    // The label always follows the cancel state, even after the maximum is reached.
    voiceTipsView.setText(isCanceling ? R.string.lucky_ball_record_cancel :
        R.string.lucky_ball_recording_text);
    // once the maximum length is reached, only the canceling state may change the highlight
    if (isCanceling || !maxReached) {
      iconBackground.setActive(isCanceling);
      tipsBackground.setHighlighted(isCanceling);
      // With maxReached true, setIsCanceling(true) turns everything red. A later call with false
      // skips this block, so the highlight from the cancel state stays.
      timeTipsView.setTextColor(isCanceling || maxReached ? redColor : purpleColor);
    }
  }

  public void updateTime(int maxRecordSeconds) {
    CharSequence data = getContext().getString(R.string.voice_time_tips, maxRecordSeconds);
    timeTipsView.setText(data);
    // Example: with maxVoiceLength 60000, a call with 60 gives 60000 >= 60000, so the red paused
    // state is set once. Later calls only update the text.
    if (!maxReached && maxRecordSeconds * 1000 >= maxVoiceLength) {
      maxReached = true;
      iconBackground.setPaused(true);
      tipsBackground.setHovered(true);
      timeTipsView.setTextColor(redColor);
    }
  }
}
