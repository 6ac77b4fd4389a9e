/*
 * Home screen with channel tabs in the action bar and a pager below them, all built once in
 * onCreateView in a fixed order: views first, then action bar styling, pager adapter, tab colors
 * and an asynchronous tab request. The adapter reads its pages from mTopTabList, which the success
 * callback replaces on the handler's thread before notifying the adapter and giving each tab a
 * custom title view. A failed request shows a failure layout whose refresh text repeats the
 * request. Tab selections after the first callback are reported as analytics events.
 */
package com.zenbefen.kanxiuzhou.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.getui.gs.sdk.GsManager;
import com.google.android.material.tabs.TabLayout;
import com.zenbefen.kanxiuzhou.constant.ActivityName;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.global.ConfigInfo;
import com.zenbefen.kanxiuzhou.home.R;
import com.zenbefen.kanxiuzhou.model.TopTabModel;
import com.zenbefen.kanxiuzhou.util.ActivityResultUtil;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.view.HomeActionBar;
import com.permissionx.guolindev.PermissionX;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: 首页Fragment
 */
public class HomeFragment extends BaseFragment {
    private HomeActionBar mActionBar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FragmentStatePagerAdapter mAdapter;

    private RelativeLayout mRlLoadingFailed;
    private TextView mTvRefresh;

    /**
     * Backing list shared by the adapter (page count and fragment per position), the tab listener
     * (event title) and the tab title views; it is refilled in place, so the adapter keeps reading
     * the same list.
     */
    private ArrayList<TopTabModel> mTopTabList = new ArrayList<>();

    /**
     * Makes the first onTabSelected callback go unreported; it is set false in that callback and
     * nothing in this class sets it back.
     */
    private boolean mIsFirstClickTab = true;

