/*
 * Gates Android logging behind a constant flag and offers a startup warning dialog. init shows the
 * app version name in an alert whenever API.AUTHORITY differs from the expected host string. The
 * five level methods forward to Log only when mIsDebug is true.
 */
package com.zenbefen.kanxiuzhou.util;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.zenbefen.kanxiuzhou.api.API;

/**
 * 日志工具类
 */
public class LogUtil {

    /**
     * This constant is false, so every level method below writes nothing until it is set to true.
     */
    private final static boolean mIsDebug = false;

    public static void init(Context context) {
        // AlertDialog needs a context that can show windows, such as an Activity.
        if (!API.AUTHORITY.equals("portal.example")) {
            new AlertDialog.Builder(context).setTitle("提示").setMessage("当前处于调试模式,修复之后版本,App版本: " + AppUtils.getAppVersionName()).setPositiveButton("确定", (dialog, which) -> {
                dialog.dismiss();
            }).create().show();
        }
    }

    /**
     * Error
     */
    public static void e(String tag, String msg) {
        if (mIsDebug) {
            Log.e(tag, msg);
        }
    }

    /**
     * Warn
     */
    public static void w(String tag, String msg) {
        if (mIsDebug) {
            Log.w(tag, msg);
        }
    }

    /**
     * Debug
     */
    public static void d(String tag, String msg) {
        if (mIsDebug) {
            Log.d(tag, msg);
        }
    }

    /**
     * Info
     */
    public static void i(String tag, String msg) {
        if (mIsDebug) {
            Log.i(tag, msg);
        }
    }

    /**
     * Verbose
     */
    public static void v(String tag, String msg) {
        if (mIsDebug) {
            Log.v(tag, msg);
        }
    }
}
