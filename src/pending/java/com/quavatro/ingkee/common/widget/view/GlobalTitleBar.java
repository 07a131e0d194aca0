/*
 * A title bar view. It supplies its layout through getLayoutId and binds the child views in
 * initViews, both overrides of the base view. In initViews each clickable child gets this class as
 * its click handler and has accessibility clicks enabled. Setters then change text, visibility and
 * added content, and they assume initViews has already run. Clicks are filtered by
 * ImageUtil.isDoubleClick and then routed by view id to one of six optional listeners. A tap on
 * the back container is forwarded as a click on the back button.
 */
package com.quavatro.ingkee.common.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galleza.soulmatch.ImageUtil;
import com.galleza.soulmatch.R;
import com.galleza.soulmatch.ViewScopesKt;
import com.quavatro.ingkee.base.ui.view.CustomBaseViewRelative;

public class GlobalTitleBar extends CustomBaseViewRelative implements View.OnClickListener {
    private static final String TAG = GlobalTitleBar.class.getSimpleName();

    private View titleBarView;
    private ImageView backButton;
    private TextView cancelButton;
    private ImageView quitButton;
    private TextView titleView;
    private ImageView subBtn;
    private ImageView rbtnView;
    private TextView subTitleView;
    private TextView distanceView;
    private RelativeLayout titleBarContainer;
    private FrameLayout subContainer;
    private FrameLayout backContainer;

    /**
     * Sets the back-button listener. Passing null turns back clicks into no-ops.
     */
    public void setOnClick(OnBackClickListener onClick){
        this.backListener = onClick;
    }

    public void setOnCancelClick(OnCancelClickListener onClick){
        this.cancelListener = onClick;
    }

    public void setOnQuitClick(OnQuitClickListener onClick){
        this.quitListener = onClick;
    }

    public void setOnSubClick(OnSubClickListener onClick){
        this.subListener = onClick;
    }

    public void setOnRbtnClick(OnRbtnClickListener onClick){
        this.rbtnListener = onClick;
    }

    public void setOnSubTitleClick(OnSubTitleClickListener onClick) {
        this.subTitleListener = onClick;
    }

    private OnBackClickListener backListener;
    private OnCancelClickListener cancelListener;
    private OnQuitClickListener quitListener;
    private OnSubClickListener subListener;
    private OnRbtnClickListener rbtnListener;
    private OnSubTitleClickListener subTitleListener;

    public GlobalTitleBar(Context context) {
        super(context);
    }

    public GlobalTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews() {
        this.titleBarContainer = (RelativeLayout) findViewById(R.id.titlebar);
        // The back id here and the back case in onClick both come from androidx.camera.view.R.
        // They must stay the same constant, or back taps stop matching.
        this.backButton = (ImageView) findViewById(androidx.camera.view.R.id.back);

        ViewScopesKt.enableAccessibilityClick(backButton);
        this.backButton.setOnClickListener(this);

        this.cancelButton = (TextView) findViewById(R.id.cancel);
        ViewScopesKt.enableAccessibilityClick(cancelButton);
        this.cancelButton.setOnClickListener(this);

        this.quitButton = (ImageView) findViewById(R.id.quit);
        ViewScopesKt.enableAccessibilityClick(quitButton);
        this.quitButton.setOnClickListener(this);

        // The title comes from androidx.core.R and, unlike the buttons, gets no click handler.
        this.titleView = (TextView) findViewById(androidx.core.R.id.title);

        this.subBtn = (ImageView) findViewById(R.id.sub_btn);
        ViewScopesKt.enableAccessibilityClick(subBtn);
        this.subBtn.setOnClickListener(this);

        this.rbtnView = (ImageView) findViewById(R.id.rbtn);
        ViewScopesKt.enableAccessibilityClick(rbtnView);
        this.rbtnView.setOnClickListener(this);

        this.subTitleView = (TextView) findViewById(R.id.title_subtitle);
        ViewScopesKt.enableAccessibilityClick(subTitleView);
        this.subTitleView.setOnClickListener(this);

        this.distanceView = (TextView) findViewById(R.id.tv_below_title);
        // The container around the back button is clickable too. onClick forwards its taps to
        // backButton.
        this.backContainer = (FrameLayout) findViewById(R.id.back_container);
        ViewScopesKt.enableAccessibilityClick(backContainer);
        this.backContainer.setOnClickListener(this);
        this.subContainer = (FrameLayout) findViewById(R.id.sub_layout);
        this.titleBarView = findViewById(R.id.new_title_bar_view);
    }

