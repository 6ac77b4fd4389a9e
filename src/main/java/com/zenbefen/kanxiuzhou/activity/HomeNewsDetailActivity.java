/*
 * Shows one news article: a bundled local HTML page in a WebView is filled by JavaScript calls
 * with the article fetched by id. Native views below it hold an optional video player, related
 * news, a paged comment list, and collect, like, comment and share controls. onCreate reads the
 * intent extras, binds views and listeners, then starts the WebView load and separate requests for
 * related news, comments, collect/like state and like count; the article request starts only once
 * the local page has finished loading. Network callbacks are posted through mHandler before they
 * touch views, and mIsCollect/mIsLike hold server state so taps know which request to send.
 * onResume and onPause bracket a reading-time analytics event that also reports how far the user
 * scrolled.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.constant.ActivityName;
import com.zenbefen.kanxiuzhou.constant.ShareMedia;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.global.UserInfo;
import com.zenbefen.kanxiuzhou.home.R;
import com.zenbefen.kanxiuzhou.listener.ShareListener;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.model.LikeNewsModel;
import com.zenbefen.kanxiuzhou.model.NewsCommentModel;
import com.zenbefen.kanxiuzhou.model.NewsCommentResultModel;
import com.zenbefen.kanxiuzhou.model.NewsDetailModel;
import com.zenbefen.kanxiuzhou.model.NewsLikeNumModel;
import com.zenbefen.kanxiuzhou.util.ActivityResultUtil;
import com.zenbefen.kanxiuzhou.util.DisplayUtils;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.util.QRCodeUtils;
import com.zenbefen.kanxiuzhou.util.UserInfoUtil;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;
import com.zenbefen.kanxiuzhou.view.CustomDialog;
import com.zenbefen.kanxiuzhou.view.HomeCommentDialog;
import com.zenbefen.kanxiuzhou.view.LoadFailedView;
import com.zenbefen.kanxiuzhou.view.LoadingView;
import com.zenbefen.kanxiuzhou.view.MixListRecyclerView;
import com.zenbefen.kanxiuzhou.view.ShareDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Expects a newsId extra; actionBarTitle, enterPageFlag and pushTaskId are optional and stay null
 * when absent.
 */
public class HomeNewsDetailActivity extends BaseActivity {

    /**
     * Article id read from the newsId extra; every DataCenter request and analytics event on this
     * page uses it.
     */
    private String mNewsId;
    private String mActionBarTitle;
    /**
     * Compared with the string enterPageFlagPush in handlePush to tell whether the page was opened
     * from a notification.
     */
    private String mEnterPageFlag;
    private WebView mWebView;
    private CustomActionBar mActionBar;
    private TextView mTvComment, mTvCommentNum,
            mTvAllCommentTips, mTvNoComment, mTvLikeNum, mTvRelationNews;
    private LinearLayout mLlCommentContainer;
    private FrameLayout mFlCommentNum, mFlLikeNum;
    private NestedScrollView mScrollView;
    /**
     * Next comment page to request. It starts at 1, is incremented when a request is sent and
     * decremented on failure, so it is always one ahead of the last page requested.
     */
    private int mCommentPage = 1;
    private SmartRefreshLayout mSmartRefreshLayout;
    private ImageView mIvCollect, mIvLike;
    /**
     * Collect and like state as last confirmed by the server; click handlers read them to choose
     * between adding and removing.
     */
    boolean mIsCollect, mIsLike;
    HomeCommentDialog mDialog;
    private RelativeLayout mRlVideoContainer;
    private SuperPlayerView mVideoPlayer;
    /**
     * Created on the main thread together with the activity, so posted runnables run on the UI
     * thread; DataCenter callbacks are routed through it before they touch views.
     */
    private final Handler mHandler = new Handler();
    private LoadingView mLoadingView;
    private LoadFailedView mLoadFailedView;
    private MixListRecyclerView mRecyclerView;
    /**
     * Share fields are filled from the article model in getShareData and reused by the share
     * dialog and analytics; mImageListJson is set by page script through AndroidJS.
     */
    private String mShareTitle, mShareDescription, mShareUrl, mShareThumb, mSharePostThumbURL, mImageListJson;
    /**
     * True only when the model's shareable value is the string 1; decides whether the action bar's
     * more button is shown.
     */
    private boolean mShareable;
    /**
     * Deepest scroll offset seen in mScrollView, used when the reading-time event ends to compute
     * how much was read.
     */
    private int mMaxScrollY;
    private String mPushTaskId;
    /**
     * Assigned only in setNewsData's success callback; analytics events sent before that carry
     * null for both.
     */
    private String mCategoryId, mCategoryName;
    /**
     * Kept so the share dialog's font-size control can change the text zoom after setup.
     */
    private WebSettings mWebSettings;

