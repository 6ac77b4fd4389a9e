/*
 * Shows one video's detail page. onCreate reads the video id and category from the intent extras
 * and binds the views, then setData asks DataCenter for the video detail and for the first page of
 * related videos. Both callbacks are posted through mHandler, so they update views on the main
 * thread. A successful detail fills the texts, cover and share fields and, when a video URL
 * exists, builds the player inside a 16:9 container; playback waits for a tap on the cover.
 * onPause records the play state so that onResume resumes only a video that was playing.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.constant.ShareMedia;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.home.R;
import com.zenbefen.kanxiuzhou.listener.ShareListener;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.model.VideoDetailModel;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;
import com.zenbefen.kanxiuzhou.view.LoadFailedView;
import com.zenbefen.kanxiuzhou.view.LoadingView;
import com.zenbefen.kanxiuzhou.view.MixListRecyclerView;
import com.zenbefen.kanxiuzhou.view.ShareDialog;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 视频详情页
 */
public class HomeVideoDetailActivity extends BaseActivity {
    private CustomActionBar mActionBar;

    private RelativeLayout mRlVideoContainer;

    private LoadingView mLoadingView;
    private LoadFailedView mLoadFailedView;

    private MixListRecyclerView mRecyclerView;

    private TextView mTvVideoTitle;

    private TextView mTvPublishTime;

    private TextView mTvCrumbs;

    private ImageView mIvCover;
    private ImageView mIvPlay;

    private SuperPlayerView mVideoPlayer;//视频播放器
    /**
     * Holds the URL handed to playWithModel; setVideoPlayer replaces it with a new model whenever
     * a player is built.
     */
    private SuperPlayerModel mVideoModel = new SuperPlayerModel();


    /**
     * The title and share fields are filled by the detail response and read later by
     * showShareDialog and its analytics event; mShareable decides whether the more button is made
     * visible.
     */
    private String mActionBarTitle;
    private String mShareTitle;
    private String mShareDescription;
    private String mShareThumb;
    private String mShareUrl;
    private boolean mShareable;


    /**
     * Taken from the intent extras. The id keys every DataCenter request, and the category pair is
     * used only in the share analytics map.
     */
    private String mVideoId;
    private String mCategoryId;
    private String mCategoryName;

    /**
     * refresh resets this to 1 and asks for page 1 directly; loadMore sends the current value and
     * then increments it.
     */
    private int mPage = 1;

    /**
     * Created while the activity is constructed on the main thread, so posting to it moves
     * DataCenter callbacks onto the UI thread whatever thread they arrive on.
     */
    private final Handler mHandler = new Handler();

