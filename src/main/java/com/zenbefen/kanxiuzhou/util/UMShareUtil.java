/*
 * Starts the analytics and share SDK with the app key and channel. It also forwards results from
 * third-party share screens back to the SDK, so that share callbacks can fire.
 */
package com.zenbefen.kanxiuzhou.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.UMShareAPI;

/**
 * 友盟分享初始化与回调转发
 */
public class UMShareUtil {

    private static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String CHANNEL = "umeng";

    public static void init(Context context) {
        // The application context is passed so the SDK keeps no reference to the Activity that
        // called init.
        UMConfigure.init(context.getApplicationContext(), APP_KEY, CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     * 分享跳转第三方应用返回后，把结果交给分享 SDK
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // This has to be called from the host Activity's onActivityResult, or share results coming
        // back from other apps never reach the SDK.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }
}
