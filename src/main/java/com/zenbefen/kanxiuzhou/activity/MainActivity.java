/*
 * Hosts the bottom-navigation tabs listed in ConfigInfo.navigationBarList. Each tab's fragment is
 * created on its first selection; after that, tabs are switched by hiding and showing fragments in
 * one container. onCreate also registers with EventBus, starts the push SDK, checks for updates
 * and opens an optional jumpUrl from the launching intent. EventBus tab events select the tab
 * whose inner URL host matches. The back key finishes the activity only on a second press within 2
 * seconds.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ToastUtils;
import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.app.R;
import com.zenbefen.kanxiuzhou.global.ConfigInfo;
import com.zenbefen.kanxiuzhou.model.EventBusModel;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.util.LogUtil;
import com.zenbefen.kanxiuzhou.util.LoginUtils;
import com.zenbefen.kanxiuzhou.view.BottomNavigationBar;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面，承载底部导航栏对应的一级页面
 */
public class MainActivity extends BaseActivity {
    private BottomNavigationBar mNavigationBar;

    /**
     * Holds one slot per navigation tab, in the same order as the list. A slot stays null until
     * that tab is first selected.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    private FragmentManager mFragmentManager = getSupportFragmentManager();

    /**
     * The first tab-listener call records no click event; every later call does.
     */
    private boolean mIsFirstClick = true;

    /**
     * Starts at 0, so the first back press always lands outside the 2000 ms window.
     */
    private long mExitTime;

    private Handler mHandler = new Handler();

    /**
     * Set only when the intent has extras; a missing key yields "", which handleJump skips.
     */
    private String mJumpUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_main);
        LogUtil.init(this);
        // Registered before anything else can post events, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        getBundleData();
        initGeTui();
        initView();
        checkUpdate();
        initNavigationBar();
        handleJump();
    }

    private void getBundleData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mJumpUrl = bundle.getString("jumpUrl", "");
            }
        }
    }

    private void handleJump() {
        if (!TextUtils.isEmpty(mJumpUrl)) {
            InnerUrlUtils.goTo(this, InnerUrlUtils.parseUrl(mJumpUrl, null));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventBusModel model) {
        // 切换到与内链同 host 的导航栏页签
        if (model.getEventId() == EventBusModel.EVENT_CLICK_BOTTOM_TAB) {
            // Hosts are compared tab by tab, and the first match wins. If no host matches, tab 0
            // is selected; if either URL has no host, the method returns without selecting any
            // tab.
            String currentUrl = model.getInnerUrl();
            int currentIndex = 0;
            for (int i = 0; i < ConfigInfo.navigationBarList.size(); i++) {
                Uri tabUri = Uri.parse(ConfigInfo.navigationBarList.get(i).getInnerUrl());
                Uri currentUri = Uri.parse(currentUrl);
                String tabHost = tabUri.getHost();
                String currentHost = currentUri.getHost();
                if (tabHost == null || currentHost == null) {
                    return;
                }
                if (tabHost.equals(currentHost)) {
                    currentIndex = i;
                    break;
                }
            }
            mNavigationBar.selectTab(currentIndex);
        }
    }

    private void checkUpdate() {
        LoginUtils.checkUpdate(this, mHandler, false);
    }

    private void initGeTui() {
        PushManager.getInstance().initialize(this);
    }

    private void initNavigationBar() {
        for (int i = 0; i < ConfigInfo.navigationBarList.size(); i++) {
            // The list is pre-filled with nulls so that get and set by tab index work before any
            // fragment exists.
            mFragmentList.add(null);
        }
        mNavigationBar.setColor(ConfigInfo.getThemeColor(), Color.parseColor(ConfigInfo.defaultColor));
        mNavigationBar.setTabListener((index, model) -> {
            // Creates the fragment on first selection; later selections reuse the stored instance.
            if (mFragmentList.get(index) == null) {
                Fragment fragment = InnerUrlUtils.getFragment(model.getInnerUrl());
                addFragment(fragment);
                mFragmentList.set(index, fragment);
            } else {
                changeFragment(mFragmentList.get(index));
            }
            if (mIsFirstClick) {
                mIsFirstClick = false;
                return;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("EventCode", "10001");
            map.put("EventName", "导航栏点击");
            map.put("EventAction", model.getTitle());
            map.put("PageType", "首页");
            GsManager.getInstance().onEvent("10001", GsUtil.getJSONObject(map));
        });
        mNavigationBar.setData(ConfigInfo.navigationBarList);
    }

    private void changeFragment(Fragment showFragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (Fragment hideFragment : mFragmentList) {
            if (hideFragment != null) {
                transaction.hide(hideFragment);
                // Hidden fragments are capped at STARTED, so only the shown fragment reaches
                // RESUMED and its onResume/onPause follow tab visibility.
                transaction.setMaxLifecycle(hideFragment, Lifecycle.State.STARTED);
            }
        }
        transaction.show(showFragment);
        transaction.setMaxLifecycle(showFragment, Lifecycle.State.RESUMED);
        transaction.commit();
    }

    private void addFragment(Fragment showFragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The new fragment is stored in the list only after this returns, so the loop hides only
        // the older fragments.
        for (Fragment hideFragment : mFragmentList) {
            if (hideFragment != null) {
                transaction.hide(hideFragment);
                transaction.setMaxLifecycle(hideFragment, Lifecycle.State.STARTED);
            }
        }
        transaction.add(R.id.main_frame_layout, showFragment);
        transaction.commit();
    }

    private void initView() {
        mNavigationBar = findViewById(R.id.bottom_navigation_bar);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Example: a press at 10000 ms shows the toast and stores 10000. A second press at
            // 11500 ms finishes the activity, while one at 12500 ms shows the toast again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtils.showShort(getString(R.string.exit_app));
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // The back key is always consumed, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
