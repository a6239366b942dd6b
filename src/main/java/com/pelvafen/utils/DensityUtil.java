/*
 * Converts dp to pixels with the app context's display density, and caches the screen size in
 * static fields that stay 0 until setScreenSize or getWITH runs.
 */
package com.pelvafen.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.pelvafen.App;

/**
 * 屏幕尺寸与单位换算
 */
public class DensityUtil {

    /**
     * 屏幕宽度(px),0表示尚未记录
     */
    public static int WITH;

    /**
     * 屏幕高度(px)
     */
    public static int HEIGHT;

    public static int dip2px(float dpValue) {
        // Adding 0.5 before the cast rounds the result, e.g. 15 dp at density 2.75 gives 41.75,
        // which truncates to 41.
        return (int) (dpValue * App.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 记录屏幕大小到WITH和HEIGHT
     */
    public static void setScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WITH = dm.widthPixels;
        HEIGHT = dm.heightPixels;
    }

    /**
     * 获取屏幕宽度,同时记录屏幕大小
     */
    public static int getWITH(Activity activity) {
        setScreenSize(activity);
        return WITH;
    }
}
