/*
 * Applies a chosen beauty preset to the video manager and animates a detail panel open and closed.
 * On show, the radio at the config's selectedIndex is checked, beauty mode 1 is set, and each item
 * from AdvancedTab.buildItems is pushed through AdvancedTab.setVideoParams. A named preset other
 * than "预设" takes saved values, with item defaults as fallback. The item-selected callback expands
 * or collapses panelView by animating its height with one reused animator. Detaching cancels the
 * animators.
 */
package torviNor.beauty.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galleza.soulmatch.BeautyConfig;
import com.galleza.soulmatch.BeautyItem;
import com.galleza.soulmatch.BeautyPreset;
import com.galleza.soulmatch.SmoothInterpolator;
import com.galleza.soulmatch.TabConfig;

import java.util.List;

/**
 * 新美颜
 */
public class NewBeautyTab extends BaseTab implements AdvancedTab.AdvancedTabListener {
    private RadioGroup modeGroup;
    private int targetHeight;

    @Override
    public void onTabShow() {
        super.onTabShow();
        // selectedIndex is used as a child index of modeGroup, and that child must be a
        // RadioButton.
        int checkedMode = getConfig().selectedIndex;
        RadioButton radio = (RadioButton) modeGroup.getChildAt(checkedMode);
        radio.setChecked(true);
        radio.setTag(2);
        videoManager.setBeautyMode(1);
        applyPresetsToBeauty();
    }

    private void applyPresetsToBeauty() {
        BeautyPreset stickerGroup = layoutParams.getBeautyPreset(getConfig().selectedIndex);
        List<BeautyItem> list = AdvancedTab.buildItems(layoutParams);
        // An empty name or "预设" uses only the item default values. Any other name prefers saved
        // values, so an item with default 50 and saved 70 receives 70.
        if (!TextUtils.isEmpty(stickerGroup.name)
                && !"预设".equals(stickerGroup.name)) {
            // 读取保存的参数，缺省时用预设值
            for (int i = 0; i < list.size(); i++) {
                String id = list.get(i).id;
                // findPresetValue rebuilds the item list on every call and returns -1 for an
                // unknown id.
                int defValue = findPresetValue(id);
                String key = id;
                Integer cv = getIntParam(key, defValue);
                if (null != cv) {
                    AdvancedTab.setVideoParams(videoManager, key, cv);
                }
            }
        } else {// 直接使用预设值
            for (int i = 0; i < list.size(); i++) {
                String id = list.get(i).id;
                int defValue = findPresetValue(id);
                String key = id;
                AdvancedTab.setVideoParams(videoManager, key, defValue);
            }
        }
    }

    public int getIntParam(String key, int defValue) {
        // Reads from the preset picked by layoutParams' own beauty config, and returns defValue
        // when the key is missing.
        BeautyConfig ab = layoutParams.getBeautyConfig();
        Integer i = layoutParams.getBeautyPreset(ab.selectedIndex).values.get(key);
        if (i != null) {
            return i;
        }
        return defValue;
    }

    private int findPresetValue(String id) {
        List<BeautyItem> list = AdvancedTab.buildItems(layoutParams);
        for (int i = 0; i < list.size(); i++) {
            // The first item with a matching id wins.
            if (list.get(i).id.equals(id)) {
                return list.get(i).value;
            }
        }
        return -1;
    }

    @Override
    public BeautyConfig getConfig() {
        return (BeautyConfig) super.getConfig();
    }

    @Override
    protected TabConfig readConfig() {
        if (layoutParams == null) {
            return null;
        }
        return layoutParams.getBeautyConfig();
    }

    @Override
    protected void initView() {
        // Skips saving while layoutParams is null.
        if (layoutParams != null) {
            layoutParams.saveBeautyConfig(getConfig());
        }
    }

    private ObjectAnimator fadeAnimator;
    private ObjectAnimator slideAnimator;
    private View changeView;
    private View panelView;

    public void setChangeView(View groupChange) {
        changeView = groupChange;
    }

    @Override
    public void onItemSelected(boolean isShow) {
        // Does nothing until panelView is set. Because the panel stays VISIBLE while collapsing, a
        // show request during a collapse returns early.
        if (panelView == null) {
            return;
        }
        if (isShow) {
            if (panelView.getVisibility() == View.VISIBLE) {
                return;
            }
            animatePanel(true);
        } else {
            if (panelView.getVisibility() == View.GONE) {
                return;
            }
            animatePanel(false);
        }
    }

    ValueAnimator expandAnimator;

    private void animatePanel(boolean isShow) {
        // Created only once, so the end height is the panel's height as measured on the first call.
        if (expandAnimator == null) {
            panelView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            targetHeight = panelView.getMeasuredHeight();
            expandAnimator = ValueAnimator.ofInt(0, targetHeight);
            expandAnimator.setDuration(300);
            expandAnimator.setInterpolator(new SmoothInterpolator());
        }
        // Listeners are replaced on each call, so only the latest isShow decides whether the panel
        // is hidden at the end.
        expandAnimator.removeAllListeners();
        expandAnimator.removeAllUpdateListeners();
        expandAnimator.addUpdateListener(animation -> updatePanelHeight(animation));
        expandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Runs for both directions, so the panel is visible while it collapses.
                panelView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isShow) {
                    // Only a collapse hides the panel, after its height has reached 0.
                    panelView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        if (isShow) {
            expandAnimator.start();
        } else {
            // Runs from targetHeight down to 0. With targetHeight 240, a show grows the height
            // from 0 to 240 over 300 ms.
            expandAnimator.reverse();
        }
    }

    private void updatePanelHeight(ValueAnimator animation) {
        ViewGroup.LayoutParams lp = panelView.getLayoutParams();
        // Skipped while the panel has no layout params.
        if (lp == null) {
            return;
        }
        lp.height = (int) animation.getAnimatedValue();
        panelView.setLayoutParams(lp);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancel runs before the listeners are removed, so a collapse in progress still reaches
        // onAnimationEnd and hides the panel.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator.removeAllListeners();
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator.removeAllListeners();
        }
        if (expandAnimator != null) {
            expandAnimator.cancel();
            expandAnimator.removeAllListeners();
        }
    }

    public View getModeButton(int mode) {
        // Returns null when the group is missing or mode is outside 0 to childCount - 1.
        if (modeGroup != null && mode >= 0 && mode < modeGroup.getChildCount()) {
            return modeGroup.getChildAt(mode);
        }
        return null;
    }
}
