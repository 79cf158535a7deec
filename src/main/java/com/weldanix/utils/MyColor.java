/*
 * Holds the app's shared colour palette as ARGB ints, each parsed once when the class loads; some
 * names share a value, such as COLOR6 and COLOR15.
 */
package com.weldanix.utils;

import android.graphics.Color;

/**
 * parseColor reads six hex digits as opaque RGB and eight as AARRGGBB, so COLOR0 is fully
 * transparent and COLOR9, COLOR10 and COLOR17 are black at alpha 0x10, 0x20 and 0x30, about 6%,
 * 13% and 19% opacity.
 */
public class MyColor {

    // 黑色
    public final static int COLOR = Color.parseColor("#000000");
    // 透明
    public final static int COLOR0 = Color.parseColor("#00000000");
    // 深灰
    public final static int COLOR1 = Color.parseColor("#363636");
    // 中灰
    public final static int COLOR2 = Color.parseColor("#9c9c9c");
    // 白色
    public final static int COLOR3 = Color.parseColor("#ffffff");
    // 浅灰
    public final static int COLOR4 = Color.parseColor("#ebebeb");
    // 浅灰
    public final static int COLOR5 = Color.parseColor("#fafafa");
    // 绿色
    public final static int COLOR6 = Color.parseColor("#00cc00");
    // 绿色
    public final static int COLOR60 = Color.parseColor("#00ff00");
    // 蓝色
    public final static int COLOR7 = Color.parseColor("#3399cc");
    // 蓝色
    public final static int COLOR70 = Color.parseColor("#00ccff");
    // 微灰
    public final static int COLOR8 = Color.parseColor("#646464");
    // 微透明
    public final static int COLOR9 = Color.parseColor("#10000000");
    // 微透明
    public final static int COLOR10 = Color.parseColor("#20000000");
    // 微浅灰
    public final static int COLOR11 = Color.parseColor("#f2f2f2");
    // 粉色
    public final static int COLOR12 = Color.parseColor("#cc0066");
    /**
     * A second, brighter pink beside COLOR12.
     */
    public final static int COLOR120 = Color.parseColor("#ff33ff");
    // 红色
    public final static int COLOR14 = Color.parseColor("#B22222");
    /**
     * A second, brighter red beside COLOR14.
     */
    public final static int COLOR140 = Color.parseColor("#ee0000");
    // 绿色
    public final static int COLOR15 = Color.parseColor("#00cc00");
    // 绿色
    public final static int COLOR150 = Color.parseColor("#339900");
    // 绿色
    public final static int COLOR16 = Color.parseColor("#378d22");
    // 微透明
    public final static int COLOR17 = Color.parseColor("#30000000");
    // 青色
    public final static int COLOR18 = Color.parseColor("#21fff9");

}
