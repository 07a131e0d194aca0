/*
 * Builds one text tab per adapter page inside a ViewPagerTabStrip, and keeps tab styling, the
 * strip's sliding underline and the horizontal scroll position in step with a ViewPager.
 * setViewPager must be called after construction: it builds the tabs from the page titles and
 * registers this view as the pager's page-change listener. Scroll callbacks reach the strip as
 * progress. Selection callbacks restyle the old and new tabs through setTabSelected, smooth-scroll
 * to centre the new tab, and record selectedIndex. Page indices are mirrored for RTL by
 * toDisplayPosition, and PageTabListener receives the mirrored values.
 */
package com.quavatro.ingkee.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galleza.soulmatch.LayoutDirectionUtils;
import androidx.viewpager.widget.PagerAdapter;
import com.quavatro.ingkee.common.R;

public class ViewPagerTabs extends BouncyHScrollView implements ViewPager.OnPageChangeListener {
    ViewPager viewPager;
    /**
     * -1 means no tab has been selected yet; onPageSelected then skips restyling a previous tab.
     */
    int selectedIndex = -1;

    /* TabWidget的text颜色设置 */
    final int textSize;
    /**
     * Either one is null when its attribute is missing. With selectTextColor null, a change of
     * selection leaves the text colors untouched.
     */
    final ColorStateList textColor, selectTextColor;
    final int textStyle;
    /**
     * The first tab's left margin and the last tab's right margin get twice these values.
     */
    final int spaceLeft;
    final int spaceRight;
    final int tabBackground;
    final boolean textAllCaps;
    /**
     * Zero means a change of selection leaves the text size alone.
     */
    int selectTextSize;


    /* 底线的颜色 */
    int underlineColor;
    /* 底线的宽度 */
    int underlineThickness;
    /**
     * Handed to the strip, where zero means the underline spans the whole tab.
     */
    int underlineWidth;
    /* 底线距离底部的偏移量 */
    int marginBottom;
    /* 标签两侧的padding */
    int sidePadding;

    /**
     * -1 when the attribute is absent, which keeps sidePadding on both sides. A positive value
     * gives tabs zero left padding and this right padding.
     */
    private int tabPaddingRight;

    /* 各个标签是否在宽度上平分 */
    private boolean tabFullWidget;
    /**
     * A positive value becomes each tab's bottom padding and makes the tab wrap its content and
     * align to the bottom. The default -1 turns this off.
     */
    private int baseline;

    int startLineColor;
    int endLineColor;

    private ViewPagerTabStrip tabStrip;
    private TabClickListener tabClickListener;
    private PageTabListener pageTabListener;

    /**
     * Loaded the first time the special tab is selected, then reused.
     */
    private Drawable arrowDrawable; // 选中项的尖角

    private int specialIndex; // 特殊标签的下标，例如带尖角的标签
    private boolean needScale;
    private float scale;
    private boolean needBold;
    /**
     * When true, the tab at index 2 starts selected instead of index 0.
     */
    private boolean selectFirstTab;

    public ViewPagerTabs(Context context) {
        this(context, null);
    }

    public ViewPagerTabs(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerTabs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        float density = getResources().getDisplayMetrics().density;
        // 13 dp in pixels; for example, density 3.0 gives 39 px.
        sidePadding = (int) (13 * density);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerTabs, defStyle, 0);

        this.textSize = a.getDimensionPixelSize(R.styleable.ViewPagerTabs_textSize, 0);
        this.selectTextSize = a.getDimensionPixelSize(R.styleable.ViewPagerTabs_selectTextSize, 0);
        this.textStyle = a.getInt(R.styleable.ViewPagerTabs_textStyle, 0);
        this.textColor = a.getColorStateList(R.styleable.ViewPagerTabs_textColor);
        this.selectTextColor = a.getColorStateList(R.styleable.ViewPagerTabs_selectTextColor);
        this.tabBackground = a.getResourceId(R.styleable.ViewPagerTabs_backgroundDrawable, 0);
        this.spaceLeft = a.getDimensionPixelSize(R.styleable.ViewPagerTabs_spaceLeft, 0);
        this.spaceRight = a.getDimensionPixelSize(R.styleable.ViewPagerTabs_spaceRight, 0);

        this.textAllCaps = a.getBoolean(R.styleable.ViewPagerTabs_textAllCap, false);