    /**
     * Created with the looper of the thread that constructs the fragment; DataCenter callbacks
     * post their UI work through it.
     */
    private Handler mHandler = new Handler();

    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView assigns the fields the later steps use, and initAdapter must
        // wire the tab layout to the pager before initTopTabData's request can fill it.
        View view = inflater.inflate(R.layout.home_fragment_main, container, false);
        initView(view);
        initActionBar();
        initAdapter();
        initTopTabData();
        setListeners();
        return view;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 切换到竖屏
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (getActivity() != null) {
                mHandler.post(() -> BarUtils.setStatusBarLightMode(getActivity(), true));
            }
        }
    }

    private void initAdapter() {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the current page reach resumed, so pages
        // that start work in onResume, such as LazyLoadFragment subclasses, do it only when their
        // tab is shown.
        mAdapter = new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Each page fragment is built from its tab's inner URL.
                return InnerUrlUtils.getFragment(mTopTabList.get(position).getInnerUrl());
            }

            @Override
            public int getCount() {
                return mTopTabList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are empty because each tab gets a custom TextView with the real title
                // once the tab data arrives.
                return "";
            }
        };

        mTabLayout.setupWithViewPager(mViewPager);
        // Clearing removes every listener already on the tab layout, including the one
        // setupWithViewPager installed, so the listener below switches the pager itself, without a
        // smooth scroll.
        mTabLayout.clearOnTabSelectedListeners();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!mIsFirstClickTab) {
                    // 点击首页Tab栏时的埋点数据
                    HashMap<String, String> map = new HashMap<>();
                    // Event 20001 carries the selected tab's title as its action.
                    map.put("EventCode", "20001");
                    map.put("EventName", "频道切换");
                    map.put("EventAction", mTopTabList.get(tab.getPosition()).getTitle());
                    map.put("PageType", "首页");
                    GsManager.getInstance().onEvent("20001", GsUtil.getJSONObject(map));
                }
                mIsFirstClickTab = false;
                mViewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Empty
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Empty
            }
        });

        // Keeps two pages on each side of the current one, so switching between nearby tabs does
        // not rebuild them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * 初始化Tab栏数据
     */
    private void initTopTabData() {
        // With no theme color configured, the layout's default indicator and text colors stay.
        if (!TextUtils.isEmpty(ConfigInfo.themeColor)) {
            mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(ConfigInfo.themeColor));
            mTabLayout.setTabTextColors(Color.parseColor("#454545"), Color.parseColor(ConfigInfo.themeColor));
        }
        setTopTabData();
    }

    private void setTopTabData() {
        DataCenter.getHomeTabData(new DataCenter.DataCallback<ArrayList<TopTabModel>>() {
            @Override
            public void onSuccess(ArrayList<TopTabModel> data) {
                // Returns early when the fragment is no longer attached, because the font below
                // needs the activity's assets.
                mHandler.post(() -> {
                    if (getActivity() == null) return;
                    mTopTabList.clear();
                    mTopTabList.addAll(data);
                    // Four or fewer tabs share the width evenly; for example 3 tabs are fixed and
                    // 6 tabs scroll.
                    if (mTopTabList.size() <= 4) {
                        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                    } else {
                        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    }
                    // Notifying the adapter makes the tab layout rebuild its tabs from the
                    // adapter's count, so the tab count below matches mTopTabList and index i is
                    // valid in it.
                    mAdapter.notifyDataSetChanged();

                    // The font file is loaded once per successful response and shared by every tab
                    // title.
                    Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/songti.ttf");
                    for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                        TabLayout.Tab tab = mTabLayout.getTabAt(i);
                        if (tab != null) {
                            TextView textView = new TextView(mContext);
                            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            textView.setText(mTopTabList.get(i).getTitle());
                            textView.setTextColor(Color.parseColor("#454545"));
                            textView.setTypeface(typeface);
                            textView.setTextSize(16);
                            tab.setCustomView(textView);
                        }
                    }
                    // Selecting tab 0 after the rebuild moves the pager to the first channel.
                    selectFirstTab();
                    hideLoadingFailed();
                });
            }

            @Override
            public void onFailure(String msg) {
                // The failure layout stays visible until a later successful request hides it.
                mHandler.post(() -> {
                    ToastUtils.showShort(msg);
                    showLoadingFailed();
                });
            }
        });
    }

    /**
     * 显示加载失败页面
     */
    private void showLoadingFailed() {
        mRlLoadingFailed.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载失败页面
     */
    private void hideLoadingFailed() {
        mRlLoadingFailed.setVisibility(View.GONE);
    }

    private void setListeners() {
        // Retries the whole tab request; the success path clears the list first, so repeated taps
        // do not duplicate tabs.
        mTvRefresh.setOnClickListener(v -> {
            setTopTabData();
        });
    }

    /**
     * 选中第一个Tab
     */
    private void selectFirstTab() {
        TabLayout.Tab tab = mTabLayout.getTabAt(0);
        if (tab != null) {
            tab.select();
        }
    }

    private void initActionBar() {
       mActionBar.setScanClickListener(v -> openScanQRCode());
       mActionBar.setSearchClickListener(v -> InnerUrlUtils.goTo(mContext, InnerUrlUtils.createInnerUrl(ActivityName.SEARCH)));
       // Each style setter below applies its ConfigInfo value only when it is non-empty, otherwise
       // the action bar keeps its own look.
       setActionBarBg();
       setLogoImage();
       setSearchImage();
       setSearchBorderColor();
       setSearchBackgroundColor();
       setSearchTextColor();
       setScanImage();
    }

    /**
     * 打开扫一扫二维码
     */
    private void openScanQRCode() {
        // Storage and camera permissions are asked with an explanation first, and permanently
        // denied ones send the user to app settings; the scanner opens only when all are granted.
        PermissionX.init(this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .setDialogTintColor(ConfigInfo.getThemeColor(), ConfigInfo.getThemeColor())
                .explainReasonBeforeRequest()
                .onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(deniedList, "扫一扫需要您同意以下权限才能正常使用", "确定", "取消"))
                .onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置中手动开启以下权限", "确定", "取消"))
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        InnerUrlUtils.goTo(getActivity(), InnerUrlUtils.createInnerUrl(ActivityName.SCAN), new ActivityResultUtil.Callback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                // The scanner's text comes back in the codedContent extra; without
                                // result data nothing happens.
                                if (data != null) {
                                    String codedContent = data.getStringExtra("codedContent");
                                    if (TextUtils.isEmpty(codedContent)) {
                                        ToastUtils.showShort("二维码识别失败");
                                    } else {
                                        // The scanned text is used both as the URL to parse and as
                                        // the shareUrl parameter for the page it opens.
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        hashMap.put("shareUrl", codedContent);
                                        InnerUrlUtils.goTo(mContext, InnerUrlUtils.parseUrl(codedContent, hashMap));
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 设置ActionBar背景样式
     */
    private void setActionBarBg() {
        if (!TextUtils.isEmpty(ConfigInfo.homeActionBarBg)) {
            mActionBar.setBackground(ConfigInfo.homeActionBarBg);
        }
    }

    /**
     * 设置Logo图片
     */
    private void setLogoImage() {
        if (!TextUtils.isEmpty(ConfigInfo.logoUrl)) {
            mActionBar.setLogoImage(ConfigInfo.logoUrl);
        }
    }

    /**
     * 设置搜索按钮图片
     */
    private void setSearchImage() {
        if (!TextUtils.isEmpty(ConfigInfo.searchButtonUrl)) {
            mActionBar.setSearchImage(ConfigInfo.searchButtonUrl);
        }
    }

    /**
     * 设置搜索框边框颜色
     */
    private void setSearchBorderColor() {
        if (!TextUtils.isEmpty(ConfigInfo.searchBorderColor)) {
            mActionBar.setSearchBorderColor(ConfigInfo.searchBorderColor);
        }
    }

    /**
     * 设置搜索框背景颜色
     */
    private void setSearchBackgroundColor() {
        if (!TextUtils.isEmpty(ConfigInfo.searchBackgroundColor)) {
            mActionBar.setSearchBackgroundColor(ConfigInfo.searchBackgroundColor);
        }
    }

    /**
     * 设置搜索文字颜色
     */
    private void setSearchTextColor() {
        if (!TextUtils.isEmpty(ConfigInfo.searchTextColor)) {
            mActionBar.setSearchTextColor(ConfigInfo.searchTextColor);
        }
    }

    /**
     * 设置扫一扫图标
     */
    private void setScanImage() {
        if (!TextUtils.isEmpty(ConfigInfo.scanUrl)) {
            mActionBar.setScanImage(ConfigInfo.scanUrl);
        }
    }

    private void initView(View view) {
        mContext = view.getContext();

        mActionBar = view.findViewById(R.id.home_action_bar);
        // The tab strip lives inside the action bar, so it is taken from there rather than from
        // the fragment layout.
        mTabLayout = mActionBar.getTabLayout();
        mViewPager = view.findViewById(R.id.view_pager);

        mRlLoadingFailed = view.findViewById(R.id.rl_loading_failed);
        mTvRefresh = view.findViewById(R.id.tv_refresh);

        // 状态栏文字颜色改成黑色
        if (getActivity() != null) {
            // Light mode makes the status bar text dark; onConfigurationChanged repeats this when
            // returning to portrait.
            BarUtils.setStatusBarLightMode(getActivity(), true);
        }
    }
}
