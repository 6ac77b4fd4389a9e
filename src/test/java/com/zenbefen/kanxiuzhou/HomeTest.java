/*
 * Drives the home screen under Robolectric and checks what it shows against the JSON held by
 * StubServer. It covers the channel tabs, each mixed-list unit holder, paging, tapping through to
 * an article with its history row, the web channel, failure retries, and a channel reply that
 * arrives late. Every test reaches the screen through launchHome, which polls the main activity's
 * fragments for a HomeFragment that has a view. The test then reaches the resumed channel page
 * through current and list, and gets bound rows through holderAt and refresh gestures through
 * pull. Tests that edit StubServer.data() in place put the removed or changed values back in a
 * finally block, so the edit ends with the test.
 */
package com.zenbefen.kanxiuzhou;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.getui.gs.sdk.GsManager;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.stx.xhb.androidx.XBanner;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.zenbefen.kanxiuzhou.activity.HomeNewsDetailActivity;
import com.zenbefen.kanxiuzhou.activity.MainActivity;
import com.zenbefen.kanxiuzhou.activity.ScanActivity;
import com.zenbefen.kanxiuzhou.app.R;
import com.zenbefen.kanxiuzhou.fragment.HomeFragment;
import com.zenbefen.kanxiuzhou.fragment.HomeWebFragment;
import com.zenbefen.kanxiuzhou.fragment.MixListFragment;
import com.zenbefen.kanxiuzhou.global.ConfigInfo;
import com.zenbefen.kanxiuzhou.holder.MixListHolderBase;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.model.ItemGridViewModel;
import com.zenbefen.kanxiuzhou.model.ItemNewsModel;
import com.zenbefen.kanxiuzhou.stub.server.StubServer;
import com.zenbefen.kanxiuzhou.util.DatabaseUtil;
import com.zenbefen.kanxiuzhou.util.MixListParseUtil;
import com.zenbefen.kanxiuzhou.view.HomeActionBar;
import com.zenbefen.kanxiuzhou.view.LoadFailedView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 首页：频道栏、混排列表的各种单元、刷新与加载更多、点击记录浏览历史、网页频道、加载失败重试
 */
