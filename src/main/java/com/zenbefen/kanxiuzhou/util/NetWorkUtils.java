/*
 * Classifies the active connection reported by ConnectivityManager into the integer codes listed
 * on getAPNType.
 */
package com.zenbefen.kanxiuzhou.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetWorkUtils {

    /**
     * 当前网络类型：0 无网络，1 WIFI，2 移动网络，3 其他
     */
    public static int getAPNType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, and a network that exists but is not yet connected
        // all end up as 0.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            default:
                // Every other connection type, Ethernet for example, falls here as 3.
                return 3;
        }
    }
}