    /**
     * Saved in onPause and compared with 1 in onResume.
     */
    private int mPlayStateBeforeOnPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_video_detail);
        getBundleData();
        initView();
        initActionBar();
        setListeners();
        setData();
    }

    private void setData() {
        DataCenter.getVideoDetail(mVideoId, new DataCenter.DataCallback<VideoDetailModel>() {
            @Override
            public void onSuccess(VideoDetailModel data) {
                mHandler.post(() -> {
                    // The response can arrive after the activity is gone; stopping here avoids
                    // touching dead views and avoids handing Glide a destroyed activity, which it
                    // rejects.
                    if (isDestroyed()) return;
                    mActionBarTitle = data.getTitle();
                    mActionBar.setTitle(mActionBarTitle);
                    mTvVideoTitle.setText(mActionBarTitle);
                    mTvPublishTime.setText(data.getPublishTime());
                    mTvCrumbs.setText(data.getCrumbs());

                    mShareable = data.isShareable();
                    mShareTitle = data.getShareTitle();
                    mShareThumb = data.getShareThumb();
                    mShareDescription = data.getShareDescription();
                    mShareUrl = data.getShareURL();
                    // The player is built before the cover loads; when there is no video URL, no
                    // player is created and cover taps do nothing.
                    setVideoPlayer(data);
                    Glide.with(HomeVideoDetailActivity.this)
                            .load(data.getThumb())
                            .placeholder(com.zenbefen.kanxiuzhou.mixlist.R.drawable.mix_list_default_16_9)
                            .error(com.zenbefen.kanxiuzhou.mixlist.R.drawable.mix_list_default_16_9)
                            .into(mIvCover);
                    // This is the only place the more button is made visible, so sharing is
                    // reachable only after a shareable detail has loaded.
                    if (mShareable) {
                        mActionBar.setMoreVisibility(View.VISIBLE);
                    }
                    // The loading view is hidden only on success; on failure it is swapped for the
                    // failure view below.
                    mLoadingView.hide();
                });
            }

            @Override
            public void onFailure(String msg) {
                mHandler.post(() -> {
                    // The failure view's refresh listener hides it again and reruns setData.
                    mLoadFailedView.show();
                    mLoadingView.hide();
                });
            }
        });

        // The related list is requested at once, in parallel with the detail, and does not wait
        // for it.
        refresh();
    }

    private void refresh() {
        mPage = 1;
        DataCenter.getRelationVideo(mVideoId, 1, new DataCenter.DataCallback<ArrayList<BaseModel>>() {
            @Override
            public void onSuccess(ArrayList<BaseModel> data) {
                mHandler.post(() -> {
                    // After the first page is delivered, load-more stays disabled while vertical
                    // scrolling stays enabled, matching the state set in initView.
                    mRecyclerView.finishRefresh(data, true);
                    mRecyclerView.setEnableLoadMoreAndScrollVertically(false, true);
                });
            }

            @Override
            public void onFailure(String msg) {
                mHandler.post(() -> mRecyclerView.finishRefresh(null, false));
            }
        });
    }

    private void loadMore() {
        // Post-increment: the request uses mPage's value before the increment, so a call when
        // mPage is 2 fetches page 2 and leaves mPage at 3.
        DataCenter.getRelationVideo(mVideoId, mPage++, new DataCenter.DataCallback<ArrayList<BaseModel>>() {
            @Override
            public void onSuccess(ArrayList<BaseModel> data) {
                mHandler.post(() -> mRecyclerView.finishLoadMore(data, true));
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private void setVideoPlayer(VideoDetailModel data) {
        if (TextUtils.isEmpty(data.getVideoURL())) {
            return;
        }
        // A fresh player is created on each successful detail, with a black background behind the
        // video frame.
        mVideoPlayer = new SuperPlayerView(this);
        mVideoPlayer.setBackgroundColor(Color.BLACK);
        mVideoPlayer.setPlayerViewCallback(new SuperPlayerView.OnSuperPlayerViewCallback() {
            @Override
            public void onStartFullScreenPlay() {
                // Fullscreen detaches the player from its container and attaches it to the
                // window's decor view at full width and height, so it covers the whole window.
                ViewGroup parent = (ViewGroup) mVideoPlayer.getParent();
                if (parent != null) {
                    parent.removeView(mVideoPlayer);
                }
                FrameLayout rootView = (FrameLayout) getWindow().getDecorView();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rootView.addView(mVideoPlayer, params);
            }

            @Override
            public void onStopFullScreenPlay() {
                // Leaving fullscreen reverses this, moving the player from the decor view back
                // into the video container.
                FrameLayout rootView = (FrameLayout) getWindow().getDecorView();
                rootView.removeView(mVideoPlayer);
                mRlVideoContainer.addView(mVideoPlayer);
            }

            @Override
            public void onStartFloatWindowPlay() {

            }

            @Override
            public void onClickFloatCloseBtn() {

            }

            @Override
            public void onClickSmallReturnBtn() {
            }
        });

        mVideoModel = new SuperPlayerModel();
        mVideoModel.url = data.getVideoURL();
        // Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives 1080
        // * 9 / 16 = 607.
        mRlVideoContainer.getLayoutParams().height = ScreenUtils.getAppScreenWidth() * 9 / 16;
        // Index 0 places the player beneath any other children of the container.
        mRlVideoContainer.addView(mVideoPlayer, 0);
    }

    private void playVideo() {
        // Requires mVideoPlayer to be set; the cover click listener checks this before calling.
        mVideoPlayer.playWithModel(mVideoModel);
    }

    private void setListeners() {
        // A retry shows the loading view again and reruns both the detail and related-video
        // requests.
        mLoadFailedView.setRefreshListener(v -> {
            mLoadFailedView.hide();
            mLoadingView.show();
            setData();
        });
        mIvCover.setOnClickListener(view -> {
            // 详情未加载或没有视频地址时不存在播放器
            if (mVideoPlayer == null) {
                return;
            }
            playVideo();
            // Hiding the cover and play icon uncovers the player that is now playing.
            mIvCover.setVisibility(View.GONE);
            mIvPlay.setVisibility(View.GONE);
        });
    }

    private void getBundleData() {
        // Without extras, the id and category fields stay null and the null id is still passed to
        // DataCenter.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mVideoId = bundle.getString("videoId");
            mCategoryId = bundle.getString("publishCategoryId");
            mCategoryName = bundle.getString("publishCategoryName");
        }
    }

    private void initView() {
        mActionBar = findViewById(R.id.action_bar);
        mRlVideoContainer = findViewById(R.id.rl_video_container);
        mLoadingView = findViewById(R.id.loading_view);
        mLoadFailedView = findViewById(R.id.load_failed_view);
        mRecyclerView = findViewById(R.id.relation_video);
        mTvVideoTitle = findViewById(R.id.tv_video_title);
        mTvPublishTime = findViewById(R.id.tv_publish_time);
        mTvCrumbs = findViewById(R.id.tv_crumbs);
        mIvCover = findViewById(R.id.iv_cover);
        mIvPlay = findViewById(R.id.iv_play);
        // Pull-to-refresh is switched off for the related list.
        mRecyclerView.setEnableRefresh(false);
        mRecyclerView.setEnableLoadMoreAndScrollVertically(false, true);
    }

    private void initActionBar() {
        mActionBar.setBackVisibility(View.VISIBLE);
        // The more button opens the share dialog, built from the share fields of the loaded
        // detail.
        mActionBar.setMoreClickListener(view -> showShareDialog());
    }

    private void showShareDialog() {
        // The share type and link fields are passed to ShareDialog under these keys.
        Bundle bundle = new Bundle();
        bundle.putString("shareType", "shareTypeLink");
        bundle.putString("shareUrl", mShareUrl);
        bundle.putString("shareTitle", mShareTitle);
        bundle.putString("shareDescription", mShareDescription);
        bundle.putString("shareThumb", mShareThumb);
        ShareDialog shareDialog = new ShareDialog(this, bundle);
        shareDialog.setShareListener(new ShareListener() {
            @Override
            public void onResult(ShareMedia media) {
                // Common event fields are filled first, and the switch then adds a
                // platform-specific name and action; a platform not listed in the switch sends the
                // event without EventName and EventAction.
                HashMap<String, String> map = new HashMap<>();
                map.put("PageType", "新闻详情页");
                map.put("SelfObjectId", mVideoId);
                map.put("EventObjectName", mShareTitle);
                map.put("EventLinkUrl", mShareUrl);
                map.put("EventObjectType", "C01");
                map.put("EventCode", "A0022");
                map.put("EventChannelClassId", mCategoryId);
                map.put("EventChannelClassName", mCategoryName);
                switch (media) {
                    case QQ:
                        map.put("EventName", "分享到QQ成功");
                        map.put("EventAction", "qq");
                        break;
                    case SINA:
                        map.put("EventName","分享到微博成功");
                        map.put("EventAction","微博");
                        break;
                    case WEIXIN:
                        map.put("EventName","分享到微信成功");
                        map.put("EventAction","微信");
                        break;
                    case MOMENT:
                        map.put("EventName","分享到朋友圈成功");
                        map.put("EventAction","朋友圈");
                        break;
                    case DINGTALK:
                        map.put("EventName","分享到钉钉成功");
                        map.put("EventAction","钉钉");
                        break;
                }
                // The same code, A0022, is both the event id and the EventCode value in the
                // payload.
                GsManager.getInstance().onEvent("A0022", GsUtil.getJSONObject(map));
            }

            @Override
            public void onCancel(ShareMedia platform) {

            }

            @Override
            public void onError(ShareMedia platform, Throwable t) {

            }

            @Override
            public void onStart(ShareMedia platform) {

            }
        });
        shareDialog.setFunctionVisible(false);
        shareDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player exists only if a detail with a video URL arrived, hence the null check before
        // releasing it.
        if (mVideoPlayer != null) {
            mVideoPlayer.resetPlayer();
            mVideoPlayer.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoPlayer != null) {
            // The state must be read before onPause changes it.
            mPlayStateBeforeOnPause = mVideoPlayer.getPlayState();
            mVideoPlayer.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 1：暂停前处于播放状态
        if (mVideoPlayer != null && mPlayStateBeforeOnPause == 1) {
            mVideoPlayer.onResume();
        }
    }
}
