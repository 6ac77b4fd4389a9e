/*
 * Robolectric tests for the video page, the live room, the town page, the mixed lists and the
 * managing of favourites. Pages are opened from server web links through ArticleTest.route. The
 * helpers read views by id: count reads the adapter's item count, while items lays the list out on
 * a very tall screen so every row is bound before its text is gathered. pullUp fakes a finger
 * dragging the refresh layout to load the next page. The favourites tests call DataCenter directly
 * to add favourites and to check the server's list after the UI has changed it.
 */
package com.zenbefen.kanxiuzhou;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zenbefen.kanxiuzhou.activity.HomeLiveActivity;
import com.zenbefen.kanxiuzhou.activity.HomeTownActivity;
import com.zenbefen.kanxiuzhou.activity.HomeVideoDetailActivity;
import com.zenbefen.kanxiuzhou.activity.MainActivity;
import com.zenbefen.kanxiuzhou.activity.MixListActivity;
import com.zenbefen.kanxiuzhou.activity.PowerfulActivity;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.global.UserInfo;
import com.zenbefen.kanxiuzhou.holder.MixListHolderLiveStyle1;
import com.zenbefen.kanxiuzhou.mixlist.R;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.view.BottomNavigationBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video page, live room, town page, generic lists and managing favourites.
 */
public class VideoListTest extends AppTestBase {

    private static String text(Activity page, int id) {
        // The cast assumes that the id belongs to a TextView; any other view type throws
        // ClassCastException.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(View root) {
        // R here is the mixlist module's R, so these ids belong to that module's layouts.
        return root.findViewById(R.id.recycler_view);
    }

    /** The texts of every item of a list, laid out on a screen tall enough for all of them. */
    private static String items(View root) {
        RecyclerView list = list(root);
        // A RecyclerView only binds the rows that fit its height, so measuring it at exactly 1080
        // by 30000 px and laying it out there makes every item bind, which lets allText see every
        // title.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
        return allText(list);
    }

    private static int count(View root) {
        // This counts the adapter's items, so it reflects loaded data even before any row is laid
        // out.
        return list(root).getAdapter().getItemCount();
    }

