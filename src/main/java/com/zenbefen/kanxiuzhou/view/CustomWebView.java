/*
 * Hosts a WebView inflated from a layout together with a progress bar, and wires up its settings,
 * JavaScript bridges, file chooser, fullscreen video, URL interception and long-press QR scanning.
 * The constructor runs initView, initWebView and initAnimator in that order: the WebView must
 * exist before it is configured, and the animators must exist before the first page callback uses
 * them. The page-start and page-finish callbacks share the animators and the isDismissing flag to
 * run a fake progress bar and its fade-out. The chrome client stores pending upload callbacks that
 * the activity-result callback later completes and clears, and the injected scripts report the
 * share image and title back through AndroidJS. The context must be a FragmentActivity, because it
 * is cast to one for the SDK bridges and to an Activity elsewhere.
 */
package com.zenbefen.kanxiuzhou.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.zenbefen.kanxiuzhou.global.ConfigInfo;
import com.zenbefen.kanxiuzhou.sdk.JsSDK;
import com.zenbefen.kanxiuzhou.sdk.OpenSDK;
import com.zenbefen.kanxiuzhou.util.ActivityResultUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.util.QRCodeUtils;
import com.zenbefen.kanxiuzhou.util.SystemUtils;
import com.zenbefen.kanxiuzhou.web.R;

/**
 * @description 自定义webView
 */
public class CustomWebView extends FrameLayout {

    private WebView mWebView;
    private OpenSDK mSDK;
    private JsSDK jsSDK;
    private AttributeSet mAttrs;
    private Context mContext;
    private WebSettings mWebSettings;
    private Handler mHandler = new Handler();
    private ProgressListener listener;
    private OnCaptureTitleListener mCaptureTitleListener;
    private View mWebVideoView;
    private ProgressBar mProgressBar;
    private ObjectAnimator startAnimator;
    private ObjectAnimator dismissAnimator;
    private boolean isDismissing;
    private ValueCallback<Uri> mUploadFile;
    private ValueCallback<Uri[]> mUploadFiles;
    private String shareImageUrl;

    public CustomWebView(@NonNull Context context) {
        this(context, null);
    }

