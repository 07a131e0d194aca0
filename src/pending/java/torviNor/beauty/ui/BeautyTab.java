/*
 * Switches between two panels, baseTab and newBeautyTab, inside one view. setMode shows
 * newBeautyTab only when canShowNewBeauty is true and mode is 2, and otherwise shows baseTab,
 * hiding the other panel and cross-fading their alphas through animateTabs. Both panels must be
 * set before setMode runs, and setCanShowNewBeauty must be called first for mode 2 to take effect.
 */
package torviNor.beauty.ui;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.galleza.soulmatch.BeautyConfig;

/**
 * [UI]美颜面板切换控件 （普通美颜和新美颜的切换）
 *
 */
public class BeautyTab extends BaseTab {
    private BaseTab baseTab;

    // 当前模式
    private int mode;

    //是否显示新美颜
    private boolean canShowNewBeauty;

    private ObjectAnimator newTabFadeOut;

    private ObjectAnimator baseTabFadeIn;

    private NewBeautyTab newBeautyTab;

    public BeautyTab() {
        super();
    }

    public void setCanShowNewBeauty(boolean canShowNewBeauty){
        this.canShowNewBeauty = canShowNewBeauty;
    }

    /**
     * The shown panel gets pause() and the hidden one gets onHide(). With canShowNewBeauty false,
     * newBeautyTab is neither shown nor hidden, but its alpha is still faded to 0.
     */
    public void setMode(int mode) {
        // 参数设置
        this.mode = mode;
        if (canShowNewBeauty) {
            if (mode == 2) {
                baseTab.setVisibility(View.GONE);
                baseTab.onHide();

                newBeautyTab.setVisibility(View.VISIBLE);
                newBeautyTab.pause();
                animateTabs(false);
            } else {
                baseTab.setVisibility(View.VISIBLE);
                baseTab.pause();

                newBeautyTab.setVisibility(View.GONE);
                newBeautyTab.onHide();
                animateTabs(true);
            }
        }else{
            baseTab.setVisibility(View.VISIBLE);
            baseTab.pause();
            animateTabs(true);
        }
    }

    /**
     * Both animators are built once and then reused. true plays both forward: newBeautyTab alpha
     * goes 1→0 in 100 ms and baseTab 0→1 in 300 ms. false reverses both with the durations
     * swapped, so the incoming panel always fades in over 300 ms and the outgoing one fades out
     * over 100 ms.
     */
    private void animateTabs(boolean newTabVisible) {
        if (newTabFadeOut == null) {
            newTabFadeOut = ObjectAnimator.ofFloat(newBeautyTab, "alpha", 1f, 0f);
            newTabFadeOut.setInterpolator(new LinearInterpolator());
        }
        if (baseTabFadeIn == null) {
            baseTabFadeIn = ObjectAnimator.ofFloat(baseTab, "alpha", 0f, 1f);
            baseTabFadeIn.setInterpolator(new LinearInterpolator());
        }
        if (newTabVisible) {
            newTabFadeOut.setDuration(100);
            baseTabFadeIn.setDuration(300);
            newTabFadeOut.start();
            baseTabFadeIn.start();
        } else {
            newTabFadeOut.setDuration(300);
            baseTabFadeIn.setDuration(100);
            newTabFadeOut.reverse();
            baseTabFadeIn.reverse();
        }
    }

    /**
     * Cancels any running fade so the animators stop changing the panels once this view leaves the
     * window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (newTabFadeOut != null) {
            newTabFadeOut.cancel();
        }
        if (baseTabFadeIn != null) {
            baseTabFadeIn.cancel();
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected BeautyConfig createConfig() {
        return null;
    }

    /**
     * Returns null until newBeautyTab exists, and otherwise that panel's button for the given
     * mode.
     */
    public View getNewBeautyView(int mode) {
        if (newBeautyTab == null) {
            return null;
         } else {
            return newBeautyTab.getModeButton(mode);
        }
    }
}
