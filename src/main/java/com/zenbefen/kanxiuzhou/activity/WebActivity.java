/*
 * Shows the page named by the shareUrl extra in a CustomWebView, or a no-data layout when that URL
 * is empty or "#". The action bar's back button and the hardware back key both step back through
 * web history before closing the screen, and page titles reported by the web view replace the bar
 * title and feed the share title. The share dialog uses the page's own share data when the web
 * view supplies it, otherwise it builds a link share from the extras and the current page.
 * Analytics events go through GsManager for push opens, successful shares, link copies, and a
 * reading-time span opened in onResume and closed in onPause.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.constant.ShareMedia;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.listener.ShareListener;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.UMShareUtil;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;
import com.zenbefen.kanxiuzhou.view.CustomWebView;
import com.zenbefen.kanxiuzhou.view.ShareDialog;
import com.zenbefen.kanxiuzhou.web.R;

import java.util.HashMap;

public class WebActivity extends BaseActivity {

    private CustomWebView mWebView;
    private LinearLayout mLlRoot;
    private String mDefaultShareUrl;
    private String mDefaultShareTitle;
    private String mDefaultShareThumbUrl;
    private String mDefaultShareDescription;
    /**
     * Starts true, and getBundleData defaults the extra to "1", so sharing is off only when the
     * extra is present and not "1".
     */
    private boolean mShareable = true;
    /**
     * Last non-empty title reported by the web view; null until one arrives.
     */
    private String mCapturedTitle;
    private CustomActionBar mActionBar;
    /**
     * Replaced each time the share menu opens; the dialog's button lambdas dismiss it through this
     * field.
     */
    private ShareDialog mShareDialog;
    private String mOutLinkId;
    private String mPublishCategoryId;
    private String mPublishCategoryName;
    private String mEnterPageFlag;
    private String mPushTaskId;

    /**
     * Extras must be read before the action bar, page load, click report and push event use them.
     * The title listener is set before setData so the first page's title is caught.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity_web_view);
        getBundleData();
        initView();
        initActionBar();
        setListeners();
        setData();
        addClicks();
        handlePush();
    }

    /**
     * Sends a push-open event with code 40001 only when the enterPageFlag extra is
     * "enterPageFlagPush". Ids and names from missing extras are sent as null.
     */
    private void handlePush() {
        if ("enterPageFlagPush".equals(mEnterPageFlag)) {
            HashMap<String, String> event = new HashMap<>();
            event.put("EventCode", "40001");
            event.put("EventName", "推送消息打开");
            event.put("PageType", "通知栏");
            event.put("EventObjectType", "C01");
            event.put("EventObjectId", mPushTaskId);
            event.put("SelfObjectId", mOutLinkId);
            event.put("EventChannelClassId", mPublishCategoryId);
            event.put("EventChannelClassName", mPublishCategoryName);
            event.put("EventObjectName", mDefaultShareTitle);
            GsManager.getInstance().onEvent("40001", GsUtil.getJSONObject(event));
        }
    }

    private void getBundleData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mDefaultShareTitle = bundle.getString("shareTitle", "");
            mDefaultShareUrl = bundle.getString("shareUrl", "");
            mDefaultShareThumbUrl = bundle.getString("shareThumb", "");
            mDefaultShareDescription = bundle.getString("shareDescription", "");
            // The default "1" means a missing extra keeps sharing on; any other value turns it
            // off.
            mShareable = "1".equals(bundle.getString("shareable", "1"));
            mOutLinkId = bundle.getString("outLinkId", "");
            mEnterPageFlag = bundle.getString("enterPageFlag");
            mPublishCategoryId = bundle.getString("publishCategoryId");
            mPublishCategoryName = bundle.getString("publishCategoryName");
            mPushTaskId = bundle.getString("pushTaskId");
        }
    }

    /**
     * Every result is forwarded to UMShareUtil, so share flows that return through activity
     * results are completed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareUtil.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Reports a view of the news item only when an outLinkId extra was given.
     */
    private void addClicks() {
        if (!TextUtils.isEmpty(mOutLinkId)) {
            DataCenter.clickNews(mOutLinkId);
        }
    }

    private void initActionBar() {
        mActionBar.setBackVisibility(View.VISIBLE);
        mActionBar.setCloseVisibility(View.VISIBLE);
        mActionBar.setTitle(mDefaultShareTitle);
        if (mShareable) {
            mActionBar.setMoreVisibility(View.VISIBLE);
            mActionBar.setMoreClickListener(view -> showShareDialog());
        }
        // The back button goes back one page in the web view while there is history, and closes
        // the screen only on the first page.
        mActionBar.setBackClickListener(view -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });
    }

    /**
     * An empty or "#" URL removes the web view from the root layout and shows the no-data layout
     * in its place. URLs containing either listed substring set up initMuBaoSDK before loading.
     */
    private void setData() {
        if (TextUtils.isEmpty(mDefaultShareUrl) || "#".equals(mDefaultShareUrl)) {
            mLlRoot.removeView(mWebView);
            LayoutInflater.from(this).inflate(R.layout.web_layout_no_data, mLlRoot, true);
        } else {
            if (mDefaultShareUrl.contains(".8531.cn") || mDefaultShareUrl.contains("tmuact")) {
                mWebView.initMuBaoSDK();
            }
            mWebView.loadUrl(mDefaultShareUrl);
        }
    }

    /**
     * finalShareTitle is assigned exactly once on each path so the share-result listener can
     * capture it. It stays empty when the page supplied its own share data.
     */
    private void showShareDialog() {
        Bundle dialogParam = mWebView.getShareData();
        String finalShareTitle;
        if (dialogParam == null) {
            dialogParam = new Bundle();
            dialogParam.putString("shareType", "shareTypeLink");
            // Uses the URL currently shown, which can differ from the starting shareUrl after
            // navigation.
            dialogParam.putString("shareUrl", mWebView.getUrl());
            // Title choice: with no default title, the captured page title or "看秀洲". With a
            // default title, the captured title is used only after navigating away from the first
            // page. For example, opened with default "A", then following a link to a page titled
            // "B", the share title is "B"; on the first page it stays "A".
            if (TextUtils.isEmpty(mDefaultShareTitle)) {
                if (TextUtils.isEmpty(mCapturedTitle)) {
                    finalShareTitle = "看秀洲";
                } else {
                    finalShareTitle = mCapturedTitle;
                }
            } else {
                if (mWebView.canGoBack()) {
                    if (TextUtils.isEmpty(mCapturedTitle)) {
                        finalShareTitle = mDefaultShareTitle;
                    } else {
                        finalShareTitle = mCapturedTitle;
                    }
                } else {
                    finalShareTitle = mDefaultShareTitle;
                }
            }
            dialogParam.putString("shareTitle", finalShareTitle);
            String finalShareThumb;
            // With no default thumbnail the share has no image, even if the page offers one. After
            // navigation, the page's share image is used when present, falling back to the
            // default.
            if (TextUtils.isEmpty(mDefaultShareThumbUrl)) {
                finalShareThumb = null;
            } else {
                if (mWebView.canGoBack()) {
                    finalShareThumb = mWebView.getShareImageUrl();
                    if (TextUtils.isEmpty(finalShareThumb)) {
                        finalShareThumb = mDefaultShareThumbUrl;
                    }
                } else {
                    finalShareThumb = mDefaultShareThumbUrl;
                }
            }
            dialogParam.putString("shareThumb", finalShareThumb);
            dialogParam.putString("shareDescription", mDefaultShareDescription);
        } else {
            finalShareTitle = "";
        }
        mShareDialog = new ShareDialog(this, dialogParam);
        // Reload and open-in-browser both dismiss the dialog. The browser intent starts only when
        // the web view has a non-empty current URL.
        mShareDialog.setRefreshListener(view -> {
            mWebView.reload();
            mShareDialog.dismiss();
        });
        mShareDialog.setBrowserListener(view -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            if (!TextUtils.isEmpty(mWebView.getUrl())) {
                intent.setData(Uri.parse(mWebView.getUrl()));
                startActivity(intent);
            }
            mShareDialog.dismiss();
        });
        mShareDialog.setFontSizeVisibility(View.GONE);
        mShareDialog.setShareListener(new ShareListener() {
            @Override
            public void onStart(ShareMedia share_media) {

            }

            @Override
            public void onResult(ShareMedia share_media) {
                if ("enterPageFlagNews".equals(mEnterPageFlag)) {
                    HashMap<String, String> event = new HashMap<>();
                    event.put("PageType", "新闻详情页");
                    event.put("SelfObjectId", mOutLinkId);
                    event.put("EventObjectName", finalShareTitle);
                    event.put("EventLinkUrl", mWebView.getUrl());
                    event.put("EventObjectType", "C01");
                    event.put("EventCode", "A0022");
                    event.put("EventChannelClassId", mPublishCategoryId);
                    event.put("EventChannelClassName", mPublishCategoryName);
                    switch (share_media) {
                        case QQ:
                            event.put("EventName", "分享到QQ成功");
                            event.put("EventAction", "qq");
                            break;
                        case SINA:
                            event.put("EventName", "分享到微博成功");
                            event.put("EventAction", "微博");
                            break;
                        case WEIXIN:
                            event.put("EventName", "分享到微信成功");
                            event.put("EventAction", "微信");
                            break;
                        case MOMENT:
                            event.put("EventName", "分享到朋友圈成功");
                            event.put("EventAction", "朋友圈");
                            break;
                        case DINGTALK:
                            event.put("EventName", "分享到钉钉成功");
                            event.put("EventAction", "钉钉");
                            break;
                    }
                    GsManager.getInstance().onEvent("A0022", GsUtil.getJSONObject(event));
                    Log.i("cbj", event.toString());
                }
            }

            @Override
            public void onError(ShareMedia share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(ShareMedia share_media) {

            }
        });
        // Logs event A0030 with the current page's title and URL, not the default share values.
        mShareDialog.setCopyLinkCallback(view -> {
            HashMap<String, String> event = new HashMap<>();
            event.put("EventCode", "A0030");
            event.put("EventName", "复制链接");
            event.put("PageType", "新闻详情页");
            event.put("SelfObjectId", mOutLinkId);
            event.put("EventObjectName", mWebView.getTitle());
            event.put("EventLinkUrl", mWebView.getUrl());
            event.put("EventObjectType", "C01");
            event.put("EventChannelClassId", mPublishCategoryId);
            event.put("EventChannelClassName", mPublishCategoryName);
            GsManager.getInstance().onEvent("A0030", GsUtil.getJSONObject(event));
        });
        mShareDialog.setFunctionVisible(true);
        mShareDialog.show();

    }

    private void setListeners() {
        // Empty titles are ignored, so the bar keeps its previous title. Setting the title is
        // posted to the action bar so it runs on its UI thread.
        mWebView.setOnReceivedTitleListener(title -> {
            if (!TextUtils.isEmpty(title)) {
                mCapturedTitle = title;
                mActionBar.post(() -> mActionBar.setTitle(title));
            }
        });
    }

    /**
     * Opens the APS0010 span when isStart is true and closes it otherwise, both with the same
     * fields, only for news screens. It always uses the starting title and URL, not the page
     * currently shown.
     */
    private void gsReadingTime(boolean isStart) {
        if ("enterPageFlagNews".equals(mEnterPageFlag)) {
            HashMap<String, String> event = new HashMap<>();
            event.put("EventCode", "APS0010");
            event.put("EventName", "页面停留时长");
            event.put("PageType", "新闻详情页");
            event.put("SelfObjectId", mOutLinkId);
            event.put("EventObjectName", mDefaultShareTitle);
            event.put("EventLinkUrl", mDefaultShareUrl);
            event.put("EventObjectType", "C01");
            event.put("EventChannelClassId", mPublishCategoryId);
            event.put("EventChannelClassName", mPublishCategoryName);
            if (isStart) {
                GsManager.getInstance().onBeginEvent("APS0010", GsUtil.getJSONObject(event));
            } else {
                GsManager.getInstance().onEndEvent("APS0010", GsUtil.getJSONObject(event));
            }
        }
    }

    private void initView() {
        mWebView = findViewById(R.id.web_view);
        mLlRoot = findViewById(R.id.ll_root);
        mActionBar = findViewById(R.id.action_bar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unlike onResume and onPause, this call has no null check on the web view.
        mWebView.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gsReadingTime(true);
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        gsReadingTime(false);
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key steps back through web history like the action-bar button; with no
        // history it falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
