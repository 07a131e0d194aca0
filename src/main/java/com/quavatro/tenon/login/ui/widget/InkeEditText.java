/*
 * An edit text that can show a clear icon at its right end while it has focus and holds text, and
 * empties the field when that end is tapped. Both behaviours apply only while showClear is on, and
 * setEnabled sets that flag to the enabled state. A text watcher refreshes the icon after each
 * edit, and focus changes show or hide it.
 */
package com.quavatro.tenon.login.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.quavatro.tenon.login.R;

public class InkeEditText extends AppCompatEditText {

    private Drawable clearDrawable;
    private boolean showClear = false;

    private ClearTextWatcher textWatcher;

    public InkeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor the constructor stops here, so the clear drawable and the text
        // watcher are never set up.
        if (isInEditMode()) return;

        clearDrawable = context.getApplicationContext().getResources().getDrawable(R.drawable.icon_cancel);

        textWatcher = new ClearTextWatcher();
        addTextChangedListener(textWatcher);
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
                updateClearIcon();
            }
        } else {
            if (showClear) {
                hideClearIcon();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of the compound drawables is the right-hand one, so a tap clears the field only
        // while the icon is shown. The hit area starts one icon width in from the right padding:
        // with width 600, padding 20 and a 48-pixel icon, any x of 532 or more clears the text.
        // Either way the event then goes on to the superclass.
        if (showClear && getCompoundDrawables()[2] != null) {
            int t = (int) event.getX();
            int start = getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth();
            if (t >= start) {
                setText("");
            }
        }

        return super.onTouchEvent(event);
    }

    public void setShowClear(boolean showClear) {
        this.showClear = showClear;
    }

    protected void updateClearIcon() {
        // The icon appears only when there is text; an empty field has no right drawable.
        if (getText().toString().length() > 0) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Replaces every existing input filter with one length limit of n characters.
     */
    public void setMaxLength(int n) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(n)});
    }


    /**
     * 隐藏图标
     */
    protected void hideClearIcon() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Enabling turns the clear-icon behaviour on and disabling turns it off.
        setShowClear(enabled);
        super.setEnabled(enabled);
    }

    class ClearTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (showClear) {
                updateClearIcon();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (showClear) {
                // onTextChanged has already set the icon from the text alone; here it is hidden
                // again when the field lacks focus, so text set on an unfocused field shows no
                // icon.
                if (hasFocus()) {
                    updateClearIcon();
                } else {
                    hideClearIcon();
                }
            }
        }
    }
}
