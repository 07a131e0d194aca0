/*
 * Builds button and divider backgrounds in code. GradientDrawable shapes are wrapped in
 * StateListDrawables for the disabled, pressed and default states, ColorStateLists use the same
 * state order, and two-layer LayerDrawables expose a strip of one color along an edge.
 * createButtonDrawable picks a filled or outlined variant. Pressed colors come from darkenColor,
 * which blends toward black through blendColors and blendChannel. Sizes passed in are pixels;
 * dpToPx converts density-independent units for the 1dp strokes.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

public class DrawableUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 1dp at
        // density 2.75 gives 3.25, which is cast to 3.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Darkens a color by a fixed percentage (e.g., for pressed states)
     */
    private static int darkenColor(int color) {
        // Blends 20% toward color value 0, whose channels are all 0, so a channel of 255 becomes
        // 204 and white presses as a gray of 204 per channel.
        return blendColors(color, 0, 0.2f);
    }

    /**
     * Blends two colors by a given percentage
     */
    private static int blendColors(int color1, int color2, float percent) {
        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);

        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int b2 = Color.blue(color2);

        // Color.rgb makes the result fully opaque, so any alpha in either input is dropped.
        return Color.rgb(blendChannel(r1, r2, percent), blendChannel(g1, g2, percent),
                blendChannel(b1, b2, percent));
    }

    /**
     * 获取当前主题的 colorPrimary
     */
    public static int getThemeColorPrimary(Context context) {
        TypedValue typedValue = new TypedValue();
        // The boolean result of resolveAttribute is ignored; if the attribute is not in the theme,
        // the fresh TypedValue keeps data 0.
        context.getTheme().resolveAttribute(com.galleza.common.ui.R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    public static StateListDrawable createButtonDrawable(Context context, int primary, float radiusPx, boolean filled) {

        if (filled) {
            return createColoredStateDrawable(primary, radiusPx);
        }

        return createOutlinedStateDrawable(context, primary, radiusPx);
    }

    /**
     * Neutral white button: the pressed fill is white darkened, the border always uses the same
     * constant, and the disabled drawable draws exactly like the normal one.
     */
    public static StateListDrawable createStateDrawable(Context context, float radiusPx) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        int strokeWidth = dpToPx(context, 1);
        int bg = Color.WHITE;
        int pressedBg = darkenColor(bg);
        int disableBg = 0xFFECECEC;
        int borderColor = disableBg;

        GradientDrawable normalDrawable = createGradientDrawable(bg, borderColor, strokeWidth,

                radiusPx);

        GradientDrawable pressedDrawable = createGradientDrawable(pressedBg, borderColor, strokeWidth,

                radiusPx);

        GradientDrawable disabledDrawable = createGradientDrawable(bg, borderColor, strokeWidth,

                radiusPx);

        // StateListDrawable uses the first entry whose states match, so the disabled entry must
        // come before pressed and the empty catch-all must be last; if it were placed first, it
        // would match every state.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);

        return stateListDrawable;
    }

    public static ColorStateList createColorStateList(int normal, int pressed, int disabled) {

        // Entries are tried in order, as in StateListDrawable, so disabled wins over pressed and
        // the empty set is the fallback. The colors array must stay index-aligned with the state
        // array.
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, // disabled
                {android.R.attr.state_pressed}, // pressed
                {}  // normal
        }, new int[]{
                disabled, pressed, normal
        });
    }

    private static StateListDrawable createColoredStateDrawable(int primaryColor, float radiusPx) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // A stroke of width 0 and color 0, which is fully transparent, leaves no visible border,
        // so this variant is fill only.
        GradientDrawable normalDrawable = createGradientDrawable(primaryColor, 0, 0,

                radiusPx);

        GradientDrawable pressedDrawable = createGradientDrawable(
                darkenColor(primaryColor),
                0, 0,
                radiusPx);

        // The disabled fill ignores primaryColor and reuses the constant that serves as the
        // disabled border elsewhere in this class.
        GradientDrawable disabledDrawable = createGradientDrawable(0xFFECECEC, 0, 0,

                radiusPx);

        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);

        return stateListDrawable;
    }


    private static StateListDrawable createOutlinedStateDrawable(Context context, int primaryColor, float radiusPx) {

        StateListDrawable stateListDrawable = new StateListDrawable();
        int strokeWidth = dpToPx(context, 1);
        int bg = Color.WHITE;
        int disableBg = 0xFFECECEC;
        // Outlined style: a white fill with a primaryColor border normally, a solid borderless
        // primaryColor fill when pressed, and a white fill with the constant border when disabled.
        int borderColor = primaryColor;

        GradientDrawable normalDrawable = createGradientDrawable(bg, borderColor, strokeWidth,

                radiusPx);

        GradientDrawable pressedDrawable = createGradientDrawable(primaryColor, 0, 0,

                radiusPx);

        GradientDrawable disabledDrawable = createGradientDrawable(bg, disableBg, strokeWidth,

                radiusPx);

        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);

        return stateListDrawable;
    }

    public static GradientDrawable createGradientDrawable(int bgColor, int strokeColor, int strokeWidth, float
            radiusPx) {

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radiusPx);  // 设置圆角半径（像素）
        drawable.setColor(bgColor);
        // setStroke is always called, so callers that want no border pass 0 for both width and
        // color.
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static LayerDrawable createInsetLayerDrawable(int primaryColor, int bgColor, int strokeWidthPx, boolean
            isTop) {
        // The bottom layer fills the whole bounds with primaryColor. The top layer fills with
        // bgColor but is inset by strokeWidthPx on one edge, so only a strip of primaryColor that
        // thick shows: along the top when isTop is true, otherwise along the bottom.
        ShapeDrawable border = new ShapeDrawable();
        border.getPaint().setStyle(Paint.Style.FILL);
        border.getPaint().setColor(primaryColor);
        ShapeDrawable bg = new ShapeDrawable();
        bg.getPaint().setStyle(Paint.Style.FILL);
        bg.getPaint().setColor(bgColor);
        Drawable[] layers = new Drawable[2];
        layers[0] = border;
        layers[1] = bg;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        if (isTop) {
            // The arguments to setLayerInset are index, left, top, right and bottom; index 1 is
            // the bgColor layer.
            layerDrawable.setLayerInset(1, 0, strokeWidthPx, 0, 0);
        } else {
            layerDrawable.setLayerInset(1, 0, 0, 0, strokeWidthPx);
        }
        return layerDrawable;
    }

    public static LayerDrawable createRoundedLayerDrawable(int primaryColor, int bgColor, int strokeWidthPx, float[]
            cornerRadii) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        // setCornerRadii expects eight values, an x and a y radius for each corner, starting at
        // top-left.
        bg.setCornerRadii(cornerRadii);  // 应用圆角
        GradientDrawable border = new GradientDrawable();
        border.setColor(primaryColor);
        border.setCornerRadii(cornerRadii);  // 应用相同的圆角，保持一致性
        // 使用 LayerDrawable 作为容器实现分层
        Drawable[] layers = new Drawable[2];
        // 底层：bgColor 区域
        layers[0] = bg;
        // 顶层：primaryColor 区域，顶部内缩 strokeWidthPx
        layers[1] = border;

        LayerDrawable layerDrawable = new LayerDrawable(layers);

        // Pushing the primaryColor layer down leaves a bgColor strip showing along the top, the
        // opposite color arrangement from createInsetLayerDrawable.
        layerDrawable.setLayerInset(1, 0, strokeWidthPx, 0, 0);

        return layerDrawable;

    }

    private static int blendChannel(int from, int to, float percent) {
        // Linear mix truncated toward zero: going from 100 to 0 at 0.2 gives 80, and going from
        // 255 gives 204.
        return (int) (from * (1 - percent) + to * percent);
    }
}
