/*
 * Reads facts about the device: the status-bar height from the framework's dimension resource, and
 * the OS release string.
 */
package com.zenbefen.kanxiuzhou.util;

import android.content.Context;
import android.os.Build;

/**
 * 系统信息工具
 */
public class SystemUtils {

    /**
     * 状态栏高度(px)，取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        // The dimension is looked up by name in the android package; getIdentifier returns 0 when
        // no such resource exists, and that gives a height of 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 系统版本号，如 "10"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