        underlineColor = a.getColor(R.styleable.ViewPagerTabs_underlineColor, 0x00000000);
        int backgroundColor = a.getColor(R.styleable.ViewPagerTabs_backgroundColor, getResources().getColor(R.color.inke_color_transparent));
        underlineThickness = a.getDimensionPixelOffset(R.styleable.ViewPagerTabs_underlineThickness, dpToPx(2));
        underlineWidth = a.getDimensionPixelOffset(R.styleable.ViewPagerTabs_underlinewidth, 0);
        marginBottom = a.getDimensionPixelOffset(R.styleable.ViewPagerTabs_marginBottom, 0);
        needScale = a.getBoolean(R.styleable.ViewPagerTabs_needScale, false);
        needBold = a.getBoolean(R.styleable.ViewPagerTabs_needBold, false);
        selectFirstTab = a.getBoolean(R.styleable.ViewPagerTabs_forMusic, false);
        scale = a.getFloat(R.styleable.ViewPagerTabs_scale, 1.f);
        // Defaults to true, so tabs share the spare width equally unless the attribute turns this
        // off.
        tabFullWidget = a.getBoolean(R.styleable.ViewPagerTabs_tabFullWidget, true);
        baseline = a.getDimensionPixelOffset(R.styleable.ViewPagerTabs_baseline, -1);
        tabPaddingRight = a.getDimensionPixelOffset(R.styleable.ViewPagerTabs_tabPaddingRight, -1);

        boolean makeLineGradient = a.getBoolean(R.styleable.ViewPagerTabs_underlineGradient, false);
        startLineColor = a.getColor(R.styleable.ViewPagerTabs_startLineColor, getResources().getColor(R.color.inke_color_white));
        endLineColor = a.getColor(R.styleable.ViewPagerTabs_endLineColor, getResources().getColor(R.color.inke_color_white));

        // The strip is configured from the parsed attributes before it is added, so its first draw
        // already uses them.
        tabStrip = new ViewPagerTabStrip(context);
        tabStrip.setUnderlineColor(underlineColor);
        tabStrip.setSelectedUnderlineThickness(underlineThickness);
        tabStrip.setmMarginBottom(marginBottom);
        tabStrip.setBackgroundColor(backgroundColor);
        tabStrip.setNeedScale(needScale);
        tabStrip.setScale(scale);
        tabStrip.setUnderlineWidth(underlineWidth);
        tabStrip.setUnderlineGradientColor(makeLineGradient, startLineColor, endLineColor);
        specialIndex = -1;

