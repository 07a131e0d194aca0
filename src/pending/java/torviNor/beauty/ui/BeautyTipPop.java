/*
 * Runs an up-to-three-step guide popup for the beauty panel, placed over a parent view and offset
 * from anchor views. A caller sets the step count and step 1 with setStep, then calls
 * setParentView and setAnchors, then showFirstTip. Each tap on "next", or a touch outside, goes
 * through the overridden dismiss. That dismiss re-shows the same popup at the next step, sharing
 * currentStep, totalSteps and jumpClicked. A tap on "skip" sets jumpClicked, which ends the chain,
 * and a stored preference flag records whether the guide was shown.
 */
package torviNor.beauty.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.galleza.soulmatch.DensityUtils;
import com.galleza.soulmatch.PreferenceStore;
import com.quavatro.meelivevideo.R;

/**
 * 美颜面板的新手引导
 */
public class BeautyTipPop extends PopupWindow implements View.OnClickListener {

    private Context context;

    private View contentView;

    private TextView titleView;
    private TextView jumpView;
    private TextView nextView;
    private ImageView triangleView;

    private int totalSteps;
    private int currentStep;

    private View anchorCenter;
    private View anchorStart;
    private View anchorEnd;
    private View parentView;
    private boolean jumpClicked;

    public BeautyTipPop(Context context) {
        super(context);
        initViews(context);
    }

    public BeautyTipPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflated with a null root, so nothing measures it until measureContent runs before the
        // first show.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_beauty_tip, null);
        titleView = contentView.findViewById(R.id.tv_tip_title);
        jumpView = contentView.findViewById(R.id.tv_tip_jump);
        nextView = contentView.findViewById(R.id.tv_tip_next);
        triangleView = contentView.findViewById(R.id.iv_triangle);

        setContentView(contentView);
        setFocusable(true);
        // Outside touches dismiss the popup, and that dismiss advances the guide just as "next"
        // does.
        setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
    }

    /**
     * @param totalSteps 总步骤数
     * @param step 当前步骤，从1开始
     */
    public void setStep(int totalSteps, int step) {
        // Steps 1 and 2 only change texts; any other value moves the triangle to the right with a
        // 22dp margin and clears the skip text. Those layout params are not reset for later calls.
        this.totalSteps = totalSteps;
        currentStep = step;

        if (1 == step) {
            titleView.setText("一键畅享全新美颜预设");
            // For example, step 2 of 3 gives "跳过（2/3)".
            jumpView.setText("跳过（" + step + "/" + totalSteps + ")");
            nextView.setText("下一步");
        } else if (2 == step) {
            titleView.setText("原美颜设置保留在此～");
            jumpView.setText("跳过（" + step + "/" + totalSteps + ")");
            nextView.setText("下一步");
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) triangleView.getLayoutParams();
            lp.gravity = Gravity.RIGHT;
            lp.rightMargin = DensityUtils.dp2px(context, 22);
            triangleView.setLayoutParams(lp);
            titleView.setText("新旧版美颜自由切换～");
            jumpView.setText("");
            nextView.setText("开启全新美颜");
        }
        jumpView.setOnClickListener(this);
        nextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // jumpClicked must be set before dismiss, because dismiss reads it to decide whether to
        // show the next step.
        if (v.getId() == R.id.tv_tip_jump) {
            jumpClicked = true;
            dismiss();
        } else if (v.getId() == R.id.tv_tip_next) {
            dismiss();
        }
    }

    /**
     * The x value is the anchor's center minus half the popup width plus 3dp, used as an offset
     * under BOTTOM|RIGHT gravity, with y 102dp from the bottom.
     */
    private void showSecondTip() {
        setStep(totalSteps,2);
        if(parentView!=null&&anchorCenter!=null){
            measureContent();
            showAtLocation(parentView,Gravity.BOTTOM|Gravity.RIGHT,anchorCenter.getLeft()+anchorCenter.getWidth()/2-contentView.getMeasuredWidth()/2+ DensityUtils.dp2px(context,3),DensityUtils.dp2px(context,102));
        }
    }

    private void showThirdTip() {
        setStep(totalSteps,3);
        // Requires anchorEnd to be set, yet the position is fixed at 12dp from the right and 158dp
        // from the bottom.
        if(parentView!=null&&anchorEnd!=null){
            measureContent();
            showAtLocation(parentView,Gravity.BOTTOM|Gravity.RIGHT, DensityUtils.dp2px(context,12), DensityUtils.dp2px(context,158));
        }
    }

    public void setAnchors(View center,View start,View end){
        anchorCenter = center;
        anchorStart = start;
        anchorEnd = end;
    }

    public void setParentView(View view){
        parentView = view;
    }

    /**
     * Does not call setStep itself. With the anchor at left 100, width 60 and a popup 200 wide, x
     * = 100 + 30 - 100 = 30 from the left edge.
     */
    public void showFirstTip(){
        if(parentView!=null&&anchorCenter!=null){
            measureContent();
            showAtLocation(parentView, Gravity.LEFT|Gravity.BOTTOM, anchorCenter.getLeft()+anchorCenter.getWidth()/2-contentView.getMeasuredWidth()/2, DensityUtils.dp2px(context,102));
        }
    }

    public static boolean shouldShowTip(Context context){
        // Returns the stored flag, which is false until markTipShown has written true under the
        // same key.
        return PreferenceStore.getInstance(context).getBoolean("key_beauty_panel_tip_pop", false);
    }

    public static void markTipShown(Context context){
        PreferenceStore.getInstance(context).putBoolean("key_beauty_panel_tip_pop", true);
    }

    private void measureContent() {
        // Measures only while the measured width is still 0, so the size from the first measure is
        // reused after later steps change the texts. Both specs are AT_MOST screen width.
        if(contentView!=null&&contentView.getMeasuredWidth()==0){
            int w = View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.AT_MOST);
            int h = w;
            contentView.measure(w, h);
        }
    }

    @Override
    public void dismiss() {
        // The base dismiss runs first so the window is closed before it is shown again. With
        // totalSteps 3, step 1 leads to step 2, step 2 leads to step 3, and at step 3 the test 3 <
        // 3 fails, so the chain stops.
        super.dismiss();
        if(currentStep<totalSteps&&!jumpClicked){
            if(currentStep==1){
                showSecondTip();
            }else{
                showThirdTip();
            }
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Any exception thrown while showing is printed and swallowed, so a failed show just ends
        // the guide.
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