    public CustomWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mAttrs = attrs;
        this.mContext = context;
        initView();
        initWebView();
        initAnimator();
    }

    /**
     * android与js交互的分享信息
     */
    public Bundle getShareData() {
        // The bridge added by initMuBaoSDK takes priority; otherwise the data comes from the
        // OpenSDK bridge created during construction.
        if (jsSDK != null) {
            return jsSDK.mShareData;
        } else if (mSDK != null) {
            return mSDK.getShareData();
        }
        return null;
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.web_layout_web, this);
        mWebView = view.findViewById(R.id.webView);
        mProgressBar = view.findViewById(R.id.progressBar);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebSettings = mWebView.getSettings();
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //自适应屏幕宽高
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        // Appends a marker to the default user agent. initMuBaoSDK later replaces the whole
        // string, and that drops this marker.
        mWebSettings.setUserAgentString(mWebSettings.getUserAgentString() + ";kxz");
        // Exposed to page scripts as window.android; the scripts injected in onPageFinished call
        // its setShareImageUrl and setTitle.
        mWebView.addJavascriptInterface(new AndroidJS(), "android");
        mSDK = new OpenSDK((FragmentActivity) mContext, mWebView);
        mWebView.addJavascriptInterface(mSDK, "kxzAppBridge");
        mWebView.setWebChromeClient(new WebChromeClient() {

            // The three openFileChooser overloads carry no @Override and all store a single-Uri
            // callback; only onShowFileChooser stores the array callback.
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                mUploadFile = uploadFile;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                mUploadFile = uploadFile;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadFile = uploadMsg;
                openFileChooseProcess();
            }

            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadFiles = filePathCallback;
                openFileChooseProcess();
                // Returning true tells the WebView that the callback will be completed later,
                // which happens in openFileChooseProcess's result handler.
                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                FrameLayout decor = (FrameLayout) ((Activity) mContext).getWindow().getDecorView();
                decor.addView(view);
                mWebVideoView = view;
            }

            /**
             * 退出全屏
             */
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                FrameLayout decor = (FrameLayout) ((Activity) mContext).getWindow().getDecorView();
                decor.removeView(mWebVideoView);
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        mWebSettings.setAllowFileAccess(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links judged internal or third-party are sent to app navigation, and returning
                // true stops the WebView from loading them itself.
                if (InnerUrlUtils.isInnerUrl(url) || InnerUrlUtils.isThirdUrl(url)) {
                    InnerUrlUtils.goTo(mContext, InnerUrlUtils.parseUrl(url, null));
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Clears isDismissing and restores the 700 end value, so each new page restarts
                // the bar from 0 at full opacity.
                resetAnimator();
                startAnimator.start();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //页面加载完成1秒后补满进度条，并开始进行透明度消失动画
                if (!isDismissing) {
                    isDismissing = true;
                    mHandler.postDelayed(() -> {
                        // Replaces the 700 target with 1000, and end() jumps the bar straight to
                        // that value before the 1000 ms fade starts.
                        startAnimator.setIntValues(1000);
                        startAnimator.end();
                        dismissAnimator.start();
                        if (listener != null) {
                            listener.onPageFinished();
                        }
                    }, 1000);
                }
                //获取页面的分享图片的地址
                mWebView.loadUrl("javascript:function setAndroidShareImageUrl(){android.setShareImageUrl(shareImg);}");
                mWebView.loadUrl("javascript:setAndroidShareImageUrl();");
                //获取页面的Title
                mWebView.loadUrl("javascript:(function(){var title = (document.getElementsByTagName('title'))[0].innerText;android.setTitle(title);})()");
            }
        });

        mWebView.setOnLongClickListener(v -> {
            WebView.HitTestResult result = mWebView.getHitTestResult();
            // Only plain images and linked images are fetched and scanned for a QR code.
            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                    result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                QRCodeUtils.getBitmapByUrl(result.getExtra(), new QRCodeUtils.RequestCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        decodeQRCode(bitmap);
                    }

                    @Override
                    public void onFailed(Exception e) {
                    }
                });
            }
            // Returning false leaves the long-press unconsumed, so the default handling still
            // runs.
            return false;
        });

        ViewGroup.LayoutParams lp = mWebView.getLayoutParams();
        // Reads android:layout_height from the XML as an int. A literal wrap_content value (-2)
        // makes the inner WebView wrap its content too; with no attributes the result is -1 and
        // the layout params stay as inflated.
        int height = mAttrs == null ? -1 : mAttrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_height", -1);
        if (height == LayoutParams.WRAP_CONTENT) {
            lp.height = LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * 获取WebView滚动的y值加上WebView的高度
     */
    public int getWebViewScrollY() {
        // The bottom edge of the visible area in scroll coordinates, meant to be compared with
        // getWebViewContentHeight to detect the end of the page.
        return mWebView.getScrollY() + mWebView.getHeight();
    }

    /**
     * 获取WebView内容的高度
     */
    public int getWebViewContentHeight() {
        // Treats the WebView's content height as dp and converts it to pixels, so it is on the
        // same scale as getWebViewScrollY.
        return ConvertUtils.dp2px(mWebView.getContentHeight());
    }

    /**
     * 处理二维码
     *
     * @param bitmap
     */
    final void decodeQRCode(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        String url = QRCodeUtils.decode(bitmap);
        if (url == null) {
            return;
        }
        // Only decoded text starting with "http" shows a prompt; other QR content is ignored.
        if (!url.startsWith("http")) {
            return;
        }
        ((Activity) mContext).runOnUiThread(() -> {
            CustomDialog dialog = new CustomDialog(mContext);
            dialog.setParams("识别二维码", "是否识别图中二维码？", "取消", v -> dialog.dismiss(), "确定", v -> {
                InnerUrlUtils.goTo(mContext, InnerUrlUtils.parseUrl(url, null));
                dialog.dismiss();
            });
            dialog.show();
        });
    }

    private void openFileChooseProcess() {
        // Opens a chooser for any openable content type, whatever accept type the page asked for.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        Intent intent = Intent.createChooser(i, "上传文件");
        ActivityResultUtil.startActivityForResult(((Activity) mContext), intent, new ActivityResultUtil.Callback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    if (mUploadFile != null) {
                        // A missing result intent is delivered as a null Uri. The callback is
                        // cleared after use so it is completed only once.
                        Uri result = data == null ? null : data.getData();
                        mUploadFile.onReceiveValue(result);
                        mUploadFile = null;
                    }
                    if (mUploadFiles != null) {
                        Uri result = data == null ? null : data.getData();
                        // The array callback always gets a one-element array, which holds null
                        // when no data came back.
                        mUploadFiles.onReceiveValue(new Uri[]{result});
                        mUploadFiles = null;
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (mUploadFile != null) {
                        mUploadFile.onReceiveValue(null);
                        mUploadFile = null;
                    }
                    if (mUploadFiles != null) {
                        mUploadFiles.onReceiveValue(null);
                        mUploadFiles = null;
                    }
                }
            }
        });
    }

    private void initAnimator() {
        // The bar eases from 0 to 700 over 1.5 s while the page loads; the finish step in
        // onPageFinished takes it to 1000 and then fades it.
        startAnimator = ObjectAnimator.ofInt(mProgressBar, "progress", 0, 700);
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        startAnimator.setInterpolator(interpolator);
        startAnimator.setDuration(1500);
        dismissAnimator = ObjectAnimator.ofFloat(mProgressBar, "alpha", 1f, 0f);
        dismissAnimator.setDuration(1000);
    }

    /**
     * 重置动画
     */
    private void resetAnimator() {
        isDismissing = false;
        // Undoes the 1000 end value set in onPageFinished, so the next start animation again stops
        // at 700.
        startAnimator.setIntValues(700);
        mProgressBar.setProgress(0);
        mProgressBar.setAlpha(1f);
    }

    public void destroy() {
        if (mWebView != null) mWebView.destroy();
        if (jsSDK != null) jsSDK.onDestroy();
        if (mSDK != null) mSDK.onDestroy();
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void loadContentWithBaseUrl(String baseUrl, String data) {
        // Passing null for the MIME type, encoding and history URL leaves them to the WebView's
        // defaults.
        mWebView.loadDataWithBaseURL(baseUrl, data, null, null, null);
    }

    public String getUrl() {
        return mWebView.getUrl();
    }

    public String getTitle() {
        return mWebView.getTitle();
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public void reload() {
        // Resets the bar before reloading, so the reload starts it from 0.
        resetAnimator();
        mWebView.reload();
    }

    public void initMuBaoSDK() {
        // Overwrites the whole user agent with fields joined by semicolons: app version, the
        // configured uuid and the system version.
        mWebSettings.setUserAgentString("cpapp;kxz;" + AppUtils.getAppVersionName() + ";" + ConfigInfo.uuid + ";MOBILE;Android;" + SystemUtils.getSystemVersion());
        jsSDK = new JsSDK((FragmentActivity) mContext, mWebView);
        // A newly added interface only becomes visible to page scripts after the next page load,
        // so pages loaded afterwards see appJSBridge. From then on getShareData reads from this
        // bridge.
        mWebView.addJavascriptInterface(jsSDK, "appJSBridge");
    }

    public void setTextZoom(int textZoom) {
        mWebSettings.setTextZoom(textZoom);
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setOnPageFinishedListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setOnReceivedTitleListener(OnCaptureTitleListener listener) {
        this.mCaptureTitleListener = listener;
    }

    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    public interface OnCaptureTitleListener {

        void onCaptureTitle(String title);
    }

    public interface ProgressListener {

        void onPageFinished();
    }

    class AndroidJS {

        @JavascriptInterface
        public void setShareImageUrl(String url) {
            shareImageUrl = url;
        }

        @JavascriptInterface
        public void setTitle(String title) {
            if (mCaptureTitleListener != null) {
                // Trimmed because the title text comes from innerText, which can include
                // surrounding whitespace.
                mCaptureTitleListener.onCaptureTitle(title.trim());
            }
        }
    }
}