    /** The player that a page put into its video container. */
    private static ShadowVideoView player(Activity page) {
        // The player is looked for among the container's direct children, as a ViewGroup whose
        // first child is a VideoView; null means no player has been added, which the tests read as
        // playback not started.
        ViewGroup container = page.findViewById(R.id.rl_video_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof ViewGroup
                    && ((ViewGroup) container.getChildAt(i)).getChildAt(0) instanceof VideoView) {
                return shadowOf((VideoView) ((ViewGroup) container.getChildAt(i)).getChildAt(0));
            }
        }
        return null;
    }

    private static String copyLink(Activity page) {
        // The more button opens a share dialog, and the copy-link entry in that latest dialog puts
        // the page link into the clipboard's first item.
        page.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Drags the list up past its end, as a finger pulling to load more. */
    private static void pullUp(View root) {
        RecyclerView list = list(root);
        // Scrolling to the last item first puts the list at its end, and run(100) lets that scroll
        // settle before the drag.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        run(100);
        View refresh = root.findViewById(R.id.smart_refresh_layout);
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        float y = refresh.getHeight() / 2f;
        // The drag starts in the middle of the refresh layout, and ten moves at 10 ms steps each
        // lift the finger 60 px more; with a height of 1000 the finger goes from y 500 to -100,
        // and UP ends 600 px above the start at t+120.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    @Test
    public void videoPageShowsItsDetailPlaysAndListsRelatedVideos() {
        // The web link is routed to the native video page, and the title appears once the detail
        // request has returned.
        HomeVideoDetailActivity page = ArticleTest.route(server() + "/wap/video/detail?id=1", HomeVideoDetailActivity.class);
        waitUntil(() -> text(page, R.id.tv_video_title).equals("古镇航拍"));
        assertTrue(allText(page.findViewById(R.id.action_bar)).contains("古镇航拍"));
        assertEquals("2024-10-08 12:00:00", text(page, R.id.tv_publish_time));
        assertEquals("热点视频", text(page, R.id.tv_crumbs));
        // 同分类的其他视频
        View related = page.findViewById(R.id.relation_video);
        // Waiting for three related videos before items ensures the layout happens after the data
        // has arrived.
        waitUntil(() -> count(related) == 3);
        String titles = items(related);
        assertTrue(titles, titles.contains("龙舟赛集锦") && titles.contains("稻田航拍") && titles.contains("非遗竹编手艺"));
        // 点封面播放
        page.findViewById(R.id.iv_cover).performClick();
        // Tapping the cover gives the mp4 address to the VideoView, starts it and hides the cover.
        assertEquals(server() + "/media/v1.mp4", player(page).getVideoPath());
        assertEquals(ShadowVideoView.START, player(page).getCurrentVideoState());
        assertEquals(View.GONE, page.findViewById(R.id.iv_cover).getVisibility());
        assertEquals(server() + "/wap/video/detail?id=1", copyLink(page));
    }

    @Test
    public void videoThatFailsToLoadShowsTheRetryViewAndRetryShowsIt() throws Exception {
        // With the server stopped before routing, the detail request fails, so the failure view
        // shows, the loading view hides and a cover tap adds no player.
        stopServer();
        HomeVideoDetailActivity page = ArticleTest.route(server() + "/wap/video/detail?id=1", HomeVideoDetailActivity.class);
        waitUntil(() -> page.findViewById(R.id.load_failed_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.loading_view).getVisibility());
        page.findViewById(R.id.iv_cover).performClick();
        assertNull(player(page));
        // 服务器有了这个视频，点击重试
        startServer();
        // The retry button sits inside load_failed_view; after the server restarts it must reload
        // the detail and hide the failure view.
        page.findViewById(R.id.load_failed_view).findViewById(R.id.tv_retry).performClick();
        waitUntil(() -> text(page, R.id.tv_video_title).equals("古镇航拍"));
        assertEquals(View.GONE, page.findViewById(R.id.load_failed_view).getVisibility());
    }

    @Test
    public void liveItemOpensTheLiveRoomWhichPlaysItsStream() {
        MixListActivity column = ArticleTest.route(server() + "/wap/channel/info?id=5", MixListActivity.class);
        View root = column.findViewById(R.id.mix_list_recycler_view);
        // Column 5 has four items, one of which is a live item; items lays the list out so that
        // its rows exist as child views.
        waitUntil(() -> count(root) == 4);
        items(root);
        RecyclerView list = list(root);
        View live = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // The live row is found by its view holder type rather than by position; if several
            // rows match, the last one is taken.
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof MixListHolderLiveStyle1) {
                live = list.getChildAt(i);
            }
        }
        live.performClick();
        HomeLiveActivity room = next(HomeLiveActivity.class);
        // The room adds its player once its data has loaded, so the test waits for it before
        // reading the stream path.
        waitUntil(() -> player(room) != null);
        assertTrue(allText(room.findViewById(R.id.action_bar)).contains("直播：丰收节开幕式"));
        assertEquals(server() + "/media/l1.m3u8", player(room).getVideoPath());
        assertEquals(ShadowVideoView.START, player(room).getCurrentVideoState());
        // The copied link is the live page's web address, not the m3u8 stream address.
        assertEquals(server() + "/wap/page.html?name=live1", copyLink(room));
    }

    @Test
    public void townPageShowsItsTitleTabsAndThemeColour() throws Exception {
        HomeTownActivity town = ArticleTest.route(server() + "/wap/channel/index?id=1", HomeTownActivity.class);
        waitUntil(() -> text(town, R.id.tv_title).equals("青石镇"));
        assertEquals("青石镇位于河网平原，以古桥和稻田闻名。", text(town, R.id.tv_description));
        TabLayout tabs = town.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("镇情", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("镇网", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        // 主题色画在选中标签的指示条上
        View strip = tabs.getChildAt(0);
        // The indicator colour is only held in the private selectedIndicatorPaint field of the
        // TabLayout's first child, so it is read by reflection and compared with the parsed theme
        // colour.
        Field paint = strip.getClass().getDeclaredField("selectedIndicatorPaint");
        paint.setAccessible(true);
        assertEquals(Color.parseColor("#1E88E5"), ((Paint) paint.get(strip)).getColor());
        // 第一个标签是栏目列表
        waitUntil(() -> {
            // The first tab's list fragment is added later, so the wait first checks that its view
            // exists before counting items.
            View root = town.findViewById(R.id.mix_list_recycler_view);
            return root != null && count(root) == 4;
        });
        assertTrue(items(town.findViewById(R.id.mix_list_recycler_view)).contains("直播：丰收节开幕式"));
    }

    @Test
    public void eachListTypeLoadsItsItems() {
        MixListActivity column = ArticleTest.route(server() + "/wap/channel/info?id=2", MixListActivity.class);
        View columnList = column.findViewById(R.id.mix_list_recycler_view);
        // Column 2's first page holds ten items; one pull loads a second page of two, making
        // twelve.
        waitUntil(() -> count(columnList) == 10);
        assertTrue(items(columnList).contains("稻田丰收季 村民忙秋收"));
        // 上拉加载第二页，再拉已没有更多
        pullUp(columnList);
        waitUntil(() -> count(columnList) == 12);
        pullUp(columnList);
        // After the second pull, run(300) gives any extra request time to finish, so the unchanged
        // count of twelve shows that no further page was added.
        run(300);
        assertEquals(12, count(columnList));

        MixListActivity videos = ArticleTest.route(server() + "/wap/video/list?id=1", MixListActivity.class);
        View videoList = videos.findViewById(R.id.mix_list_recycler_view);
        waitUntil(() -> count(videoList) == 4);
        // A video list's action bar shows its category title.
        assertTrue(allText(videos.findViewById(R.id.action_bar)).contains("热点视频"));
        assertTrue(items(videoList).contains("非遗竹编手艺"));

        MixListActivity specials = ArticleTest.route(server() + "/wap/special/list", MixListActivity.class);
        View specialList = specials.findViewById(R.id.mix_list_recycler_view);
        waitUntil(() -> count(specialList) == 2);
        String titles = items(specialList);
        assertTrue(titles, titles.contains("专题：古镇新貌") && titles.contains("专题：丰收节"));
        // 专题列表只有一页
        pullUp(specialList);
        run(300);
        assertEquals(2, count(specialList));
        // 专题打开它的栏目，标题是专题名
        items(specialList);
        list(specialList).getChildAt(0).performClick();
        MixListActivity special = next(MixListActivity.class);
        // The special opens another list screen whose action bar carries the special's name and
        // whose list holds two items.
        waitUntil(() -> count(special.findViewById(R.id.mix_list_recycler_view)) == 2);
        assertTrue(allText(special.findViewById(R.id.action_bar)).contains("专题：古镇新貌"));
    }

    @Test
    public void failedListLoadShowsRetryAndRetryReloads() throws Exception {
        // The server is down before routing, so the first load fails and the list shows its retry
        // view; the wait checks that the view exists before asking whether it is shown.
        stopServer();
        MixListActivity column = ArticleTest.route(server() + "/wap/channel/info?id=4", MixListActivity.class);
        View root = column.findViewById(R.id.mix_list_recycler_view);
        waitUntil(() -> root.findViewById(R.id.tv_retry) != null && root.findViewById(R.id.tv_retry).isShown());
        startServer();
        root.findViewById(R.id.tv_retry).performClick();
        waitUntil(() -> count(root) == 2);
        assertFalse(root.findViewById(R.id.tv_retry).isShown());
    }

    @Test
    public void powerfulActivityHostsTheFragmentOfItsLink() {
        // innerUrl names the fragment to host, with its data type and column in the query string,
        // and actionBarTitle sets the title of the bar.
        Intent intent = new Intent(app(), PowerfulActivity.class)
                .putExtra("innerUrl", "kxz://MixListFragment?dataType=dataTypeColumn&columnId=4")
                .putExtra("actionBarTitle", "古镇专栏");
        PowerfulActivity page = Robolectric.buildActivity(PowerfulActivity.class, intent).setup().get();
        assertTrue(allText(page.findViewById(R.id.action_bar)).contains("古镇专栏"));
        View root = page.findViewById(R.id.mix_list_recycler_view);
        waitUntil(() -> count(root) == 2);
        assertTrue(items(root).contains("图集：古镇夜景"));
    }

    @Test
    public void recreatedPowerfulActivityKeepsOneFragment() {
        Intent intent = new Intent(app(), PowerfulActivity.class)
                .putExtra("innerUrl", "kxz://MixListFragment?dataType=dataTypeColumn&columnId=4");
        // 如旋转屏幕：系统恢复原有的 Fragment
        PowerfulActivity page = Robolectric.buildActivity(PowerfulActivity.class, intent).setup().recreate().get();
        // run(200) lets pending fragment transactions finish before the children are counted.
        run(200);
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.fl_fragment_container)).getChildCount());
    }

    @Test
    public void pagesClosedBeforeTheirDataArrivesIgnoreIt() {
        // The two pages are opened from parsed links and closed through ArticleTest.openAndClose;
        // there are no assertions here, so the test fails only if that helper fails or a late
        // callback throws.
        ArticleTest.openAndClose(InnerUrlUtils.parseUrl(server() + "/wap/channel/index?id=1", null), HomeTownActivity.class);
        ArticleTest.openAndClose(InnerUrlUtils.parseUrl(server() + "/wap/video/detail?id=1", null), HomeVideoDetailActivity.class);
    }

    /** The main screen on its Mine tab. */
    private static MainActivity mineTab() {
        MainActivity main = launchMain();
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        // The Mine tab is expected to be the last child of the bar, and its fragment is ready once
        // ll_favorite exists.
        bar.selectTab(bar.getChildCount() - 1);
        waitUntil(() -> main.findViewById(R.id.ll_favorite) != null);
        return main;
    }

    /** Opens 我的收藏 from the Mine tab, as the user does. */
    private static MixListActivity openFavourites(MainActivity main) {
        main.findViewById(R.id.ll_favorite).performClick();
        // Tapping the favourites row starts a list screen, which next returns once it has been
        // created.
        return next(MixListActivity.class);
    }

    private static ArrayList<BaseModel> favourites() {
        // The AtomicReference carries the callback's result out of the anonymous class; null means
        // that no answer has arrived yet, and a failure throws AssertionError from inside the
        // callback. Only the first page is fetched.
        AtomicReference<ArrayList<BaseModel>> list = new AtomicReference<>();
        DataCenter.getCollectList(UserInfo.uid, 1, UserInfo.token, new DataCenter.DataCallback<ArrayList<BaseModel>>() {
            @Override
            public void onSuccess(ArrayList<BaseModel> model) {
                list.set(model);
            }

            @Override
            public void onFailure(String msg) {
                throw new AssertionError(msg);
            }
        });
        waitUntil(() -> list.get() != null);
        return list.get();
    }

    private static void collect(String newsId) {
        AtomicReference<Boolean> done = new AtomicReference<>();
        // A failure is mapped to false, so the wait still ends and assertTrue reports the failure
        // instead of the test waiting on it.
        DataCenter.collectNews(newsId, UserInfo.uid, UserInfo.token, new DataCenter.DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean model) {
                done.set(model);
            }

            @Override
            public void onFailure(String msg) {
                done.set(false);
            }
        });
        waitUntil(() -> done.get() != null);
        assertTrue(done.get());
    }

    @Test
    public void favouritesCheckAllAndDeleteEmptiesTheListOnTheServerToo() {
        // Logging in first gives UserInfo the uid and token that the favourite calls send, and
        // collecting news 6 and 7 leaves exactly two favourites.
        login();
        collect("6");
        collect("7");
        MixListActivity page = openFavourites(mineTab());
        View root = page.findViewById(R.id.mix_list_recycler_view);
        waitUntil(() -> count(root) == 2);
        assertTrue(allText(page.findViewById(R.id.action_bar)).contains("我的收藏"));
        // The manage button shows the edit bar; select-all then delete asks for confirmation with
        // the number of selected items, here 2.
        page.findViewById(R.id.tv_manage).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_edit).getVisibility());
        page.findViewById(R.id.tv_check_all).performClick();
        page.findViewById(R.id.tv_delete).performClick();
        assertTrue(allText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确认删除2条数据？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button_tv).performClick();
        waitUntil(() -> count(root) == 0);
        // After the list empties on screen, the server's own favourites list is fetched again to
        // show that the items were deleted there too.
        assertEquals(0, favourites().size());
    }

    @Test
    public void favouritesWithAnExpiredTokenLogOut() {
        login();
        MainActivity main = mineTab();
        // The token is replaced only after the Mine tab has loaded, so only the favourites request
        // sends it; the page must then finish, show the login-expired toast and clear the uid.
        UserInfo.token = "expired";
        MixListActivity page = openFavourites(main);
        waitUntil(() -> page.isFinishing() && "登录过期，请重新登录".equals(ArticleTest.toast()));
        assertNull(UserInfo.uid);
    }
}
