/*
 * Starts an activity for a result and hands that result to a callback. Each call adds a new
 * ResultFragment without a view, tagged and given arguments with a fresh request code, and starts
 * the activity from that fragment. The fragment passes the matching result to its callback and
 * then removes itself.
 */
package com.zenbefen.kanxiuzhou.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

/**
 * 带回调的 startActivityForResult：每次调用添加一个无界面 Fragment 发起请求并接收结果
 */
public class ActivityResultUtil {

    private static final String TAG = "ActivityResultUtil";

    private static int sRequestCode = 0;

    public interface Callback {
        /**
         * @param data 可能为 null
         */
        void onResult(int resultCode, Intent data);
    }

    public static void startActivityForResult(Activity activity, Intent intent, Callback callback) {
        int requestCode = nextRequestCode();
        ResultFragment fragment = new ResultFragment();
        Bundle args = new Bundle();
        args.putInt("requestCode", requestCode);
        fragment.setArguments(args);
        fragment.mCallback = callback;
        // commitNow attaches the fragment synchronously, so it is already attached when its
        // startActivityForResult runs below, as that call requires.
        activity.getFragmentManager().beginTransaction()
                .add(fragment, TAG + requestCode)
                .commitNowAllowingStateLoss();
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Codes cycle from 1 to 65535: after 65534 comes 65535, then 65535 % 0xFFFF is 0, so the next
     * code is 1 again.
     */
    private static synchronized int nextRequestCode() {
        // 请求码保持在 16 位以内
        sRequestCode = sRequestCode % 0xFFFF + 1;
        return sRequestCode;
    }

    /**
     * 收到结果后回调并移除自身；页面被系统重建时回调已丢失，只移除
     */
    public static class ResultFragment extends Fragment {
        private Callback mCallback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The request code is kept in the arguments, which survive recreation, and it filters
            // out results meant for other requests.
            if (getArguments() == null || requestCode != getArguments().getInt("requestCode")) {
                return;
            }
            Callback callback = mCallback;
            // Clearing the field first turns any repeated delivery into a no-op for the callback.
            mCallback = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (callback != null) {
                callback.onResult(resultCode, data);
            }
        }
    }
}