        // The strip is the only child added here. onDetachedFromWindow removes it and
        // onAttachedToWindow adds it back.
        addView(tabStrip, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));

        // Recycled only after every attribute has been read.
        a.recycle();
    }

    public void setViewPager(ViewPager viewPager) {
        // Tabs are built only here, so calling this again is how to rebuild them after the pages
        // change.
        this.viewPager = viewPager;
        populateTabs(viewPager.getAdapter());
        // setOnPageChangeListener replaces any single listener already set on the pager.
        this.viewPager.setOnPageChangeListener(this);// 绑定viewpager的页面切换回调
    }

    private void populateTabs(PagerAdapter adapter) {
        // Old tabs are cleared first so that repeated calls do not duplicate them; a null adapter
        // leaves the strip empty.
        tabStrip.removeAllViews();
        if (null == adapter) {
            return;
        }

        int tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(adapter.getPageTitle(i), i, tabCount);
        }
    }

    //此处two parts：点击事件回调，标签显示
    private void addTab(CharSequence title, final int position, int count) {
        NumTipTextView tabView = new NumTipTextView(getContext());
        tabView.setIncludeFontPadding(false);
        tabView.setText(title);
        tabView.setGravity(Gravity.CENTER);

        // With a TabClickListener set, the pager is not moved here, and the listener gets the
        // position, the tab's left x on screen and its width. Without a listener, the click
        // selects the page directly.
        tabView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (null != tabClickListener) {
                    View tab = tabStrip.getChildAt(position);
                    final int[] loc = new int[2];
                    tab.getLocationOnScreen(loc);
                    // Animates only when moving from an already selected tab to a different one.
                    if (selectedIndex >= 0 && selectedIndex != position) {
                        if (needScale) {
                            // Both animations take 200 ms, pivot on the tab centre and end at
                            // factor 1. fillAfter keeps that last frame applied on top of the
                            // view's own scale.
                            ScaleAnimation sa = new ScaleAnimation(scale, 1.f, scale, 1.f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                            sa.setDuration(200);
                            sa.setFillAfter(true);
                            tab.clearAnimation();
                            tab.startAnimation(sa);
                            View preTab = tabStrip.getChildAt(selectedIndex);
                            sa = new ScaleAnimation(1.f / scale, 1.f, 1.f / scale, 1.f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                            sa.setDuration(200);
                            sa.setFillAfter(true);
                            preTab.clearAnimation();
                            preTab.startAnimation(sa);
                        }
                    }
                    tabClickListener.onTabClick(position, loc[0], tab.getWidth());
                } else {
                    // Mirroring is its own inverse, so the same helper turns a display index back
                    // into a pager index.
                    viewPager.setCurrentItem(toDisplayPosition(position));
                }
            }
        });

        // A positive style is applied on top of the tab's current typeface.
        if (this.textStyle > 0) {
            tabView.setTypeface(tabView.getTypeface(), this.textStyle);
        }
        if (this.textSize > 0) {
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        }
        if (this.textColor != null) {//设置字体默认状态下的颜色
            tabView.setTextColor(this.textColor);
        }
        if (needBold) {
            tabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        tabView.setAllCaps(this.textAllCaps);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        int paddingBottom = 0;
        // Tabs fill the strip's height unless baseline is set, in which case they wrap and sit at
        // the bottom.
        if (baseline > 0) {//XML中自己添加baseLine属性才有效
            paddingBottom = baseline;
            lp.height = LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
        }
        int left = sidePadding;
        int right = sidePadding;
        if (tabPaddingRight > 0) {//xml中自己添加属性tabPaddingRight有效
            left = 0;
            right = tabPaddingRight;
        }
        tabView.setPadding(left, 0, right, paddingBottom);

        // Weight 1 splits spare strip width evenly between tabs; weight 0 keeps each tab at its
        // content width. This is read when each tab is created.
        if (tabFullWidget) {
            lp.weight = 1.f;
        } else {
            lp.weight = 0.f;
        }
        if (tabBackground > 0) {
            tabView.setBackgroundResource(tabBackground);
        }

        // For example, spaceLeft 8 gives the first tab a left margin of 16 and every other tab 8.
        if (spaceLeft > 0) {
            if (position <= 0) lp.leftMargin = spaceLeft * 2;
            else lp.leftMargin = spaceLeft;
        }
        if (spaceRight > 0) {
            if (position >= count - 1) lp.rightMargin = spaceRight * 2;
            else lp.rightMargin = spaceRight;
        }
        // Child index in the strip equals the page position, because the strip was cleared and
        // tabs are added in order.
        tabStrip.addView(tabView, lp);

        // Marks the initial tab as selected. With selectFirstTab set and fewer than three pages,
        // no tab is marked here.
        int select = selectFirstTab ? 2 : 0;
        if (position == select) {
            selectedIndex = select;
            setTabSelected(select, tabView, true);
        } else {
            // Tabs that are not selected start in the same style that setTabSelected(false) would
            // give them.
            if (needScale) {
                tabView.setScaleX(scale);
                tabView.setScaleY(scale);
            }
            if (needBold) {
                tabView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    /**
     * 页面切换，移动横条
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // In RTL, for example with 4 tabs, pager position 0 maps to tab 3. Out-of-range results
        // are ignored.
        int currentPosition = toDisplayPosition(position);
        int tabCount = tabStrip.getChildCount();
        if (tabCount != 0 && currentPosition >= 0 && currentPosition < tabCount) {
            tabStrip.setScrollProgress(currentPosition, positionOffset, positionOffsetPixels);
            // Notify the listener
            PageTabListener listener = this.pageTabListener;
            if (listener != null) listener.onPageScrolled2(currentPosition, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {//当viewpager被滑动时的回调（a complete stop）
        int currentPosition = toDisplayPosition(position);
        // update old item
        int size = selectedIndex;
        // Skipped before any selection, because there is no previous tab to restyle.
        if (size >= 0) {
            TextView oldItem = (TextView) tabStrip.getChildAt(size);
            setTabSelected(size, oldItem, false);
        }

        // update new item
        View view = tabStrip.getChildAt(currentPosition);
        TextView newItem = (TextView) view;
        setTabSelected(currentPosition, newItem, true);
        int widgetWidth = getWidth();
        int strip = newItem.getWidth();
        int left = view.getLeft();
        // Centres the tab. For example, a 360 px view, a 100 px tab and tab left 500 give a scroll
        // x of 500-130 = 370, which puts the tab at 130..230 on screen.
        int fix = (widgetWidth - strip);
        left -= fix / 2;
        smoothScrollTo(left, 0);

        // Updated after restyling, so that the next call treats this tab as the old one.
        selectedIndex = currentPosition;
        // Notify the listener
        PageTabListener listener = this.pageTabListener;
        if (listener != null) listener.onPageSelected2(currentPosition);
    }

    public void onPageScrollStateChanged(int state) {
        PageTabListener listener = this.pageTabListener;
        if (listener != null) listener.onPageScrollStateChanged2(state);
    }


    private int toDisplayPosition(int position) {
        // For example, with 5 tabs position 1 maps to 3, and 3 maps back to 1.
        if (LayoutDirectionUtils.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL) {
            return tabStrip.getChildCount() - 1 - position;
        }
        return position;
    }

    private int dpToPx(float dp) {
        // For example, 2 dp at density 2.0 gives 4 px; any fraction is truncated.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * flag true applies the selected style and false reverts it. Each style step runs only when
     * its feature is configured.
     */
    private void setTabSelected(int index, TextView tab, boolean flag) {
        int len;
        if (index == specialIndex) {
            if (flag) {
                if (arrowDrawable == null) {
                    arrowDrawable = getContext().getResources().getDrawable(R.drawable.hall_arrow_down_new);//需要给selectedTab添加三角形
                    arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
                    // Passed to the strip only on the first load, so that the underline under the
                    // special tab narrows to the arrow width.
                    tabStrip.setDrawableWidth(arrowDrawable.getMinimumWidth());
                }
                tab.setCompoundDrawables(null, null, null, arrowDrawable);//给drawableBottom 赋值非null，让其上下间隔消失
                // Minus the arrow's height; for example, a 12 px arrow gives padding -12, so the
                // drawable sits up against the text.
                len = -arrowDrawable.getMinimumHeight();
                tab.setCompoundDrawablePadding(len);
            } else {
                tab.setCompoundDrawables(null, null, null, null);//清除所有drawable
            }
        }
        // Drives the selected state in any ColorStateList used for the text.
        tab.setSelected(flag);
        // The selected tab goes to full size and the others shrink to scale, which matches the
        // strip's scroll-time scaling at rest.
        if (needScale) {
            if (flag) {
                tab.setScaleX(1);
                tab.setScaleY(1);
            } else {
                tab.setScaleX(scale);
                tab.setScaleY(scale);
            }
        }
        if (needBold) {
            if (flag) {
                tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                tab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
        if (selectTextColor != null) {//设置选中状态下的颜色
            if (flag) {
                tab.setTextColor(selectTextColor);
            } else {
                tab.setTextColor(textColor);
            }
        }
        if (selectTextSize > 0) {
            // Reverts to the configured textSize, or, when none is set, to the default size of a
            // freshly built NumTipTextView.
            if (flag) tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectTextSize);
            else tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize > 0 ? this.textSize : new NumTipTextView(getContext()).getTextSize());
        }
    }

    public void setSpecialIndex(int specialIndex) {
        // Both this view and the strip must use the same index. Call this before setViewPager if
        // the first selected tab should get its arrow, because addTab styles that tab straight
        // away.
        this.specialIndex = specialIndex;
        tabStrip.setSpecialIndex(specialIndex);
    }

    public void setType(int type) {
        // Passed straight to the strip; the value is used only on its next draw.
        tabStrip.setType(type);
    }

    public void setTabFullWidget(boolean tabFullWidget) {
        // Read only when tabs are created, so call it before setViewPager.
        this.tabFullWidget = tabFullWidget;
    }

    public void setSelectedText(String text, int index) {
        // Does nothing for empty text or a negative index; a non-negative index must be below the
        // tab count.
        if (!TextUtils.isEmpty(text) && index >= 0) {
            TextView per = (TextView) tabStrip.getChildAt(index);
            per.setText(text);
        }
    }

    public void setOnPageChangeListener(PageTabListener l) {
        pageTabListener = l;
    }

    public void setOnTabClickListener(TabClickListener l) {
        tabClickListener = l;
    }

    public void setSidePadding(int padding) {
        // The value is in dp and only affects tabs added afterwards.
        this.sidePadding = (int) ((padding * getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adds the strip if onDetachedFromWindow removed it, so the tabs reappear on reattach.
        if (tabStrip.getParent() == null) {
            addView(tabStrip, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the tab strip itself; onAttachedToWindow adds it back if the view is attached again.
        this.removeAllViews();
        super.onDetachedFromWindow();
    }

    /**
     * Positions given to these callbacks are display positions, mirrored in RTL.
     */
    public interface PageTabListener {
        void onPageScrollStateChanged2(int state);

        void onPageScrolled2(int position, float ratio, int offsetPx);

        void onPageSelected2(int position);
    }

    public interface TabClickListener {
        void onTabClick(int position, int num, int width);//three parts,position of current-child,current-childView on the screen 's left,current-childView's width
    }
}