    /**
     * initView must run first because every later step uses the bound views. The article itself is
     * not fetched here; initWebView installs an onPageFinished hook that calls setNewsData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_news_detail);
        getBundleData();
        initView();
        initActionBar();
        setListener();
        initWebView();
        setRelationNews();
        // Requests comment page 1 and leaves mCommentPage at 2.
        setCommentData();
        initCollectState();
        initLikeState();
        initLikeNum();
        addNewsClicks();
        handlePush();
    }

    /**
     * Starts the APS0010 stay-time event when isStart is true and ends it otherwise, with the same
     * identifying fields. Only the end event adds EventPagePercent, computed from the page content
     * height, the visible height of the refresh layout and mMaxScrollY.
     */
    private void gsReadingTime(boolean isStart) {
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("EventCode", "APS0010");
        eventMap.put("EventName", "页面停留时长");
        eventMap.put("PageType", "新闻详情页");
        eventMap.put("SelfObjectId", mNewsId);
        eventMap.put("EventObjectName", mShareTitle);
        eventMap.put("EventLinkUrl", mShareUrl);
        eventMap.put("EventObjectType", "C01");
        eventMap.put("EventChannelClassId", mCategoryId);
        eventMap.put("EventChannelClassName", mCategoryName);

        if (isStart) {
            GsManager.getInstance().onBeginEvent("APS0010", GsUtil.getJSONObject(eventMap));
        } else {
            // getContentHeight is converted with dp2px so it can be compared with view pixels; for
            // example, 2000 at density 3 becomes 6000 px.
            int webViewHeightPx = ConvertUtils.dp2px(mWebView.getContentHeight());
            int scrollViewHeight = mSmartRefreshLayout.getHeight();
            // Content shorter than the visible area counts as fully read.
            if (webViewHeightPx < scrollViewHeight) {
                eventMap.put("EventPagePercent", "1");
            } else {
                // If the user never scrolled, the result is 0 even though the first screen was
                // visible.
                if (mMaxScrollY == 0) {
                    eventMap.put("EventPagePercent", "0");
                } else if (mMaxScrollY + scrollViewHeight >= webViewHeightPx) {
                    eventMap.put("EventPagePercent", "1");
                } else {
                    // Fraction of content seen, as the deepest offset plus one screen over total
                    // height. With mMaxScrollY 2400, visible height 1800 and content 6000 px,
                    // (2400+1800)/6000 gives the string 0.7000.
                    eventMap.put("EventPagePercent", String.format("%.4f", ((1.0 * mMaxScrollY + scrollViewHeight) / webViewHeightPx)));
                }
            }
            GsManager.getInstance().onEndEvent("APS0010", GsUtil.getJSONObject(eventMap));
        }
    }

    /**
     * Fetches the article and pushes it into the page and native views. It is called from
     * onPageFinished and from both refresh actions, so the page's JavaScript setter functions are
     * defined by then.
     */
    private void setNewsData() {
        DataCenter.getNewsDetail(mNewsId, new DataCenter.DataCallback<NewsDetailModel>() {
            @Override
            public void onSuccess(final NewsDetailModel model) {
                mHandler.post(() -> {
                    // The response can arrive after the activity has been destroyed; view updates
                    // are skipped in that case.
                    if (isDestroyed()) return;
                    getShareData(model);
                    setVideoPlayer(model);
                    setNewsContent(model.getContent());
                    setNewsTitle(model.getTitle());
                    setNewsPublishTime(model.getPublishTime());
                    setNewsSource(model.getSource());
                    mCategoryName = model.getCategoryName();
                    mCategoryId = model.getCategoryId();
                    // commentNum must be a numeric string for parseInt; the badge is shown only
                    // when the count is above zero.
                    if (Integer.parseInt(model.getCommentNum()) > 0) {
                        mTvCommentNum.setVisibility(View.VISIBLE);
                        mTvCommentNum.setText(model.getCommentNum());
                    }

                    // The loading overlay is removed 100 ms after the content calls are queued.
                    // The more button appears only for shareable articles, so the share dialog
                    // never opens with empty share fields.
                    mHandler.postDelayed(() -> {
                        if (mShareable) mActionBar.setMoreVisibility(View.VISIBLE);
                        mLoadingView.hide();
                    }, 100);
                });
            }

            @Override
            public void onFailure(String msg) {
                // On failure the retry view is shown; its refresh listener calls setNewsData
                // again.
                mHandler.post(() -> {
                    mLoadFailedView.show();
                    mLoadingView.hide();
                });
            }
        });
    }

    /**
     * Reports one view of the article per onCreate; no callback is handled.
     */
    private void addNewsClicks() {
        DataCenter.clickNews(mNewsId);
    }

    private void getShareData(NewsDetailModel model) {
        mShareTitle = model.getTitle();
        mShareUrl = model.getShareUrl();
        mShareDescription = model.getSummary();
        mShareThumb = model.getCover();
        // Any value other than the string 1, null included, makes the article not shareable.
        mShareable = "1".equals(model.getShareable());
        mSharePostThumbURL = model.getSharePostThumbURL();
    }

    private void setListener() {
        // Scrolls the scroll view to the top offset of the all-comments heading.
        mFlCommentNum.setOnClickListener(v -> mScrollView.scrollTo(0, mTvAllCommentTips.getTop()));

        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> setCommentData());

