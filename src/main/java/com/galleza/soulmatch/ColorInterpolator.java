/*
 * Blends two colors by linear interpolation of their red, green and blue components. The
 * components are split out whenever a color is set, so interpolate only does arithmetic. The
 * result is always fully opaque because alpha is not carried over.
 */
package com.galleza.soulmatch;

import android.graphics.Color;

/***********************************************************
 * 描述:颜色值插值器
 ***********************************************************/
public class ColorInterpolator {
    private int startColor;
    private int endColor;

    private int startRed;
    private int startBlue;
    private int startGreen;

    private int endRed;
    private int endBlue;
    private int endGreen;

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        update();
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        update();
    }

    public ColorInterpolator(int start, int end) {
        this.startColor = start;
        this.endColor = end;
        update();
    }

    /**
     * Called by the constructor and both setters, so the cached components never lag behind
     * startColor or endColor.
     */
    private void update() {
        // 分别取出起止颜色的R、G、B分量
        startRed = Color.red(startColor);
        startBlue = Color.blue(startColor);
        startGreen = Color.green(startColor);

        endRed = Color.red(endColor);
        endBlue = Color.blue(endColor);
        endGreen = Color.green(endColor);
    }

    /**
     * Adds 0.5 before the cast to round instead of truncate. For example, red going from 0 to 255
     * at progress 0.5 gives 127.5 + 0.5 = 128.0, which becomes 128.
     */
    public int interpolate(float progress) {
        // 按进度对各分量线性插值，加0.5后取整
        int red = (int) (startRed + ((endRed - startRed) * progress + 0.5));
        int green = (int) (startGreen + ((endGreen - startGreen) * progress + 0.5));
        int blue = (int) (startBlue + ((endBlue - startBlue) * progress + 0.5));
        // 将RGB空间的三个空间的值重新合并
        return Color.rgb(red, green, blue);
    }
}
