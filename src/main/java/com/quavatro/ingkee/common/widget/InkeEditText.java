/*
 * EditText that can show a clear icon at its right end; touching the icon empties the text. The
 * icon is shown only while showClear is true, the field has focus and the text is non-empty.
 * onFocusChanged and the inner ClearTextWatcher re-check these conditions on each focus or text
 * change. setEnabled copies its argument into showClear, so after disabling, focus and text
 * changes stop adding the icon and touches stop clearing.
 */
package com.quavatro.ingkee.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.galleza.soulmatch.R;

public class InkeEditText extends EditText {
    /**
     * 控制是否显示清除按钮
     */
    private boolean showClear = false;
    /**
     * 清除按钮的图标
     */
    private Drawable clearDrawable;
    /**
     * 输入事件监听对象
     */
    private ClearTextWatcher clearWatcher;

    public InkeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the constructor returns here, leaving clearDrawable and
        // clearWatcher unset.
        if (isInEditMode()) {
            return;
        }

        clearDrawable = context.getApplicationContext().getResources().getDrawable(R.drawable.icon_cancel);

        clearWatcher = new ClearTextWatcher();
        this.addTextChangedListener(clearWatcher);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, r, b);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            if (showClear) {
                showClearIcon();
            }
        } else {
            if (showClear) {
                removeClearIcon();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of getCompoundDrawables is the right drawable, so clearing needs the icon to be
        // shown. The hit zone runs from the right edge across the right padding plus the icon
        // width. For example, width 600, padding 20 and icon 48 give x >= 532. The event still
        // goes to super afterwards.
        if (showClear && getCompoundDrawables()[2] != null) {
            int x = (int) event.getX();
            if (x >= getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 用来设置EditText 哪些显示清除按钮
     */
    public void setShowClear(boolean show) {
        this.showClear = show;
    }

    /**
     * 显示清除按钮
     */
    protected void showClearIcon() {
        // Shows the icon only when there is text. An empty field has all four compound drawables
        // cleared, including any set elsewhere.
        if (getText().toString().length() > 0) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void setMaxLength(int length) {
        // Replaces every existing input filter with a single length limit.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * 隐藏清除按钮
     */
    protected void removeClearIcon() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        setShowClear(enabled);
        super.setEnabled(enabled);
    }

    /**
     * 清除按钮对应的监听事件
     */
    class ClearTextWatcher implements TextWatcher {

        private ClearTextWatcher() {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Refreshes the icon on every change without checking focus. afterTextChanged then
            // removes it if the field is unfocused.
            if (showClear) {
                showClearIcon();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (showClear) {
                if (hasFocus()) {
                    showClearIcon();
                } else {
                    removeClearIcon();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

    }

}
