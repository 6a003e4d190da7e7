/*
 * Static helpers that mix two RGB colors channel by channel and always return a fully opaque
 * color, ignoring the alpha of both inputs.
 */
package com.jaltalor.platform.ui.util;

import android.graphics.Color;

/**
 * 颜色工具集
 * 所有颜色均是argb
 */
public class ColorUtils2 {

    /**
     * 调暗Color值
     * @param color 目标Color
     * @param alpha 可选区间[0-255]，越小越暗
     * @return 调暗的结果Color
     */
    public static int dimColor(int color, int alpha) {
        return blendColors(color, 0xFF000000, alpha);
    }

    /**
     * 混合两个颜色值
     * @param color1 需要混合的颜色
     * @param color2 与color1混合的颜色，通常用作背景
     * @param ratio 混合比例[0-255]，越小color1占比越低
     * @return 混合后的结果
     */
    public static int blendColors(int color1, int color2, int ratio) {
        // Weights are ratio/255 and (255-ratio)/255 with integer division: ratio 255 returns
        // color1's channels, 0 returns color2's, and red 200 blended with black at 128 gives
        // 200*128/255 = 100.
        final int inverseRatio = 255 - ratio;
        final int r = Color.red(color1) * ratio / 255 + Color.red(color2) * inverseRatio / 255;
        final int g = Color.green(color1) * ratio / 255 + Color.green(color2) * inverseRatio / 255;
        final int b = Color.blue(color1) * ratio / 255 + Color.blue(color2) * inverseRatio / 255;
        return Color.argb(255, r, g, b);
    }

    /**
     * 颜色加深
     * 取目标颜色RGB值中的最小值：低于阈值时按固定比例加深，
     * 否则最小值越高，加深幅度越大
     */
    public static int getShadeColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // When the darkest channel is under 119, the color is blended with black at 238. Otherwise
        // the ratio is 255 - (min - 102): min 200 gives 157, and min 255 gives 102. Lighter colors
        // are therefore darkened more, and at min 119 the formula also gives 238.
        int temp = Math.min(Math.min(red, green), blue);
        int threshold = 119;//阈值
        if (temp < threshold) {
            return blendColors(color, 0xFF000000, 238);
        }
        temp -= 102;
        return blendColors(color, 0xFF000000, 255 - temp);
    }

}
