package com.zenbefen.kanxiuzhou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenbefen.kanxiuzhou.live.R;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;
import com.zenbefen.kanxiuzhou.view.ShareDialog;

/**
 * 直播详情页
 */
public class LiveDetailActivity extends AppCompatActivity {

    private CustomActionBar mActionBar;

    private RelativeLayout mRlVideoContainer;

    private TabLayout mTabLayout;

    private ViewPager mViewPager;


    private String mActionBarTitle;
    private String mShareTitle;
    private String mShareDescription;
    private String mShareThumb;
    private String mShareUrl;

    /**
     * Extends AppCompatActivity directly, not BaseActivity like the other pages.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_detail);
        initView();
        initActionBar();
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
        mActionBar.setMoreClickListener(view -> showShareDialog());
    }

    /**
     * Shares as a link. No result listener is attached, so no analytics event is sent from this
     * page.
     */
    private void showShareDialog() {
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
