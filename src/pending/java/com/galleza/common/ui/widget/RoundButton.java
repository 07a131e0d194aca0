/*
 * Styles a button in one of three ways chosen by the RoundButton backgroundStyle attribute: a
 * state drawable, a shape filled with the theme's primary colour, or an outline in that colour.
 * The corner radius is half the measured height, so each layout recomputes it and rebuilds the
 * background and text colour list, keeping rounded ends at any size. The superclass receives a
 * context wrapped with the style resolved from the theme's buttonStyle attribute.
 */
package com.galleza.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import com.galleza.common.ui.R;
import com.galleza.soulmatch.ThemedContextWrapper;
import com.galleza.soulmatch.UiUtils;

public class RoundButton extends AppCompatButton {

    public static final int BACKGROUND_STYLE_NORMAL = 0;
    public static final int BACKGROUND_STYLE_FILLED = 1;
    public static final int BACKGROUND_STYLE_OUTLINE = 2;

    /**
     * Any value other than the three constants leaves the background and text colours as the
     * superclass set them, because applyBackgroundStyle has no default case.
     */
    private int backgroundStyle = BACKGROUND_STYLE_NORMAL;
    private int cornerRadius;

    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.IkUiButtonStyle);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // resolveStyleResource is given 0 here, so it always looks up buttonStyle in the theme of
        // the passed context; readAttributes then reads from that original context, not the
        // wrapper.
        super(new ThemedContextWrapper(context, resolveStyleResource(context, 0)), attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundButton);
        backgroundStyle = ta.getInt(R.styleable.RoundButton_backgroundStyle, BACKGROUND_STYLE_NORMAL);
        ta.recycle();
    }

    /**
     * Only attempts to get resource if style is not valid resource
     */
    private static int resolveStyleResource(Context context, int style) {
        // The top byte of a resource identifier is its package identifier, which is nonzero for
        // real resources, so a value such as 0 falls through to the theme lookup.
        if (((style >>> 24) & 0xFF) < 1) {
            TypedValue temp = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.buttonStyle, temp, true);
            return temp.resourceId;
        }
        return style;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Half the height as the radius turns the short sides into semicircles, for example 48
        // pixels high gives radius 24.
        cornerRadius = getMeasuredHeight() / 2;
        applyBackgroundStyle();
    }

    private void applyBackgroundStyle() {
        switch (backgroundStyle) {
            case BACKGROUND_STYLE_NORMAL:
                applyNormalStyle();
                break;
            case BACKGROUND_STYLE_FILLED:
                applyFilledStyle();
                break;
            case BACKGROUND_STYLE_OUTLINE:
                applyOutlinedStyle();
                break;
        }
    }

    private void applyNormalStyle() {
        setBackground(UiUtils.createStateDrawable(getContext(), cornerRadius));
        int normal = getResources().getColor(R.color.ik_ui_button_normal_text);
        // The normal style keeps the same text colour when pressed; only the disabled colour
        // differs.
        int pressed = normal;
        int disable = getResources().getColor(R.color.ik_ui_button_disable_text);
        setTextColor(UiUtils.createColorStateList(
                normal, pressed, disable
        ));
    }

    private void applyFilledStyle() {
        Context context = getContext();
        int primaryColorNormal = UiUtils.getThemeColorPrimary(context);
        setBackground(UiUtils.createRoundDrawable(context, primaryColorNormal, cornerRadius, true));
        int textPrimary = Color.WHITE;
        int textPressed = Color.WHITE;
        int disable = getResources().getColor(R.color.ik_ui_button_disable_text);
        setTextColor(UiUtils.createColorStateList(
                textPrimary, textPressed, disable
        ));
    }

    private void applyOutlinedStyle() {
        Context context = getContext();
        int primaryColorNormal = UiUtils.getThemeColorPrimary(context);
        setBackground(UiUtils.createRoundDrawable(context, primaryColorNormal, cornerRadius, false));
        // Unlike the filled style, which uses white for both, the outline passes the primary
        // colour as its normal text colour and white as its pressed one.
        int textPrimary = primaryColorNormal;
        int textPressed = Color.WHITE;
        int disable = getResources().getColor(R.color.ik_ui_button_disable_text);
        setTextColor(UiUtils.createColorStateList(
                textPrimary, textPressed, disable
        ));
    }

}
