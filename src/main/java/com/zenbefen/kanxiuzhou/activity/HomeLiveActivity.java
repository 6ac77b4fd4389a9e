/*
 * Shows one live stream: the page title and share fields arrive as intent extras, then a
 * live-detail request fetches the real title, description and play URL. onCreate must read the
 * extras before initActionBar, which shows the provisional title, and the request starts last so
 * its result can overwrite that title. The video player is built only once the detail arrives, so
 * every lifecycle hook checks it for null. The action bar's more button opens a link share dialog
 * filled from the current share fields.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.live.R;
import com.zenbefen.kanxiuzhou.model.ItemLiveModel;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;
import com.zenbefen.kanxiuzhou.view.ShareDialog;

/**
 * 直播详情页
 */
public class HomeLiveActivity extends AppCompatActivity {

    private CustomActionBar mActionBar;

    private RelativeLayout mRlVideoContainer;

    private TabLayout mTabLayout;

    private ViewPager mViewPager;


    private String mActionBarTitle;
    private String mShareTitle;
    private String mShareDescription;
    private String mShareThumb;
    private String mShareUrl;

    private String mLiveId;
    private SuperPlayerView mVideoPlayer;
    /**
     * Created during construction on the main thread, so it is bound to the main looper. The
     * detail callbacks post through it, so view and player work always runs on the main thread,
     * whatever thread DataCenter calls back on.
     */
    private final Handler mHandler = new Handler();

    /**
     * Extends AppCompatActivity directly, not BaseActivity like the other pages.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_detail);
        getBundleData();
        initView();
        initActionBar();
        setData();
    }

    /**
     * With no extras every field stays null, so the title shown and the id requested are both
     * null. The share title also serves as the initial action bar title.
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mLiveId = bundle.getString("liveId");
            mShareUrl = bundle.getString("shareUrl");
            mShareTitle = bundle.getString("shareTitle");
            mShareThumb = bundle.getString("shareThumb");
            mActionBarTitle = mShareTitle;
        }
    }

    private void setData() {
        DataCenter.getLiveDetail(mLiveId, new DataCenter.DataCallback<ItemLiveModel>() {
            @Override
            public void onSuccess(ItemLiveModel model) {
                mHandler.post(() -> {
                    mActionBarTitle = model.getTitle();
                    mActionBar.setTitle(mActionBarTitle);
                    mShareDescription = model.getDescription();
                    playLive(model.getPlayUrl());
                });
            }

            @Override
            public void onFailure(String msg) {
                mHandler.post(() -> ToastUtils.showShort(msg));
            }
        });
    }

    private void playLive(String url) {
        mVideoPlayer = new SuperPlayerView(this);
        mVideoPlayer.setBackgroundColor(Color.BLACK);
        // Sizes the container to a 16:9 strip across the screen width before the player is added.
        // For example, a width of 1080 px gives 1080 * 9 / 16 = 607 px after integer division.
        mRlVideoContainer.getLayoutParams().height = ScreenUtils.getAppScreenWidth() * 9 / 16;
        mRlVideoContainer.addView(mVideoPlayer);
        SuperPlayerModel model = new SuperPlayerModel();
        model.url = url;
        mVideoPlayer.playWithModel(model);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoPlayer != null) {
            mVideoPlayer.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoPlayer != null) {
            mVideoPlayer.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is reset and then destroyed; both steps are skipped if the detail never
        // loaded.
        if (mVideoPlayer != null) {
            mVideoPlayer.resetPlayer();
            mVideoPlayer.onDestroy();
        }
    }

    private void initView() {
        mActionBar = findViewById(R.id.action_bar);
        mRlVideoContainer = findViewById(R.id.rl_video_container);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
    }

    private void initActionBar() {
        mActionBar.setTitle(mActionBarTitle);
        mActionBar.setBackVisibility(View.VISIBLE);
        mActionBar.setMoreVisibility(View.VISIBLE);
        mActionBar.setMoreClickListener(view -> showShareDialog());
    }

    /**
     * Shares as a link. No result listener is attached, so no analytics event is sent from this
     * page.
     */
    private void showShareDialog() {
        // Fields not yet filled stay null: before the detail loads, the description is null and
        // the title is still the one from the extras.
        Bundle bundle = new Bundle();
        bundle.putString("shareType", "shareTypeLink");
        bundle.putString("shareUrl", mShareUrl);
        bundle.putString("shareTitle", mShareTitle);
        bundle.putString("shareDescription", mShareDescription);
        bundle.putString("shareThumb", mShareThumb);
        ShareDialog shareDialog = new ShareDialog(this, bundle);
        shareDialog.show();
    }
}
