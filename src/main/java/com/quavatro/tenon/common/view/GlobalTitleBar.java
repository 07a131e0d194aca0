/*
 * Reusable title bar that takes its layout from getLayoutId, looks up its child views in
 * initViews, and routes taps on back, the back container, cancel, quit, the sub button, the right
 * button and the subtitle to callbacks registered through setters. setStyle switches on preset
 * groups of controls. Text setters ignore empty input, leaving the previous text and visibility as
 * they were. Every tap first passes ImageUtil.isDoubleClick, which can drop rapid repeats before
 * any callback runs.
 */
package com.quavatro.tenon.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galleza.soulmatch.ImageUtil;
import com.quavatro.ingkee.base.ui.view.CustomBaseViewRelative;
import com.quavatro.tenon.login.R;

public class GlobalTitleBar extends CustomBaseViewRelative implements View.OnClickListener {
    private RelativeLayout titleBarLayout;
    private TextView title;
    private TextView subTitle, belowTitle, cancelButton;
    private ImageView quitButton;
    private OnBackClickListener backListener;
    private OnCancelClickListener cancelListener;
    private OnQuitClickListener quitListener;
    private ImageView backButton, subButton, rbtn;
    private OnSubClickListener subClickListener;
    private OnRbtnClickListener rbtnListener;
    private FrameLayout subLayout, backContainer;
    private View titleBarView;
    private static final String TAG = GlobalTitleBar.class.getSimpleName();
    private OnSubTitleClickListener subTitleClickListener;

    public GlobalTitleBar(Context context) {
        super(context);
    }

    public GlobalTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_title_bar;
    }

    /**
     * Every field is null until this runs, so setters and getters depend on it having populated
     * them. Interactive children register this view as their click listener; belowTitle, subLayout
     * and titleBarView get no listener.
     */
    @Override
    public void initViews() {
        titleBarLayout = (RelativeLayout) findViewById(R.id.titlebar);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        quitButton = (ImageView) findViewById(R.id.quit);
        quitButton.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        subButton = (ImageView) findViewById(R.id.sub_btn);
        subButton.setOnClickListener(this);
        rbtn = (ImageView) findViewById(R.id.rbtn);
        rbtn.setOnClickListener(this);
        subTitle = (TextView) findViewById(R.id.sub_title);
        subTitle.setOnClickListener(this);
        belowTitle = (TextView) findViewById(R.id.tv_below_title);
        backContainer = (FrameLayout) findViewById(R.id.back_container);
        backContainer.setOnClickListener(this);
        subLayout = (FrameLayout) findViewById(R.id.sub_layout);
        titleBarView = findViewById(R.id.new_title_bar_view);
    }

    /**
     * Any value other than VISIBLE, including INVISIBLE, maps to GONE, so the view also gives up
     * its layout space.
     */
    public void setVisibleTitleBarView(int visiablity) {
        if (visiablity == View.VISIBLE) {
            titleBarView.setVisibility(View.VISIBLE);
        } else {
            titleBarView.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty input leaves the current title, so this method cannot clear it.
     */
    public void setTitle(String aTitle) {
        if (!TextUtils.isEmpty(aTitle)) {
            title.setText(aTitle);
        }
    }

    public void setSubTitleStyle(Context aContext, int style) {
        subTitle.setTextAppearance(aContext, style);
    }

    /**
     * A non-empty string also makes the subtitle visible; an empty string neither clears nor hides
     * it.
     */
    public void setSubTitle(String sTitle) {
        if (!TextUtils.isEmpty(sTitle)) {
            subTitle.setVisibility(VISIBLE);
            subTitle.setText(sTitle);
        }
    }

    /**
     * Each call adds another child stretched to fill subLayout, and earlier children stay in
     * place.
     */
    public void setSubView(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        subLayout.addView(view, params);
    }

    public void setRbtnBg(int drawable) {
        rbtn.setBackgroundResource(drawable);
    }

    public ImageView getRbtn() {
        return rbtn;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getRightSubTitle() {
        return subTitle;
    }

    public View getContainer() {
        return titleBarLayout;
    }

    /**
     * Shows and fills the line below the title; empty input changes nothing.
     */
    public void setDistanceText(String distance) {
        if (!TextUtils.isEmpty(distance)) {
            belowTitle.setVisibility(VISIBLE);
            belowTitle.setText(distance);
        }
    }

    /**
     * Styles only add visibility, apart from style 5 hiding back, and nothing is reset, so effects
     * pile up: setStyle(5) then setStyle(4) leaves cancel, subtitle, quit and the right button
     * visible and back gone. Values other than 2, 4 and 5 do nothing.
     */
    public void setStyle(int style) {
        switch (style) {
            case 2: {
                subTitle.setVisibility(View.VISIBLE);
            }

            break;
            case 4: {
                quitButton.setVisibility(View.VISIBLE);
                rbtn.setVisibility(View.VISIBLE);
            }
            break;
            case 5: {
                cancelButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                subTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface OnQuitClickListener {
        void onQuit();
    }

    public interface OnSubClickListener {
        void onSubClick();
    }

    public interface OnBackClickListener {
        void onBack();
    }

    public interface OnCancelClickListener {
        void onCancel();
    }

    public interface OnRbtnClickListener {
        void onRbtn();
    }

    /**
     * Despite its generic name, this registers the back-button callback only.
     */
    public void setOnClick(OnBackClickListener onClickListener) {
        this.backListener = onClickListener;
    }

    public void setOnCancelClick(OnCancelClickListener onCancelClick) {
        this.cancelListener = onCancelClick;
    }

    public void setOnQuitClick(OnQuitClickListener quite) {
        quitListener = quite;
    }

    public void setOnSubClick(OnSubClickListener onsub) {
        subClickListener = onsub;
    }

    public void setOnRbtnClick(OnRbtnClickListener rbtn) {
        rbtnListener = rbtn;
    }

    public interface OnSubTitleClickListener {
        void onSubTitle();
    }

    public void setOnSubTitleClick(OnSubTitleClickListener subTitleClickListener) {
        this.subTitleClickListener = subTitleClickListener;
    }

    /**
     * The double-click check comes first, so a repeated tap is discarded before dispatch. Only the
     * back and subtitle callbacks are null-checked; cancel, quit, sub and right button call their
     * listener directly, so each listener must be set before its control can be tapped.
     */
    @Override
    public void onClick(View v) {
        if (ImageUtil.isDoubleClick(v)){
            return;
        }
        int i = v.getId();
        if (i == R.id.back) {
            if (backListener != null) {
                backListener.onBack();
            }
        } else if (i == R.id.back_container) {
            // Forwards through performClick, which re-enters onClick with the back id and passes
            // the double-click check again before reaching backListener.
            backButton.performClick();
        } else if (i == R.id.cancel) {
            cancelListener.onCancel();
        } else if (i == R.id.quit) {
            quitListener.onQuit();
        } else if (i == R.id.sub_btn) {
            subClickListener.onSubClick();
        } else if (i == R.id.rbtn) {
            rbtnListener.onRbtn();
        } else if (i == R.id.sub_title) {
            if (subTitleClickListener != null) {
                subTitleClickListener.onSubTitle();
            }
        }
    }
}
