/*
 * Starts the Sophix hot-patch SDK from attachBaseContext, the earliest hook an Application gets,
 * and names MyApplication through @SophixEntry as the application class behind this stub. The SDK
 * is given the context, the app's version name, debug and full-log switches, secret metadata and a
 * listener that only logs patch load results, then initialize() runs last so every setting is in
 * place first.
 */
package com.zenbefen.kanxiuzhou;

import android.content.Context;
import android.util.Log;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.zenbefen.kanxiuzhou.app.BuildConfig;

/**
 * 阿里热修复 Application
 */
public class SophixStubApplication extends SophixApplication {
    private final String TAG = "SophixStubApplication";

    @SophixEntry(MyApplication.class)
    static class RealApplicationStub {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        initSophix();
    }

    private void initSophix() {
        // Fallback version passed to the SDK when the package info lookup throws.
        String appVersion = "0.0.0";
        try {
            appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        SophixManager.getInstance().setContext(this)
                .setAppVersion(appVersion)
                .setSecretMetaData(null, null, null)
                .setEnableDebug(BuildConfig.DEBUG)
                .setEnableFullLog()
                .setSecretMetaData("YOUR_APP_ID", "YOUR_APP_SECRET", "YOUR_RSA_SECRET")
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    // Codes other than 1 and 12 produce no log at all.
                    @Override
                    public void onLoad(int mode, int code, String info, int handlePatchVersion) {
                        // 补丁加载回调通知
                        if (code == 1) {
                            // 表明补丁加载成功
                            Log.i(TAG, "sophix load patch success!");
                        } else if (code == 12) {
                            // 表明新补丁生效需要冷启动
                            Log.i(TAG, "sophix preload patch success. restart app to make effect.");
                        }

                    }
                }).initialize();
    }
}