    /**
     * Only 0 shows the view, and any other value hides it with GONE. For example, 4 hides the view
     * completely, although 4 is View.INVISIBLE.
     */
    public void setVisibleTitleBarView(int n) {
        if (n == 0) titleBarView.setVisibility(VISIBLE);
        else titleBarView.setVisibility(GONE);
    }

    public void setTitle(String title) {
        // Null or empty text is ignored, so the previous title stays and cannot be cleared this
        // way.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setSubTitleStyle(Context context, int style) {
        this.subTitleView.setTextAppearance(context, style);
    }

    public void setSubTitle(String sub) {
        // This only ever shows the subtitle. Empty input leaves both its visibility and its text
        // unchanged.
        if (!TextUtils.isEmpty(sub)) {
            this.subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(sub);
        }
    }

    public void setSubView(View v) {
        // Adds to the container rather than replacing its content. Two calls stack two children,
        // each filling the container.
        this.subContainer.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setRbtnBg(int res) {
        this.rbtnView.setBackgroundResource(res);
    }

    public ImageView getRbtn() {
        return this.rbtnView;
    }

    public TextView getTitle() {
        return this.titleView;
    }

    public TextView getRightSubTitle() {
        return this.subTitleView;
    }

    public View getContainer() {
        return this.titleBarContainer;
    }

    public void setDistanceText(String text) {
        // Like setSubTitle, this only shows the line, and empty text is ignored.
        if (!TextUtils.isEmpty(text)) {
            distanceView.setVisibility(VISIBLE);
            distanceView.setText(text);
        }
    }

    public void setStyle(int style) {
        // Styles only show views, except that style 5 hides back. Earlier changes are never
        // undone, so setStyle(4) followed by setStyle(2) leaves quit and rbtn visible. Values
        // other than 2, 4 and 5 change nothing.
        switch (style) {
            case 2:
                this.subTitleView.setVisibility(View.VISIBLE);
                break;

            case 5:
                this.cancelButton.setVisibility(View.VISIBLE);
                this.backButton.setVisibility(View.GONE);
                this.subTitleView.setVisibility(View.VISIBLE);
                break;
            case 4:
                this.quitButton.setVisibility(View.VISIBLE);
                this.rbtnView.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.new_title_bar;
    }

    @Override
    public void onClick(View v) {
        // A tap that isDoubleClick rejects returns before any listener is called.
        if (ImageUtil.isDoubleClick(v)) {
            return;
        }

        switch (v.getId()) {
            case androidx.camera.view.R.id.back:
                if (backListener != null) backListener.onBackClick();
                break;

            case R.id.quit:
                if (quitListener != null) quitListener.onQuitClick();
                break;

            case R.id.cancel:
                if (cancelListener != null) cancelListener.onCancelClick();
                break;
            case R.id.sub_btn:
                if (subListener != null) subListener.onSubClick();
                break;
            case R.id.rbtn:
                if (rbtnListener != null) rbtnListener.onRbtnClick();
                break;
            case R.id.title_subtitle:
                if (subTitleListener != null) subTitleListener.onSubTitleClick();
                break;
            case R.id.back_container:
                // performClick re-enters onClick with backButton. That repeats the double-click
                // check for that view and then reaches backListener.
                backButton.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * Each listener interface has one argument-free callback, called from onClick when its view is
     * tapped.
     */
    public interface OnBackClickListener {
        public void onBackClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public interface OnQuitClickListener {
        void onQuitClick();
    }

    public interface OnSubClickListener {
        public void onSubClick();
    }

    public interface OnRbtnClickListener {
        public void onRbtnClick();
    }

    public interface OnSubTitleClickListener {
        void onSubTitleClick();
    }
}
