/*
 * Reads screen sizes in px from the context's resources for layout use.
 */
package com.pelvonix.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    /**
     * 商品图轮播高度：与屏幕等宽的正方形
     */
    public static int getBannerHeight(Context context) {
        // The screen width is returned as the height to make a square banner; a 1080 px wide
        // screen gives a 1080 px tall banner.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 状态栏高度（px），取不到时为0
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimen by name; an id of 0 means it was not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
