/*
 * Converts dp to px by screen density, rounding half up: 3dp at density 1.5 gives 4.5 + 0.5, cast
 * to 5.
 */
package net.telvonix.mobileZhhx.util;

import net.telvonix.mobileZhhx.App;

/**
 * 尺寸换算，按 App.ctx 的屏幕密度
 */
public class PixelUtils {

    public static int dp2px(float dp) {
        return (int) (dp * App.ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
