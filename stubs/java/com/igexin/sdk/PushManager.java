// Stand-in for Getui's PushManager: no push service is reachable, so initialize only notes the context.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager sInstance = new PushManager();

    private Context mContext;

    public static PushManager getInstance() {
        return sInstance;
    }

    public void initialize(Context context) {
        mContext = context.getApplicationContext();
    }
}