        // Without a token, the login page opens first, and the toggle runs only if it returns
        // RESULT_OK. mIsCollect is read at that later moment, so the action matches whatever state
        // is known then.
        mIvCollect.setOnClickListener(v -> {
            if (TextUtils.isEmpty(UserInfo.token)) {
                InnerUrlUtils.goTo(this, InnerUrlUtils.createInnerUrl(ActivityName.LOGIN), new ActivityResultUtil.Callback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == RESULT_OK) {
                            if (mIsCollect) {
                                cancelCollectNews();
                            } else {
                                collectNews();
                            }
                        }
                    }
                });
            } else {
                if (mIsCollect) {
                    cancelCollectNews();
                } else {
                    collectNews();
                }
            }
        });

        // Same login-then-toggle flow as the collect icon, driven by mIsLike.
        mFlLikeNum.setOnClickListener(v -> {
            if (TextUtils.isEmpty(UserInfo.token)) {
                InnerUrlUtils.goTo(this, InnerUrlUtils.createInnerUrl(ActivityName.LOGIN), new ActivityResultUtil.Callback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == RESULT_OK) {
                            if (mIsLike) {
                                cancelLikeNews();
                            } else {
                                likeNews();
                            }
                        }
                    }
                });
            } else {
                if (mIsLike) {
                    cancelLikeNews();
                } else {
                    likeNews();
                }
            }
        });

        // Disabled until the collect / like state has been loaded
        if (!TextUtils.isEmpty(UserInfo.token)) {
            // initCollectState and initLikeState re-enable these on both success and failure.
            // Logged-out users keep them clickable because their taps go to login first.
            mIvCollect.setClickable(false);
            mFlLikeNum.setClickable(false);
        }

        // A new dialog is created on every tap and kept in mDialog so sendComment can dismiss it
        // after the server accepts the comment.
        mTvComment.setOnClickListener(v -> {
            mDialog = new HomeCommentDialog(this);
            mDialog.setSendListener(msg -> sendComment(msg));

            if (!TextUtils.isEmpty(UserInfo.token)) {
                mDialog.show();
            } else {
                ToastUtils.showShort(getString(R.string.home_login_first));
                InnerUrlUtils.goTo(this, InnerUrlUtils.createInnerUrl(ActivityName.LOGIN), new ActivityResultUtil.Callback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == RESULT_OK) {
                            mDialog.show();
                        }
                    }
                });
            }
        });

        // Retry reloads the article and restarts comments at page 1, clearing the rows already
        // inflated so they are not duplicated.
        mLoadFailedView.setRefreshListener(v -> {
            setNewsData();
            mCommentPage = 1;
            mLlCommentContainer.removeAllViews();
            setCommentData();
            mLoadingView.show();
            mLoadFailedView.hide();
        });

        // Long-pressing an image fetches it as a bitmap and tries to read a QR code from it.
        // Returning false lets the WebView's normal long-press handling continue.
        mWebView.setOnLongClickListener(v -> {
            WebView.HitTestResult result = mWebView.getHitTestResult();
            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                    || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                String imgUrl = result.getExtra();
                QRCodeUtils.getBitmapByUrl(imgUrl, new QRCodeUtils.RequestCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        decodeQRCode(bitmap);
                    }

                    @Override
                    public void onFailed(Exception e) {
                    }
                });
            }
            return false;
        });

        // Only the deepest offset is kept, so scrolling back up does not lower the reported read
        // percent.
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > mMaxScrollY) {
                    mMaxScrollY = scrollY;
                }
            }
        });
    }

    /**
     * Only decoded text starting with http is offered, which also covers https. A null bitmap, an
     * unreadable code or any other scheme does nothing. runOnUiThread makes sure the dialog is
     * built on the UI thread, whichever thread delivers the bitmap.
     */
    final void decodeQRCode(final Bitmap bitmap) {
        if (bitmap != null) {
            String url = QRCodeUtils.decode(bitmap);
            if (url == null) {
                return;
            } else {
                if (!url.startsWith("http")) {
                    return;
                }
            }

            runOnUiThread(() -> {
                CustomDialog dialog = new CustomDialog(HomeNewsDetailActivity.this);
                dialog.setParams("识别二维码", "是否识别图中二维码？", "取消", v -> dialog.dismiss(), "确定", v -> {
                    // Confirming routes the URL through InnerUrlUtils, the same way links tapped
                    // inside the page are handled.
                    InnerUrlUtils.goTo(HomeNewsDetailActivity.this, InnerUrlUtils.parseUrl(url, null));
                    dialog.dismiss();
                });
                dialog.show();
            });
        }
    }

    /**
     * Posts the comment with the user's uid and token. States -1 and -2 are the two accepted
     * results: both close the dialog and log A0023. Any other state leaves the dialog open and
     * logs nothing. The new comment is not added to the list shown on this page.
     */
    private void sendComment(String msg) {
        DataCenter.sendNewsComment(mNewsId, UserInfo.uid, msg, UserInfo.token, new DataCenter.DataCallback<NewsCommentResultModel>() {
            @Override
            public void onSuccess(NewsCommentResultModel model) {
                mHandler.post(() -> {
                    if (model.getState() == -1 /*评论成功*/) {
                        ToastUtils.showShort("评论成功");
                        mDialog.dismiss();
                    } else if (model.getState() == -2 /*评论成功，待审核*/) {
                        ToastUtils.showShort("评论成功，等待审核");
                        mDialog.dismiss();
                    } else {
                        return;
                    }

                    HashMap<String, String> eventMap = new HashMap<>();
                    eventMap.put("EventCode", "A0023");
                    eventMap.put("EventName", "文章评论成功");
                    eventMap.put("PageType", "新闻详情页");
                    eventMap.put("SelfObjectId", mNewsId);
                    eventMap.put("EventObjectName", mShareTitle);
                    eventMap.put("EventLinkUrl", mShareUrl);
                    eventMap.put("EventObjectType", "C01");
                    eventMap.put("EventChannelClassId", mCategoryId);
                    eventMap.put("EventChannelClassName", mCategoryName);
                    GsManager.getInstance().onEvent("A0023", GsUtil.getJSONObject(eventMap));
                });
            }

            @Override
            public void onFailure(String msg) {
                // Failures go through checkReLogin, which may close the activity.
                checkReLogin(msg);
            }
        });
    }

    /**
     * Does nothing for articles without a video URL. On refresh, the old player is reset,
     * destroyed and removed before a new one is built, so the container holds at most one player.
     */
    private void setVideoPlayer(NewsDetailModel model) {
        if (TextUtils.isEmpty(model.getVideoUrl())) return;
        // 刷新时先释放并移除上一个播放器
        if (mVideoPlayer != null) {
            mVideoPlayer.resetPlayer();
            mVideoPlayer.onDestroy();
            mRlVideoContainer.removeView(mVideoPlayer);
        }
        mVideoPlayer = new SuperPlayerView(this);
        mVideoPlayer.setBackgroundColor(Color.BLACK);

        mVideoPlayer.setPlayerViewCallback(new SuperPlayerView.OnSuperPlayerViewCallback() {
            // A view can have only one parent, so the player is detached from its container before
            // being added full-size to the window's decor view; onStopFullScreenPlay moves it
            // back.
            @Override
            public void onStartFullScreenPlay() {
                ViewGroup parent = (ViewGroup) mVideoPlayer.getParent();
                if (parent != null) {
                    parent.removeView(mVideoPlayer);
                }

                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                decorView.addView(mVideoPlayer, params);
            }

            @Override
            public void onStopFullScreenPlay() {
                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                decorView.removeView(mVideoPlayer);
                mRlVideoContainer.addView(mVideoPlayer);
            }

            @Override
            public void onClickFloatCloseBtn() {

            }

            @Override
            public void onClickSmallReturnBtn() {

            }

            @Override
            public void onStartFloatWindowPlay() {

            }
        });

        SuperPlayerModel spm = new SuperPlayerModel();
        spm.url = model.getVideoUrl();
        mVideoPlayer.playWithModel(spm);
        // Container height is half the app screen width, a 2:1 box; for example, a width of 1080
        // px gives 540 px.
        mRlVideoContainer.getLayoutParams().height = ScreenUtils.getAppScreenWidth() / 2;
        mRlVideoContainer.addView(mVideoPlayer);
        mRlVideoContainer.setVisibility(View.VISIBLE);
    }

    /**
     * On success, logs A0024, shows the checked icon and sets mIsCollect; the Boolean result
     * itself is not inspected.
     */
    final void collectNews() {
        DataCenter.collectNews(mNewsId, UserInfo.uid, UserInfo.token, new DataCenter.DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                mHandler.post(() -> {
                    HashMap<String, String> eventMap = new HashMap<>();
                    eventMap.put("EventCode", "A0024");
                    eventMap.put("EventName", "点击收藏");
                    eventMap.put("PageType", "新闻详情页");
                    eventMap.put("SelfObjectId", mNewsId);
                    eventMap.put("EventObjectName", mShareTitle);
                    eventMap.put("EventLinkUrl", mShareUrl);
                    eventMap.put("EventObjectType", "C01");
                    eventMap.put("EventChannelClassId", mCategoryId);
                    eventMap.put("EventChannelClassName", mCategoryName);
                    GsManager.getInstance().onEvent("A0024", GsUtil.getJSONObject(eventMap));

                    mIvCollect.setImageResource(R.drawable.home_icon_collect_checked);
                    ToastUtils.showShort("收藏成功");
                    mIsCollect = true;
                });
            }

            @Override
            public void onFailure(String msg) {
                checkReLogin(msg);
            }
        });
    }

    /**
     * Counterpart of collectNews: on success it restores the plain icon and clears mIsCollect,
     * without an analytics event.
     */
    final void cancelCollectNews() {
        DataCenter.removeCollectData(mNewsId, UserInfo.uid, UserInfo.token, new DataCenter.DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                mHandler.post(() -> {
                    mIvCollect.setImageResource(R.drawable.home_icon_collect);
                    ToastUtils.showShort("取消收藏");
                    mIsCollect = false;
                });
            }

            @Override
            public void onFailure(String msg) {
                checkReLogin(msg);
            }
        });
    }

    /**
     * The like button is disabled while the request runs and re-enabled in both callbacks, so
     * quick repeated taps cannot start overlapping requests. The UI changes only if the response
     * reports liked, and the count shown comes from the server.
     */
    final void likeNews() {
        mFlLikeNum.setClickable(false);
        DataCenter.likeNews(mNewsId, UserInfo.uid, UserInfo.token, new DataCenter.DataCallback<LikeNewsModel>() {
            @Override
            public void onSuccess(LikeNewsModel model) {
                mHandler.post(() -> {
                    mFlLikeNum.setClickable(true);
                    if (model.getLike()) {
                        HashMap<String, String> eventMap = new HashMap<>();
                        eventMap.put("EventCode", "A0021");
                        eventMap.put("EventName", "点击点赞");
                        eventMap.put("PageType", "新闻详情页");
                        eventMap.put("SelfObjectId", mNewsId);
                        eventMap.put("EventObjectName", mShareTitle);
                        eventMap.put("EventLinkUrl", mShareUrl);
                        eventMap.put("EventObjectType", "C01");
                        eventMap.put("EventChannelClassId", mCategoryId);
                        eventMap.put("EventChannelClassName", mCategoryName);
                        GsManager.getInstance().onEvent("A0021", GsUtil.getJSONObject(eventMap));

                        mIvLike.setImageResource(R.drawable.home_icon_liked);
                        ToastUtils.showShort(model.getMsg());
                        mTvLikeNum.setVisibility(View.VISIBLE);
                        mTvLikeNum.setText(model.getLikeNum() + "");
                        mIsLike = true;
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                mHandler.post(() -> mFlLikeNum.setClickable(true));
                checkReLogin(msg);
            }
        });
    }

    final void cancelLikeNews() {
        mFlLikeNum.setClickable(false);
        // Calls the same DataCenter.likeNews endpoint as likeNews; the like flag in the response
        // decides the outcome, and only a false flag resets the icon, count and mIsLike.
        DataCenter.likeNews(mNewsId, UserInfo.uid, UserInfo.token, new DataCenter.DataCallback<LikeNewsModel>() {
            @Override
            public void onSuccess(LikeNewsModel model) {
                mHandler.post(() -> {
                    mFlLikeNum.setClickable(true);
                    if (!model.getLike()) {
                        mIvLike.setImageResource(R.drawable.home_icon_like);
                        // A count of zero hides the number instead of showing 0, matching
                        // initLikeNum, which shows only counts above zero.
                        if (model.getLikeNum() == 0) {
                            mTvLikeNum.setVisibility(View.GONE);
                        } else {
                            mTvLikeNum.setText(model.getLikeNum() + "");
                        }
                        ToastUtils.showShort(model.getMsg());
                        mIsLike = false;
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                mHandler.post(() -> mFlLikeNum.setClickable(true));
                checkReLogin(msg);
            }
        });
    }

    /**
     * Skipped when logged out. Success or failure re-enables the collect icon that setListener
     * disabled; only a true result switches to the checked icon.
     */
    private void initCollectState() {
        if (TextUtils.isEmpty(UserInfo.token)) return;
        DataCenter.getNewsCollectState(mNewsId, UserInfo.uid, UserInfo.token, new DataCenter.DataCallback<Boolean>() {

            @Override
            public void onSuccess(final Boolean model) {
                mHandler.post(() -> {
                    mIvCollect.setClickable(true);

                    if (model) {
                        mIvCollect.setImageResource(R.drawable.home_icon_collect_checked);
                        mIsCollect = true;
                    } else {
                        mIsCollect = false;
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                mHandler.post(() -> mIvCollect.setClickable(true));
            }
        });
    }

    /**
     * Same flow as initCollectState for the like button; only a true result shows the liked icon.
     */
    private void initLikeState() {
        if (TextUtils.isEmpty(UserInfo.token)) return;
        DataCenter.getNewsLikeState(mNewsId, UserInfo.uid, UserInfo.token, new DataCenter.DataCallback<Boolean>() {

            @Override
            public void onSuccess(final Boolean model) {
                mHandler.post(() -> {
                    mFlLikeNum.setClickable(true);

                    if (model) {
                        mIvLike.setImageResource(R.drawable.home_icon_liked);
                        mIsLike = true;
                    } else {
                        mIsLike = false;
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                mHandler.post(() -> mFlLikeNum.setClickable(true));
            }
        });
    }

    /**
     * Fetched for everyone, logged in or not. A count of zero keeps the number hidden, and
     * failures are ignored.
     */
    private void initLikeNum() {
        DataCenter.getNewsLikeNum(mNewsId, new DataCenter.DataCallback<NewsLikeNumModel>() {
            @Override
            public void onSuccess(NewsLikeNumModel model) {
                mHandler.post(() -> {
                    if (model.getLikeNum() > 0) {
                        mTvLikeNum.setVisibility(View.VISIBLE);
                        mTvLikeNum.setText(model.getLikeNum() + "");
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * A failure message equal to the string 29999 clears stored user info and closes this page;
     * any other message is shown as a toast.
     */
    private void checkReLogin(String msg) {
        if ("29999".equals(msg)) {
            ToastUtils.showShort("登录过期，请重新登录");
            UserInfoUtil.removeUserInfo();
            finish();
        } else {
            ToastUtils.showShort(msg);
        }
    }

    /**
     * Requests page mCommentPage and increments it at once, so after the request for page 1 the
     * field holds 2. An empty response while the field is 2 turns load-more off entirely; an empty
     * later page marks no more data. Failure steps the counter back so the next load-more retries
     * the same page.
     */
    private void setCommentData() {
        DataCenter.getNewsCommentList(mNewsId, mCommentPage++, new DataCenter.DataCallback<ArrayList<NewsCommentModel>>() {
            @Override
            public void onSuccess(final ArrayList<NewsCommentModel> list) {
                mHandler.post(() -> {
                    if (isDestroyed()) return;
                    if (list.size() == 0 && mCommentPage == 2) {
                        mSmartRefreshLayout.setEnableLoadMore(false);
                        return;
                    } else if (list.size() == 0) {
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                        return;
                    }

                    // Only non-empty lists reach here, and their rows are appended after the
                    // existing ones.
                    createCommentView(list);
                    mSmartRefreshLayout.finishLoadMore(true);
                });
            }

            @Override
            public void onFailure(String msg) {
                mHandler.post(() -> {
                    mCommentPage--;
                    mSmartRefreshLayout.finishLoadMore(false);
                    ToastUtils.showShort(msg);
                });
            }
        });
    }

    /**
     * The list and its heading stay hidden unless at least one related item comes back; failures
     * leave them hidden.
     */
    private void setRelationNews() {
        mRecyclerView.setAdjustHeight();
        DataCenter.getRelationNews(mNewsId, new DataCenter.DataCallback<ArrayList<BaseModel>>() {
            @Override
            public void onSuccess(ArrayList<BaseModel> list) {
                mHandler.post(() -> {
                    mRecyclerView.finishRefresh(list, true);

                    if (list.size() > 0) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mTvRelationNews.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Inflates one row per comment and appends it to the linear container. A null or empty list
     * shows the no-comment text instead.
     */
    private void createCommentView(ArrayList<NewsCommentModel> list) {
        if (list == null || list.size() == 0) {
            showNoCommentView();
        } else {
            hideNoCommentView();
            for (NewsCommentModel model : list) {
                View view = LayoutInflater.from(this).inflate(R.layout.home_item_comment, mLlCommentContainer, false);
                setCommentItemData(view, model);
                mLlCommentContainer.addView(view);
            }
        }
    }

    /**
     * Fills one comment row. replyCount must parse as an integer, and the reply label is set only
     * above zero; for example, 3 gives the text 3 followed by the reply suffix. Tapping the row
     * opens the comment thread page with the host comment's fields passed as inner URL parameters.
     */
    private void setCommentItemData(View view, NewsCommentModel model) {
        final String commentId = model.getCommentId();
        final String userId = model.getUserId();
        final String avatar = model.getAvatar();
        final String nickname = model.getNickname();
        final String content = model.getContent();
        final String time = model.getPublishTime();
        final String replyNum = model.getReplyCount();

        ImageView ivAvatar = view.findViewById(R.id.iv_avatar);
        TextView tvNickname = view.findViewById(R.id.tv_nickname);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvPublishTime = view.findViewById(R.id.tv_publish_time);
        TextView tvReply = view.findViewById(R.id.tv_reply);

        // An empty avatar URL loads the default drawable directly. The same drawable is used while
        // loading and on error, and each result is cropped to a circle.
        Glide.with(this).load(TextUtils.isEmpty(avatar) ? R.drawable.home_avatar_default : avatar).error(R.drawable.home_avatar_default).placeholder(R.drawable.home_avatar_default)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivAvatar);

        tvNickname.setText(nickname);
        tvContent.setText(content);
        tvPublishTime.setText(time);

        if (Integer.parseInt(replyNum) > 0) {
            tvReply.setText(replyNum + "回复");
        }

        view.setOnClickListener(v -> {
            HashMap<String, String> map = new HashMap<>();
            map.put("commentId", commentId);
            map.put("hostUserId", userId);
            map.put("hostAvatar", avatar);
            map.put("hostNickname", nickname);
            map.put("hostPublishTime", time);
            map.put("hostContent", content);
            InnerUrlUtils.goTo(this, InnerUrlUtils.createInnerUrl(ActivityName.COMMENT_LIST, map));
        });
    }

    /**
     * The title starts from the actionBarTitle extra and is replaced by the article title in
     * setNewsTitle. The more button opens the share dialog but stays hidden until a shareable
     * article loads.
     */
    private void initActionBar() {
        mActionBar.setTitle(mActionBarTitle);
        mActionBar.setBackVisibility(View.VISIBLE);
        mActionBar.setMoreClickListener(view -> showShareDialog());
    }

    /**
     * Builds a link-share dialog from the share fields and wires its extra functions: font size,
     * open in browser, refresh, and analytics for share and copy-link.
     */
    private void showShareDialog() {
        final Bundle bundle = new Bundle();
        bundle.putString("shareType", "shareTypeLink");
        bundle.putString("shareUrl", mShareUrl);
        bundle.putString("shareTitle", mShareTitle);
        bundle.putString("shareDescription", mShareDescription);
        bundle.putString("shareThumb", mShareThumb);
        bundle.putString("sharePostThumb", mSharePostThumbURL);
        final ShareDialog dialog = new ShareDialog(this, bundle);
        // A font-size choice is applied to the page at once and stored under TextZoom, which
        // initWebView reads the next time the page opens.
        dialog.setOnFontSizeChangListener(size -> {
            mWebSettings.setTextZoom(size);
            CacheDiskStaticUtils.put("TextZoom", size + "");
        });
        // Opens the share URL in an external app through an ACTION_VIEW intent.
        dialog.setBrowserListener(v -> {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(mShareUrl);
            intent.setData(content_url);
            startActivity(intent);
            dialog.dismiss();
        });
        // Same reload as the retry view, plus a scroll back to the top.
        dialog.setRefreshListener(v -> {
            setNewsData();
            mCommentPage = 1;
            mLlCommentContainer.removeAllViews();
            setCommentData();
            mLoadingView.show();
            mScrollView.scrollTo(0, 0);
            dialog.dismiss();
        });
        dialog.setShareListener(new ShareListener() {
            @Override
            public void onStart(ShareMedia media) {

            }

            @Override
            public void onResult(ShareMedia media) {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("PageType", "新闻详情页");
                eventMap.put("SelfObjectId", mNewsId);
                eventMap.put("EventObjectName", mShareTitle);
                eventMap.put("EventLinkUrl", mShareUrl);
                eventMap.put("EventObjectType", "C01");
                eventMap.put("EventCode", "A0022");
                eventMap.put("EventChannelClassId", mCategoryId);
                eventMap.put("EventChannelClassName", mCategoryName);

                // Media values not listed here leave EventName and EventAction unset, but A0022 is
                // still sent.
                switch (media) {
                    case QQ:
                        eventMap.put("EventName", "分享到QQ成功");
                        eventMap.put("EventAction", "qq");
                        break;
                    case SINA:
                        eventMap.put("EventName", "分享到微博成功");
                        eventMap.put("EventAction", "微博");
                        break;
                    case WEIXIN:
                        eventMap.put("EventName", "分享到微信成功");
                        eventMap.put("EventAction", "微信");
                        break;
                    case MOMENT:
                        eventMap.put("EventName", "分享到朋友圈成功");
                        eventMap.put("EventAction", "朋友圈");
                        break;
                    case DINGTALK:
                        eventMap.put("EventName", "分享到钉钉成功");
                        eventMap.put("EventAction", "钉钉");
                        break;
                }

                GsManager.getInstance().onEvent("A0022", GsUtil.getJSONObject(eventMap));
            }

            @Override
            public void onError(ShareMedia media, Throwable e) {

            }

            @Override
            public void onCancel(ShareMedia media) {

            }
        });
        // Copying the link logs A0030 with the shared article fields.
        dialog.setCopyLinkCallback(view -> {
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("EventCode", "A0030");
            eventMap.put("EventName", "复制链接");
            eventMap.put("PageType", "新闻详情页");
            eventMap.put("SelfObjectId", mNewsId);
            eventMap.put("EventObjectName", mShareTitle);
            eventMap.put("EventLinkUrl", mShareUrl);
            eventMap.put("EventObjectType", "C01");
            eventMap.put("EventChannelClassId", mCategoryId);
            eventMap.put("EventChannelClassName", mCategoryName);
            GsManager.getInstance().onEvent("A0030", GsUtil.getJSONObject(eventMap));
        });
        dialog.setFunctionVisible(true);
        dialog.setPosterBtnVisible(true);
        dialog.show();
    }

    /**
     * Logs a notification-open event only when enterPageFlag equals enterPageFlagPush, with the
     * push task id as the object id.
     */
    private void handlePush() {
        if ("enterPageFlagPush".equals(mEnterPageFlag)) {
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("EventCode", "40001");
            eventMap.put("EventName", "推送消息打开");
            eventMap.put("PageType", "通知栏");
            eventMap.put("EventObjectType", "C01");
            eventMap.put("EventObjectId", mPushTaskId);
            eventMap.put("SelfObjectId", mNewsId);
            eventMap.put("EventChannelClassId", mCategoryId);
            eventMap.put("EventChannelClassName", mCategoryName);
            eventMap.put("EventObjectName", mShareTitle);
            GsManager.getInstance().onEvent("40001", GsUtil.getJSONObject(eventMap));
        }
    }

    /**
     * All four fields stay null when the intent has no extras.
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mNewsId = bundle.getString("newsId");
            mActionBarTitle = bundle.getString("actionBarTitle");
            mEnterPageFlag = bundle.getString("enterPageFlag");
            mPushTaskId = bundle.getString("pushTaskId");
        }
    }

    private void showNoCommentView() {
        mTvNoComment.setVisibility(View.VISIBLE);
    }

    private void hideNoCommentView() {
        mTvNoComment.setVisibility(View.GONE);
    }

    /**
     * Configures the WebView, registers AndroidJS as window.android, restores the saved text zoom
     * and loads the bundled NewsDetail.html. Article content is injected later by setNewsData,
     * once onPageFinished fires.
     */
    private void initWebView() {
        mWebSettings = mWebView.getSettings();
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.addJavascriptInterface(new AndroidJS(), "android");
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // The stored zoom is a percentage kept as a string, 125 when nothing is saved; it must
        // parse as an integer.
        int textZoom = Integer.parseInt(CacheDiskStaticUtils.getString("TextZoom", "125"));
        mWebSettings.setTextZoom(textZoom);

        // Handles HTML5 fullscreen video. The supplied view is added to the decor view and
        // remembered in mWebVideoView so onHideCustomView can remove it. Orientation follows the
        // sensor while fullscreen and returns to portrait afterwards.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                decorView.addView(view);

                mWebVideoView = view;
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();

                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                decorView.removeView(mWebVideoView);

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the page attempts goes through the app's inner URL routing, and
                // returning true keeps the WebView on the local page.
                InnerUrlUtils.goTo(HomeNewsDetailActivity.this, InnerUrlUtils.parseUrl(url, null));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The article fetch starts here so that the page's setContent and setTitle
                // functions are defined before evaluateJavascript calls them.
                setNewsData();
            }
        });
        mWebView.loadUrl("file:///android_asset/NewsDetail.html");
    }

    private void setNewsContent(String str) {
        // JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
        // control characters, so the argument is a valid JavaScript string literal.
        mWebView.evaluateJavascript("setContent(" + JSONObject.quote(str) + ")", null);
    }

    private void setNewsTitle(String str) {
        // The title goes both to the native action bar and into the page header.
        mActionBar.setTitle(str);
        mWebView.evaluateJavascript("setTitle(" + JSONObject.quote(str) + ")", null);
    }

    private void setNewsPublishTime(String str) {
        mWebView.evaluateJavascript("setPublishTime(" + JSONObject.quote(str) + ")", null);
    }

    private void setNewsSource(String str) {
        // An empty or null source skips the call, leaving the page's source area as the HTML
        // defines it.
        if (!TextUtils.isEmpty(str)) {
            mWebView.evaluateJavascript("setSource(" + JSONObject.quote(str) + ")", null);
        }
    }

    /**
     * Binds the views used throughout the activity and sizes the write-comment icon.
     */
    private void initView() {
        mActionBar = findViewById(R.id.action_bar);
        mWebView = findViewById(R.id.web_view);
        mLlCommentContainer = findViewById(R.id.ll_comment_container);
        mTvNoComment = findViewById(R.id.tv_no_comment);
        mTvComment = findViewById(R.id.tv_comment);
        mTvCommentNum = findViewById(R.id.tv_comment_num);
        mFlCommentNum = findViewById(R.id.fl_comment_num);
        mFlLikeNum = findViewById(R.id.fl_like_num);
        mScrollView = findViewById(R.id.scroll_view);
        mTvAllCommentTips = findViewById(R.id.tv_all_comment_tips);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mIvCollect = findViewById(R.id.iv_collect);
        mRlVideoContainer = findViewById(R.id.rl_video_container);
        mLoadingView = findViewById(R.id.loading_view);
        mLoadFailedView = findViewById(R.id.load_failed_view);
        mRecyclerView = findViewById(R.id.relation_news);
        mTvRelationNews = findViewById(R.id.tv_relation_news_tips);
        mIvLike = findViewById(R.id.iv_like);
        mTvLikeNum = findViewById(R.id.tv_like_num);

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.home_icon_comment_write);
        if (drawable != null) {
            // setCompoundDrawables draws only with bounds already set, unlike
            // setCompoundDrawablesWithIntrinsicBounds, so the icon is sized to 15 dp square here.
            drawable.setBounds(0, 0, DisplayUtils.dip2px(this, 15), DisplayUtils.dip2px(this, 15));
        }

        mTvComment.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView, then resets and releases the video player if one was created.
        mWebView.destroy();

        if (null != mVideoPlayer) {
            mVideoPlayer.resetPlayer();
            mVideoPlayer.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the reading-time event on every pause; each resume starts a new one, giving one
        // begin/end pair per visible period.
        gsReadingTime(false);
        mWebView.onPause();

        if (null != mVideoPlayer) {
            mVideoPlayer.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        gsReadingTime(true);
        mWebView.onResume();

        if (null != mVideoPlayer) {
            mVideoPlayer.onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so its share callbacks are delivered.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fullscreen view handed over by the WebChromeClient; null until the page first enters
     * fullscreen.
     */
    private View mWebVideoView;

    /**
     * Exposed to page script as window.android. Only methods annotated with JavascriptInterface
     * can be called from JavaScript, and they run on a WebView background thread, not the UI
     * thread.
     */
    public class AndroidJS {
        @JavascriptInterface
        public void previewImage(String current) {
            HashMap<String, String> map = new HashMap<>();
            map.put("imageUrlList", mImageListJson);
            map.put("currentPosition", current);
            InnerUrlUtils.goTo(HomeNewsDetailActivity.this, InnerUrlUtils.createInnerUrl(ActivityName.PREVIEW_IMAGE, map));
            overridePendingTransition(R.anim.home_anim_preview_img_in, 0);
        }

        @JavascriptInterface
        public void setImageList(String json) {
            // The raw JSON string from the page is stored without parsing and passed on as-is to
            // the preview page.
            mImageListJson = json;
        }
    }
}
