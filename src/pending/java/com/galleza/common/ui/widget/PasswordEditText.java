/*
 * Collects a fixed-length numeric code by catching each text change, copying new digits into a
 * private buffer and then clearing the widget's own text, so the buffer is the only record of
 * input. The delete key removes the last buffered digit. Each change notifies the listener and,
 * while the newest digit is shown as text, schedules a runnable that hides it after 500 ms and
 * redraws. Drawing splits the measured width into equal cells, one per position, with a filled
 * item for entered digits, the plain digit for a still-visible last one and an empty item
 * elsewhere.
 */
package com.galleza.common.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.galleza.common.ui.R;
import com.galleza.soulmatch.UiUtils;

public class PasswordEditText extends AppCompatEditText {

    private Paint textPaint = null;
    private int itemSize = 0;
    private Drawable filledDrawable = null;
    private Drawable normalDrawable = null;
    /**
     * Number of cells and of digits accepted; the setter requests a layout because the measured
     * width depends on it.
     */
    private int passwordLength = 4;
    /**
     * Set when a digit is added and cleared by hideLastCharRunnable; while true, onDraw renders
     * the newest digit as text instead of a filled item.
     */
    private volatile boolean lastCharVisible = false;
    private Runnable hideLastCharRunnable = new Runnable() {
        @Override
        public void run() {
            clearLastCharVisible();
        }
    };
    /**
     * Holds the entered digits; the widget's own text is reset to empty after each non-empty
     * change, so this buffer is the real value.
     */
    private StringBuffer passwordBuffer = new StringBuffer();
    private OnPasswordChangedListener listener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Number-only input with no cursor, selection or long press keeps the transient hidden
        // text from being shown or edited directly.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setLongClickable(false);
        setTextIsSelectable(false);
        setCursorVisible(false);
        setBackgroundDrawable(null);

        Resources resources = context.getResources();
        itemSize = resources.getDimensionPixelSize(R.dimen.ik_pwd_input_item_size);

        // The filled resource must inflate to a GradientDrawable, because the end of initView
        // casts it to set the theme's primary colour; both drawables are bounded to one square
        // item at the origin so onDraw places them by translating the canvas.
        filledDrawable = context.getResources().getDrawable(R.drawable.ik_pwd_input_item_filled);
        filledDrawable.setBounds(0, 0, itemSize, itemSize);
        normalDrawable = context.getResources().getDrawable(R.drawable.ik_pwd_input_item_normal);
        normalDrawable.setBounds(0, 0, itemSize, itemSize);

        int textSizePixels = context.getResources().getDimensionPixelOffset(R.dimen.ik_pwd_input_text_size);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSizePixels);
        textPaint.setColor(Color.rgb(0x35, 0x35, 0x35));
        textPaint.setTextAlign(Paint.Align.CENTER);

        ((GradientDrawable) filledDrawable).setColor(UiUtils.getThemeColorPrimary(getContext()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact height is used as given; for any other mode the height is 36 dp, while the
        // width always comes from measureContentWidth.
        int height = heightMode == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : UiUtils.dpToPx(getContext(), 36.0f);

        setMeasuredDimension(measureContentWidth(), height);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Called from the super constructor before field initializers have run
        if (passwordBuffer == null) {
            return;
        }
        // Accepts only digit-only text while slots remain, and copies at most the free slots: with
        // length 4 and three digits buffered, pasted "57" adds just "5".
        if ((passwordBuffer.length() < passwordLength) && text.length() > 0 && TextUtils.isDigitsOnly(text)) {
            passwordBuffer.append(text, 0, Math.min(text.length(), passwordLength - passwordBuffer.length()));
            lastCharVisible = true;
            notifyPasswordChanged();
        }
        // Clearing re-enters this method with empty text, which passes neither check; non-digit or
        // overflowing text is discarded here as well.
        if (text.length() > 0) {
            setText("");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending hide so the runnable does not run after the view leaves the window.
        removeCallbacks(hideLastCharRunnable);
    }

    private int measureContentWidth() {
        // Each cell is one item plus 12.5 dp of padding on each side.
        return passwordLength * (itemSize + UiUtils.dpToPx(getContext(), 12.5f) * 2);
    }

    public String getPasswordText() {
        // Partial input reads as empty, so callers and the listener see a value only once every
        // slot is filled.
        if (passwordBuffer.length() < passwordLength) {
            return "";
        }
        return passwordBuffer.toString();
    }

    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
        requestLayout();
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    public void setListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    private void notifyPasswordChanged() {
        if (listener != null) {
            String passwordText = getPasswordText();
            // The flag is true only for a full buffer, since getPasswordText returns empty
            // otherwise.
            listener.onPasswordChanged(!TextUtils.isEmpty(passwordText), passwordText);
        }
        // Cancelling first means only the latest change's 500 ms timer survives, so quick typing
        // keeps the newest digit visible until input pauses.
        removeCallbacks(hideLastCharRunnable);
        if (passwordBuffer.length() > 0 && lastCharVisible) {
            postDelayed(hideLastCharRunnable, 500);
        }
    }

    private void clearLastCharVisible() {
        lastCharVisible = false;
        postInvalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int textLength = passwordBuffer.length();
        // Backspace arrives as a key event because the widget's text is kept empty; the event is
        // still passed to super.
        if (keyCode == KeyEvent.KEYCODE_DEL && textLength > 0) {
            passwordBuffer.deleteCharAt(textLength - 1);
            postInvalidate();
            notifyPasswordChanged();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int itemSpace = Math.min(getMeasuredHeight(), (getMeasuredWidth() / passwordLength));
        int cellWidth = getMeasuredWidth() / passwordLength;
        int paddingBottom = (getMeasuredHeight() - itemSize) >> 1;

        int inputSize = passwordBuffer.length();

        canvas.save();

        for (int i = 0; i < passwordLength; i++) {
            int totalPaddingHorizontal = cellWidth - itemSpace;
            // cellSpan equals cellWidth; for example, width 400 with four cells gives 100, and
            // with itemSize 50 the canvas moves right 25 to draw and then 75, so each item starts
            // one cell after the last, while height 90 gives paddingBottom 20 to centre it
            // vertically.
            int cellSpan = totalPaddingHorizontal + itemSpace;
            // Move to the item's left edge, centered within its cell
            canvas.translate((cellSpan - itemSize) >> 1, paddingBottom);
            if (i < inputSize) {
                // Only the newest digit is ever drawn in plain form, and only until
                // hideLastCharRunnable clears the flag.
                if (i == inputSize - 1 && lastCharVisible) {
                    String text = passwordBuffer.substring(i);
                    // Centre-aligned paint at half the item width centres the digit horizontally,
                    // with its baseline on the item's bottom edge.
                    canvas.drawText(text, itemSize >> 1, itemSize, textPaint);
                } else {
                    filledDrawable.draw(canvas);
                }
            } else {
                normalDrawable.draw(canvas);
            }
            // Move on to the start of the next cell
            canvas.translate((cellSpan + itemSize) >> 1, -paddingBottom);
        }
        // Undoes every translation so later drawing starts from the original origin.
        canvas.restore();
    }

    public interface OnPasswordChangedListener {
        /**
         * complete is true only for a full-length input, and input is empty otherwise.
         */
        void onPasswordChanged(boolean complete, String input);
    }
}
