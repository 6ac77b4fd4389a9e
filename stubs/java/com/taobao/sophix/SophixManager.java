// Stand-in for Sophix's SophixManager: keeps its settings; with no patch server, a query reports that no patch is there.
package com.taobao.sophix;

import android.app.Application;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixManager {
    public static final int MODE_LOAD = 0;
    public static final int MODE_QUERY = 1;
    public static final int CODE_LOAD_SUCCESS = 1;
    public static final int CODE_NO_PATCH = 2;
    public static final int CODE_NOT_INITIALIZED = 3;
    public static final int CODE_LOAD_RELAUNCH = 12;

    private static final SophixManager sInstance = new SophixManager();

    private Application mContext;
    private String mAppVersion;
    private String mAppId;
    private String mAppSecret;
    private String mRsaSecret;
    private boolean mEnableDebug;
    private boolean mFullLog;
    private PatchLoadStatusListener mListener;
    private boolean mInitialized;

    public static SophixManager getInstance() {
        return sInstance;
    }

    public SophixManager setContext(Application context) {
        mContext = context;
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        mAppVersion = appVersion;
        return this;
    }

    public SophixManager setSecretMetaData(String appId, String appSecret, String rsaSecret) {
        mAppId = appId;
        mAppSecret = appSecret;
        mRsaSecret = rsaSecret;
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        mEnableDebug = enableDebug;
        return this;
    }

    public SophixManager setEnableFullLog() {
        mFullLog = true;
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * 本地没有已下载的补丁，无需加载
     */
    public void initialize() {
        mInitialized = mContext != null;
    }

    /**
     * Unlike Sophix, which queries its patch server and reports later, this stub contacts nothing
     * and reports at once: no patch if initialize ran with a context set, else not initialized.
     */
    public void queryAndLoadNewPatch() {
        if (mListener != null) {
            mListener.onLoad(MODE_QUERY, mInitialized ? CODE_NO_PATCH : CODE_NOT_INITIALIZED,
                    mInitialized ? "no new patch" : "not initialized", 0);
        }
    }
}