public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsChannelTabsAndFirstChannelItems() {
        HomeFragment home = launchHome();
        TabLayout tabs = tabs(home);
        // The four labels are compared in tab order against each tab's custom view; no fifth tab
        // needs checking, because launchHome has already waited for a tab count of exactly four.
        for (int i = 0; i < 4; i++) {
            assertEquals(new String[]{"推荐", "要闻", "视频", "网页"}[i], allText(tabs.getTabAt(i).getCustomView()));
        }
        assertEquals(0, tabs.getSelectedTabPosition());
        RecyclerView list = list(home);
        // Holders are read only after the first channel's page reaches its full ten rows, so no
        // row is inspected while the reply is still being applied.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // Row 1 is the icon grid, and its combined text must contain every one of the five entry
        // labels below.
        String icons = allText(holderAt(list, 1).itemView);
        for (String icon : new String[]{"视频", "专题", "乡镇", "专栏", "待开放"}) {
            assertTrue(icons, icons.contains(icon));
        }
        assertTrue(allText(holderAt(list, 2).itemView).contains("稻田丰收季 村民忙秋收"));
    }

    @Test
    public void everyUnitKindParsesIntoItsStyleAndBinds() {
        HomeFragment home = launchHome();
        RecyclerView list = list(home);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // An upward drag at the last row loads the next page, taking the list from 10 to 16 rows
        // so that every unit kind in the expected table is present.
        pull(list, -400);
        waitUntil(() -> list.getAdapter().getItemCount() == 16);
        // Each pair is the holder class suffix and a text the row must contain. An empty string
        // always passes contains, so rows 0 and 5 are checked by class only. Rows 11 and 12 share
        // a holder class, which checks that one style serves two units.
        String[][] expected = {
                {"BannerStyle1", ""}, {"GridViewStyle1", "待开放"}, {"NewsStyle1", "稻田丰收季 村民忙秋收"},
                {"NewsStyle2", "新建文化礼堂正式开放"}, {"NewsStyle3", "图集：古镇夜景"}, {"AdvertisementStyle1", ""},
                {"NewsStyle8", "视频新闻：龙舟赛精彩瞬间"}, {"NewsStyle5", "社区开展垃圾分类宣传"},
                {"NewsStyle6", "高铁站改造工程进展顺利"}, {"NewsStyle7", "秋季招聘会下周举行"},
                {"SpecialStyle1", "专题：古镇新貌"}, {"LiveStyle1", "直播：丰收节开幕式"}, {"LiveStyle1", "预告：非遗展演"},
                {"CommonSlideStyle1", "热点视频"}, {"NewsStyle1", "稻田里的无人机植保"}, {"NewsStyle1", "老街修缮完成迎客"}};
        for (int i = 0; i < expected.length; i++) {
            MixListHolderBase holder = holderAt(list, i);
            assertEquals("position " + i, "MixListHolder" + expected[i][0], holder.getClass().getSimpleName());
            String text = allText(holder.itemView);
            assertTrue(i + ": " + text, text.contains(expected[i][1]));
        }
        // The banner row's XBanner must carry three slides.
        assertEquals(3, ((XBanner) holderAt(list, 0).itemView.findViewById(R.id.xbanner)).getAdapter().getCount());
        // findView searches depth first, so this takes the first RecyclerView inside row 13 and
        // expects its adapter to hold four items.
        assertEquals(4, findView(holderAt(list, 13).itemView, RecyclerView.class).getAdapter().getItemCount());

        // 视频新闻点封面就地播放
        View cover = holderAt(list, 6).itemView.findViewById(R.id.iv_cover);
        // After the cover click, findView must find a SuperPlayerView inside the same row, and its
        // play state must read 1.
        cover.performClick();
        SuperPlayerView player = findView(holderAt(list, 6).itemView, SuperPlayerView.class);
        assertNotNull(player);
        assertEquals(1, player.getPlayState());

        // 视频频道：两种视频列表单元
        tabs(home).getTabAt(2).select();
        RecyclerView videos = list(home);
        waitUntil(() -> videos.getAdapter().getItemCount() == 4);
        String[][] videoStyles = {{"VideoStyle4", "古镇航拍"}, {"VideoStyle4", "龙舟赛集锦"}, {"VideoStyle5", "稻田航拍"}, {"VideoStyle5", "非遗竹编手艺"}};
        for (int i = 0; i < videoStyles.length; i++) {
            MixListHolderBase holder = holderAt(videos, i);
            assertEquals("MixListHolder" + videoStyles[i][0], holder.getClass().getSimpleName());
            assertTrue(allText(holder.itemView).contains(videoStyles[i][1]));
        }
    }

    @Test
    public void nullUnitsAndNullBannerItemsAreSkipped() {
        // Reaches the first column's first unit and takes its unit_data array, which holds the
        // banner entries.
        JSONArray banner = StubServer.data().getJSONArray("columns").getJSONObject(0)
                .getJSONArray("units").getJSONObject(0).getJSONArray("unit_data");
        // A null is put ahead of the three banner entries; if the banner still counts three
        // slides, the null was skipped. The finally block removes it again so later tests see the
        // original payload.
        banner.add(0, null);
        try {
            RecyclerView list = list(launchHome());
            waitUntil(() -> list.getAdapter().getItemCount() == 10);
            assertEquals(3, ((XBanner) holderAt(list, 0).itemView.findViewById(R.id.xbanner)).getAdapter().getCount());
        } finally {
            banner.remove(0);
        }
        // parseMixList is also called directly on raw JSON whose first element is null; the one
        // remaining unit must give exactly one model.
        assertEquals(1, MixListParseUtil.parseMixList("[null, {\"unit_identify\": \"icon_default\"}]", "", "").size());
    }

    @Test
    public void holdersRebindAndReportTheirOwnItem() throws Exception {
        HomeFragment home = launchHome();
        RecyclerView list = list(home);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // 轮播点击的统计事件带条目 id 与所在栏目
        ((XBanner) holderAt(list, 0).itemView.findViewById(R.id.xbanner)).getChildAt(0).performClick();
        // GsManager's private mEvents list is read by reflection. The third element of its newest
        // entry is parsed as JSON, so the fields of the click just made can be checked.
        List<String[]> events = ReflectionHelpers.getField(GsManager.getInstance(), "mEvents");
        org.json.JSONObject event = new org.json.JSONObject(events.get(events.size() - 1)[2]);
        assertEquals("1", event.optString("SelfObjectId"));
        assertEquals("推荐", event.optString("EventChannelClassName"));

        // 宫格样式2复用时，无标题的新数据不留旧标题
        MixListHolderBase grid = (MixListHolderBase) list.getAdapter().createViewHolder(list, 15);
        ItemGridViewModel gridModel = new ItemGridViewModel();
        gridModel.setDataList(new ArrayList<>());
        gridModel.setTitle("便民服务");
        grid.bindHolder(gridModel);
        gridModel.setTitle("");
        grid.bindHolder(gridModel);
        assertFalse(allText(grid.itemView).contains("便民服务"));

        // 新闻样式5：两行标签各有描边色；封面列表为空也能绑定
        MixListHolderBase[] rows = new MixListHolderBase[2];
        String[] colors = {"#FF0000", "#0000FF"};
        for (int i = 0; i < 2; i++) {
            ItemNewsModel news = new ItemNewsModel();
            news.setTag("标签" + i);
            news.setTagBackgroundColor(colors[i]);
            news.setCoverList(new ArrayList<>());
            rows[i] = (MixListHolderBase) list.getAdapter().createViewHolder(list, 11);
            rows[i].bindHolder(news);
        }
        for (int i = 0; i < 2; i++) {
            // The stroke colour is read from the tag background's internal gradient state. If both
            // rows shared one mutated drawable, row 0 would report the blue of row 1 and fail.
            Object state = ReflectionHelpers.getField(rows[i].itemView.findViewById(R.id.tv_tag).getBackground(), "mGradientState");
            assertEquals(Color.parseColor(colors[i]), ((ColorStateList) ReflectionHelpers.getField(state, "mStrokeColors")).getDefaultColor());
        }
    }

    @Test
    public void refreshAndLoadMoreFetchPagesAndStopAtTheEnd() {
        HomeFragment home = launchHome();
        // Paging is tested on tab 1, whose pages the stub serves as ten rows, then two, then an
        // empty third page.
        tabs(home).getTabAt(1).select();
        RecyclerView list = list(home);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // Holds the start and count of the last insert notification the adapter sends.
        int[] inserted = new int[2];
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        pull(list, -400);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        // 新页的两条作为插入通知列表
        assertArrayEquals(new int[]{10, 2}, inserted);
        assertTrue(allText(holderAt(list, 11).itemView).contains("图书馆延长开放时间"));
        // 第3页为空：没有更多数据，之后上拉不再请求
        pull(list, -400);
        run(1000);
        pull(list, -400);
        run(1000);
        assertEquals(12, list.getAdapter().getItemCount());
        // 下拉刷新重新取第1页
        JSONObject article = StubServer.data().getJSONArray("articles").getJSONObject(0);
        article.put("title", "稻田丰收季（更新）");
        try {
            // A positive distance drags down from the top, which refreshes. The list goes back to
            // page 1's ten rows, now showing the new title.
            pull(list, 600);
            waitUntil(() -> list.getAdapter().getItemCount() == 10);
            assertTrue(allText(holderAt(list, 0).itemView).contains("稻田丰收季（更新）"));
        } finally {
            article.put("title", "稻田丰收季 村民忙秋收");
        }
    }

    @Test
    public void newsTapOpensArticleAndRecordsHistory() {
        HomeFragment home = launchHome();
        RecyclerView list = list(home);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // Row 2 is the first news row. Tapping it must start the detail page with newsId 1 and
        // store one history row whose inner url carries the same newsId as a query parameter.
        holderAt(list, 2).itemView.performClick();
        Intent intent = nextIntent();
        assertEquals(HomeNewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("newsId"));
        ArrayList<BaseModel> history = DatabaseUtil.getBrowsingHistory(app(), 1);
        assertEquals(1, history.size());
        ItemNewsModel row = (ItemNewsModel) history.get(0);
        assertEquals("稻田丰收季 村民忙秋收", row.getTitle());
        assertEquals("1", Uri.parse(row.getInnerUrl()).getQueryParameter("newsId"));
    }

    @Test
    public void webChannelLoadsItsUrl() {
        HomeFragment home = launchHome();
        tabs(home).getTabAt(3).select();
        HomeWebFragment[] web = new HomeWebFragment[1];
        // A one-element array lets the polling lambda keep the HomeWebFragment it finds, once one
        // is resumed and has a view.
        waitUntil(() -> (web[0] = current(home, HomeWebFragment.class)) != null);
        WebView webView = web[0].getView().findViewById(R.id.web_view);
        // The WebView's shadow records the last url loaded, which must be the channel page on the
        // stub server.
        waitUntil(() -> (server() + "/wap/page.html?name=channel").equals(shadowOf(webView).getLastLoadedUrl()));
    }

    @Test
    public void serverFailureShowsRetryAndRetryReloads() {
        JSONObject seed = StubServer.data();
        // Removing the tabs and the first column's units makes both the tab request and the first
        // list request fail. launchHome(false) therefore does not wait for tabs that never come.
        Object tabs = seed.remove("tabs");
        JSONObject column = seed.getJSONArray("columns").getJSONObject(0);
        Object units = column.remove("units");
        try {
            HomeFragment home = launchHome(false);
            View failed = home.getView().findViewById(R.id.rl_loading_failed);
            waitUntil(() -> failed.getVisibility() == View.VISIBLE);
            // The tabs are put back before the refresh tap, so the reload gets four tabs and hides
            // the failure view.
            seed.put("tabs", tabs);
            home.getView().findViewById(R.id.tv_refresh).performClick();
            waitUntil(() -> tabs(home).getTabCount() == 4);
            assertEquals(View.GONE, failed.getVisibility());
            // 栏目加载失败：列表显示重试，重试后加载
            LoadFailedView retry = waitForView(current(home, MixListFragment.class).getView(), LoadFailedView.class);
            column.put("units", units);
            retry.findViewById(R.id.tv_retry).performClick();
            RecyclerView list = list(home);
            waitUntil(() -> list.getAdapter().getItemCount() == 10);
            assertFalse(retry.isShown());
        } finally {
            seed.put("tabs", tabs);
            column.put("units", units);
        }
    }

    @Test
    public void scanOpensWithoutAThemeColour() {
        // Camera and storage permissions are granted before the home screen launches.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeFragment home = launchHome();
        // The theme colour is emptied only for the scan tap and restored in finally, because
        // ConfigInfo.themeColor is static and would otherwise carry into other tests.
        String theme = ConfigInfo.themeColor;
        ConfigInfo.themeColor = "";
        try {
            ((HomeActionBar) home.getView().findViewById(R.id.home_action_bar)).getScanView().performClick();
            assertEquals(ScanActivity.class.getName(), nextIntent().getComponent().getClassName());
        } finally {
            ConfigInfo.themeColor = theme;
        }
    }

    @Test
    public void tabsArrivingAfterTheHomeIsGoneAreDropped() {
        // The fragment is hosted in a bare FragmentActivity, then added and removed at once.
        // run(1500) lets the tab reply arrive after removal, and the test passes as long as
        // nothing throws.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // 频道请求发出后立即离开首页
        host.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        // 频道数据到达时页面已不在，不应崩溃
        run(1500);
    }

    // ---------- helpers ----------

    static HomeFragment launchHome() {
        return launchHome(true);
    }

    /**
     * Each poll goes through the main activity's fragments and keeps the last HomeFragment that
     * has a view. waitTabs is false only when the tab request is meant to fail.
     */
    private static HomeFragment launchHome(boolean waitTabs) {
        MainActivity main = launchMain();
        HomeFragment[] home = new HomeFragment[1];
        waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment && f.getView() != null) {
                    home[0] = (HomeFragment) f;
                }
            }
            return home[0] != null;
        });
        if (waitTabs) {
            waitUntil(() -> tabs(home[0]).getTabCount() == 4);
        }
        return home[0];
    }

    /**
     * The tab strip sits inside the HomeActionBar, not in the pager.
     */
    static TabLayout tabs(HomeFragment home) {
        return ((HomeActionBar) home.getView().findViewById(R.id.home_action_bar)).getTabLayout();
    }

    /** The resumed page of the channel pager of the given kind. */
    private static <T extends Fragment> T current(HomeFragment home, Class<T> cls) {
        // Returns the first fragment of the requested class that is resumed and has a view, or
        // null while none is ready, so callers poll it.
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isResumed() && f.getView() != null) {
                return cls.cast(f);
            }
        }
        return null;
    }

    private static RecyclerView list(HomeFragment home) {
        MixListFragment[] page = new MixListFragment[1];
        waitUntil(() -> (page[0] = current(home, MixListFragment.class)) != null);
        // The resumed MixListFragment holds the RecyclerView under the recycler_view id.
        return page[0].getView().findViewById(R.id.recycler_view);
    }

    /** Scrolls the list to the position and returns its bound holder. */
    static MixListHolderBase holderAt(RecyclerView list, int position) {
        // The holder only exists once the row is laid out, so the lookup after scrolling is
        // polled.
        list.scrollToPosition(position);
        MixListHolderBase[] holder = new MixListHolderBase[1];
        waitUntil(() -> (holder[0] = (MixListHolderBase) list.findViewHolderForAdapterPosition(position)) != null);
        return holder[0];
    }

    /** Drags on the list's refresh layout: up (negative) at the end loads more, down at the top refreshes. */
    static void pull(RecyclerView list, int distance) {
        // Negative distances scroll to the last row and others to the first, so the drag starts
        // where loading more or refreshing can begin. run(200) lets the scroll settle.
        list.scrollToPosition(distance < 0 ? list.getAdapter().getItemCount() - 1 : 0);
        run(200);
        // The list's parent must be a SmartRefreshLayout, otherwise this cast throws.
        SmartRefreshLayout layout = (SmartRefreshLayout) list.getParent();
        long time = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        // The gesture is a DOWN at the layout's centre, ten MOVEs 10 ms apart that each go a tenth
        // further, and an UP at 120 ms. For -400, the y position moves 40 px up per step and ends
        // 400 px above where it started.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y + distance * i / 10f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, y + distance, 0));
    }

    static <T extends View> T waitForView(View root, Class<T> cls) {
        Object[] found = new Object[1];
        // A view of the right class is not enough: it must also be shown before the wait ends.
        waitUntil(() -> (found[0] = findView(root, cls)) != null && ((View) found[0]).isShown());
        return cls.cast(found[0]);
    }

    static <T extends View> T findView(View view, Class<T> cls) {
        // The search is depth first in child order, and the root itself counts as a match.
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
