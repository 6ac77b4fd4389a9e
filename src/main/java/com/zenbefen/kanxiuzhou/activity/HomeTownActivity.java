/*
 * Shows a town page: a collapsing header with cover, name, description and an optional themed
 * background, above a tab strip whose pages are fragments built from each tab's inner URL.
 * onCreate reads the intent extras, finds views, styles the action bar, wires the scroll listener
 * and sets up an initially empty pager adapter, then requests the town's tabs from DataCenter. On
 * success the result is applied through mHandler: header data is set, mTopTabList is refilled, the
 * adapter is notified and each tab gets a custom text view in a bundled font. As the app bar
 * collapses, the action bar's title and white background fade in with the scroll offset.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.global.ConfigInfo;
import com.zenbefen.kanxiuzhou.home.R;
import com.zenbefen.kanxiuzhou.model.TopTabModel;
import com.zenbefen.kanxiuzhou.model.TownTabModel;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;

import java.util.ArrayList;

public class HomeTownActivity extends BaseActivity {

    private CustomActionBar mActionBar;
    private FragmentStatePagerAdapter mAdapter;
    private AppBarLayout mAppBarLayout;
    private FrameLayout mFlBackground;
    private ImageView mIvBackground;
    private ImageView mIvCover;
    private TabLayout mTabLayout;
    private TextView mTvTitle;
    private TextView mTvDescription;
    private ViewPager mViewPager;
    private String mActionBarTitle;
    private String mTownId;
    private boolean mShareable;
    /**
     * Scroll distance in pixels over which the action bar goes from transparent to opaque. 0 means
     * not yet computed; it is filled on the first offset change, once views have been measured.
     */
    private int mDistance = 0;
    /**
     * Backs the pager adapter and is refilled in place, so the adapter's count and items follow
     * it.
     */
    private final ArrayList<TopTabModel> mTopTabList = new ArrayList<>();
    private final Handler mHandler = new Handler();
    private String mTownTitle;
    private String mTownCover;
    private String mTownDescription;
    private String mShareTitle;
    private String mShareThumb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_town);

        getBundleData();
        initView();
        initActionBar();
        setListeners();
        initAdapter();
        initTopTabData();
    }

    /**
     * 初始化顶部栏目数据Layout
     */
    private void initTopTabData() {

        // Sets the theme colors from ConfigInfo. setTownData runs later, so a town theme with an
        // app bar color overrides this indicator color.
        if (!TextUtils.isEmpty(ConfigInfo.themeColor)) {
            mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(ConfigInfo.themeColor));
            mTabLayout.setTabTextColors(Color.parseColor("#454545"), Color.parseColor(ConfigInfo.themeColor));
        }

        DataCenter.getTownTabData(mTownId, new DataCenter.DataCallback<TownTabModel>() {
            @Override
            public void onSuccess(TownTabModel townTabModel) {
                mHandler.post(() -> {
                    // Skips touching views and starting image loads when the result arrives after
                    // the activity has been destroyed.
                    if (isDestroyed()) return;
                    setTownData(townTabModel);

                    mTopTabList.clear();
                    mTopTabList.addAll(townTabModel.getTabList());
                    mAdapter.notifyDataSetChanged();
                    // Runs after notifyDataSetChanged so the tabs exist. The custom listener then
                    // moves the pager to page 0 without animation.
                    selectFirstTab();
                    // With no tabs the strip is hidden and the pager has zero pages.
                    if (townTabModel.getTabList().size() == 0) {
                        mTabLayout.setVisibility(View.GONE);
                    }

                    // The font is loaded once per result and shared by every tab label.
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/songti.ttf");
                    // Tab index i matches mTopTabList index i, because setupWithViewPager creates
                    // one tab per adapter page. The custom view supplies the label, which is why
                    // getPageTitle returns an empty string.
                    for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                        TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
                        if (tabAt != null) {
                            TextView textView = new TextView(HomeTownActivity.this);
                            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                            textView.setText(mTopTabList.get(i).getTitle());
                            textView.setTextColor(Color.parseColor("#000000"));
                            textView.setTypeface(typeface);
                            textView.setTextSize(16);
                            tabAt.setCustomView(textView);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.showShort(message);
            }
        });
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {

        // With this behavior only the visible fragment is resumed; other created pages stop at
        // STARTED.
        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public Fragment getItem(int position) {
                return InnerUrlUtils.getFragment(mTopTabList.get(position).getInnerUrl());
            }

            @Override
            public int getCount() {
                return mTopTabList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "";
            }
        };
        // clearOnTabSelectedListeners drops the listener added by setupWithViewPager, which
        // scrolls smoothly, and replaces it with one that jumps to the page without animation.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.clearOnTabSelectedListeners();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Keeps two pages on each side of the current one alive instead of destroying them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
    }

    private void setTownData(TownTabModel townTabModel) {
        mShareTitle = townTabModel.getTownName();
        mShareThumb = townTabModel.getTownCover();

        mTownTitle = townTabModel.getTownName();
        mTownCover = townTabModel.getTownCover();
        mTownDescription = townTabModel.getTownDescription();
        // An empty cover falls back to the default avatar. The same drawable serves as placeholder
        // and error image, and the result is cropped to a circle.
        Glide.with(this).load(TextUtils.isEmpty(mTownCover) ? R.drawable.home_avatar_default : mTownCover)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.drawable.home_avatar_default)
                .error(R.drawable.home_avatar_default)
                .into(mIvCover);
        mTvTitle.setText(mTownTitle);
        mTvDescription.setText(mTownDescription);

        TownTabModel.Theme theme = townTabModel.getTheme();
        if (theme != null) {
            if (!TextUtils.isEmpty(theme.getAppBarColor())) {
                mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(theme.getAppBarColor()));
            }

            // A background image URL takes precedence; the plain color applies only when no URL is
            // given.
            if (!TextUtils.isEmpty(theme.getBgUrl())) {
                Glide.with(this).load(theme.getBgUrl()).into(mIvBackground);
            } else if (!TextUtils.isEmpty(theme.getBgColor())) {
                mIvBackground.setBackgroundColor(Color.parseColor(theme.getBgColor()));
            }
        }
    }


    private void setListeners() {
        mAppBarLayout.addOnOffsetChangedListener((AppBarLayout appBarLayout, int verticalOffset) -> {

            // mDistance equals the header height minus the header's minimum height set in
            // initActionBar, so alpha reaches 1 when the header has shrunk to that minimum.
            // Example: a 300px header, a 150px bar and 12px for 4dp give 162; an offset of -81
            // gives alpha 0.5 and a background alpha of 127.
            if (mDistance == 0) {
                mDistance = mFlBackground.getMeasuredHeight() -
                        mActionBar.getMeasuredHeight() + ConvertUtils.dp2px(4);
            }
            float alpha = -verticalOffset / (mDistance * 1.0f);
            mActionBar.setTitleAlpha(alpha);
            mActionBar.setBackground(Color.argb((int) (255 * alpha), 255, 255, 255));
        });
    }

    /**
     * 选中第一个
     */
    private void selectFirstTab() {
        TabLayout.Tab tabAt = mTabLayout.getTabAt(0);
        if (tabAt != null) {
            tabAt.select();
        }
    }

    private void initActionBar() {
        BarUtils.setStatusBarLightMode(this, true);
        mActionBar.setTitleColor(Color.BLACK);
        mActionBar.setTitle(mActionBarTitle);
        mActionBar.setBackVisibility(View.VISIBLE);
        mActionBar.setBackImageResource(R.drawable.home_back_arrow_black);
        // Starts as fully transparent white, so the header shows through until scrolling fades the
        // bar in.
        mActionBar.setBackground(Color.parseColor("#00FFFFFF"));
        if (mShareable) {
            mActionBar.setMoreVisibility(View.VISIBLE);
        }
        // Size 0 with mode UNSPECIFIED lets the bar measure its preferred size before any
        // layout pass.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mActionBar.measure(widthMeasureSpec, heightMeasureSpec);
        // The header can shrink to the bar's height minus 4dp, the same 4dp that setListeners adds
        // back when computing mDistance.
        mFlBackground.setMinimumHeight(mActionBar.getMeasuredHeight() - ConvertUtils.dp2px(4));
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mTownId = bundle.getString("townId");
            // Sharing is enabled only when the extra is exactly "1". With no extras, mTownId and
            // the title stay null and sharing stays off.
            mShareable = "1".equals(bundle.getString("shareable"));
            mActionBarTitle = bundle.getString("actionBarTitle");
        }
    }

    private void initView() {
        mActionBar = findViewById(R.id.action_bar);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        mIvCover = findViewById(R.id.iv_cover);
        mAppBarLayout = findViewById(R.id.app_bar_layout);
        // Header views are looked up inside the app bar layout rather than the whole window.
        mTvTitle = mAppBarLayout.findViewById(R.id.tv_title);
        mTvDescription = mAppBarLayout.findViewById(R.id.tv_description);
        mIvBackground = mAppBarLayout.findViewById(R.id.iv_background);
        mFlBackground = mAppBarLayout.findViewById(R.id.fl_background);
    }
}
