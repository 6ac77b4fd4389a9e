/*
 * Offers a @JavascriptInterface method through which a WebView page hands over link share data.
 * The method parses that JSON into a Bundle kept in the public mShareData field for the hosting
 * screen to read. Such methods run on a WebView background thread, not the main thread. Each call
 * replaces the stored Bundle, and onDestroy drops the activity and WebView references.
 */
package com.zenbefen.kanxiuzhou.sdk;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * appJSBridge：页面通过 setShareData 提供分享数据
 */
public class JsSDK {

    private FragmentActivity mActivity;
    private WebView mWebView;

    /**
     * 页面设置的分享数据，未设置时为 null
     */
    public Bundle mShareData;

    public JsSDK(FragmentActivity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    /**
     * 设置分享数据，参数为 {"url","title","thumb","description"} 的 JSON
     */
    @JavascriptInterface
    public void setShareData(String params) {
        Bundle result;
        try {
            JSONObject object = new JSONObject(params);
            result = new Bundle();
            result.putString("shareType", "shareTypeLink");
            // optString returns an empty string for a missing key, so the Bundle always carries
            // all four share keys plus the fixed link type.
            result.putString("shareUrl", object.optString("url"));
            result.putString("shareTitle", object.optString("title"));
            result.putString("shareThumb", object.optString("thumb"));
            result.putString("shareDescription", object.optString("description"));
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON clears the earlier share data instead of keeping it.
            result = null;
        }
        mShareData = result;
    }

    public void onDestroy() {
        mActivity = null;
        mWebView = null;
    }
}
