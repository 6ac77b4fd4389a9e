/*
 * Robolectric tests for the app's start path: the welcome screen's consent dialog, where the right
 * button (tv_right) agrees and the left one (tv_left) declines, then the global config, the splash
 * ad, the maintenance page, the main screen and its update check. Several tests change the shared
 * server data through StubServer.data() and set it back afterwards, because later requests and
 * tests read the same objects. Others stop the server so the failure branches run. The update
 * tests find the update dialog by its text with updateDialog before they click its confirm button.
 */
package com.zenbefen.kanxiuzhou;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.zenbefen.kanxiuzhou.activity.HomeNewsDetailActivity;
import com.zenbefen.kanxiuzhou.activity.HomeVideoDetailActivity;
import com.zenbefen.kanxiuzhou.activity.MainActivity;
import com.zenbefen.kanxiuzhou.activity.MaintenanceActivity;
import com.zenbefen.kanxiuzhou.activity.WelcomeActivity;
import com.zenbefen.kanxiuzhou.app.R;
import com.zenbefen.kanxiuzhou.fragment.HomeFragment;
import com.zenbefen.kanxiuzhou.fragment.MineFragment;
import com.zenbefen.kanxiuzhou.global.ConfigInfo;
import com.zenbefen.kanxiuzhou.model.AdvertisementModel;
import com.zenbefen.kanxiuzhou.model.NavigationBarModel;
import com.zenbefen.kanxiuzhou.stub.server.StubServer;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.view.AdvertisementImageView;
import com.zenbefen.kanxiuzhou.view.BottomNavigationBar;
import com.taobao.sophix.SophixManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Launch, consent, global config, splash ad, maintenance, main screen, update check.
 */
public class StartTest extends AppTestBase {

    @Test
    public void agreeingLoadsConfigAndMainShowsConfiguredTabs() {
        // After launchMain the consent flag is expected on disk as the string "true", and the
        // theme colour is expected to come from the loaded config.
        MainActivity main = launchMain();
        assertEquals("true", CacheDiskStaticUtils.getString("isAgree"));
        assertEquals("#D81E06", ConfigInfo.themeColor);
        String tabs = allText(main.findViewById(R.id.bottom_navigation_bar));
        // Each configured title only has to appear somewhere in the bar's combined text, and the
        // whole text is the failure message so a miss shows what was rendered.
        for (String title : new String[]{"首页", "服务", "互动", "我的"}) {
            assertTrue(tabs, tabs.contains(title));
        }
        // the first tab's fragment (home) is shown
        waitUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFragment));
    }

    @Test
    public void splashAdCountsDownAndTapOpensMainThenTheAdLink() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Agreeing in the consent dialog has to happen before the splash ad can appear.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        ViewGroup ad = welcome.findViewById(R.id.advertisement);
        // Waiting for the countdown text makes sure the ad is on screen and counting before it is
        // tapped.
        waitUntil(() -> allText(ad).contains("跳过 3"));
        ad.getChildAt(0).performClick();
        // the latest start first: the ad's article over the main screen
        Intent article = nextIntent();
        assertEquals(HomeNewsDetailActivity.class.getName(), article.getComponent().getClassName());
        // The ad's link is expected to resolve to the news page and pass the id as the string
        // extra "newsId".
        assertEquals("1", article.getStringExtra("newsId"));
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        // Tapping the ad also finishes the welcome screen, so Back does not return to it.
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void mainSwitchesTabsByEventOpensJumpUrlAndExitsOnSecondBack() {
        MainActivity main = launchMain();
        InnerUrlUtils.goTo(main, "kxz://MineFragment");
        waitUntil(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MineFragment && f.isVisible()));
        // The first Back press leaves the activity running and only the second one finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(main.isFinishing());

        // The jumpUrl value is URI-encoded so the link's own "?" and "=" stay inside that one
        // parameter; main should then open the video page for id 2 straight away and stay open
        // under it.
        String link = server() + "/wap/video/detail?id=2";
        MainActivity jumped = open("kxz://MainActivity?jumpUrl=" + Uri.encode(link), MainActivity.class);
        Intent video = nextIntent();
        assertEquals(HomeVideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("2", video.getStringExtra("videoId"));
        assertFalse(jumped.isFinishing());
    }

    @Test
    public void adWithAPeriodOfPartSecondsStillEndsAndOpensMain() {
        // The ad view runs on a bare host activity, so the only next screen it can start is the
        // one it starts itself.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertisementImageView ad = new AdvertisementImageView(host);
        host.setContentView(ad);
        AdvertisementModel image = new AdvertisementModel();
        image.setCover(server() + "/img/splash.png?w=360&h=640");
        // The single image is wrapped in a mutable ArrayList rather than passed as the immutable
        // List.of result.
        ad.setImageUrlList(new ArrayList<>(List.of(image)));
        // A 1500 ms period is not a whole number of seconds, and the countdown must still reach
        // its end, finish the host and start main.
        ad.setPeriod(1500);
        ad.start();
        waitUntil(host::isFinishing);
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashAdStopsItsCountdown() {
        // The controller is kept so the lifecycle can be driven through pause, stop and destroy
        // after Back is pressed.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        ViewGroup ad = welcome.get().findViewById(R.id.advertisement);
        waitUntil(() -> allText(ad).contains("跳过 3"));
        welcome.get().onBackPressed();
        welcome.pause().stop().destroy();
        // 倒计时已取消：计时器不再接受任务
        Timer timer = ReflectionHelpers.getField(ad, "mTimer");
        // java.util.Timer.schedule throws IllegalStateException once the timer has been cancelled,
        // so this shows that leaving the screen cancelled the private mTimer that was read by
        // reflection.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void newTabsReplaceTheOldOnes() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BottomNavigationBar bar = new BottomNavigationBar(host);
        NavigationBarModel[] checked = new NavigationBarModel[1];
        // The one-element array lets the lambda record the tab it was given, because a captured
        // local variable has to be effectively final.
        bar.setTabListener((index, model) -> checked[0] = model);
        bar.setData(List.of(tab("首页", "home"), tab("服务", "service"), tab("我的", "my")));
        List<NavigationBarModel> tabs = List.of(tab("互动", "active"), tab("我的", "my"));
        // The second setData call must replace the first list's three tabs, leaving two children,
        // and must report its own first tab to the listener; assertSame checks that this is the
        // same object, not an equal copy.
        bar.setData(tabs);
        assertEquals(2, bar.getChildCount());
        assertTrue(allText(bar).contains("互动"));
        assertFalse(allText(bar).contains("首页"));
        assertSame(tabs.get(0), checked[0]);
    }

    /**
     * Builds a tab model with only a title and an icon name set, which is all these bar tests
     * need.
     */
    private static NavigationBarModel tab(String title, String icon) {
        NavigationBarModel tab = new NavigationBarModel();
        tab.setTitle(title);
        tab.setIcon(icon);
        return tab;
    }

    @Test
    public void releaseBuildStartsTheHotFixManagerWithoutDebug() {
        assertTrue(app() instanceof SophixStubApplication);
        // The private mEnableDebug flag of the hot-fix manager singleton is read by reflection and
        // must be false.
        assertFalse(ReflectionHelpers.<Boolean>getField(SophixManager.getInstance(), "mEnableDebug"));
    }

    @Test
    public void decliningFinishes() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // After a decline the stored flag, read with a default of "false", must still be "false",
        // whether it was never written or written as false.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        assertTrue(welcome.isFinishing());
        assertEquals("false", CacheDiskStaticUtils.getString("isAgree", "false"));
    }

    @Test
    public void closedServiceOpensMaintenanceWithReason() {
        // The service is marked closed before the welcome screen asks for its config, and the
        // finally block sets it back to "0" so later tests see an open service.
        StubServer.data().getJSONObject("setting").put("is_closed", "1");
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
            MaintenanceActivity page = next(MaintenanceActivity.class);
            String tips = ((TextView) page.findViewById(R.id.tv_tips)).getText().toString();
            assertTrue(tips, tips.contains("系统维护中"));
        } finally {
            StubServer.data().getJSONObject("setting").put("is_closed", "0");
        }
    }

    @Test
    public void updateDialogShowsItsTextAndDownloadsThePackage() {
        launchMain();
        // right_button_tv comes from the base module's R, not the app's; clicking it confirms the
        // update.
        updateDialog().findViewById(com.zenbefen.kanxiuzhou.base.R.id.right_button_tv).performClick();
        Intent install = nextIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download is expected at update/kanxiuzhou.apk under the external cache directory,
        // and it must not be empty.
        File apk = new File(app().getExternalCacheDir(), "update/kanxiuzhou.apk");
        assertTrue(apk.length() > 0);
    }

    @Test
    public void failedUpdateDownloadClosesTheProgressDialog() {
        launchMain();
        Dialog update = updateDialog();
        // The server stops only after the update check has shown its dialog, so the check succeeds
        // and the download fails.
        stopServer();
        update.findViewById(com.zenbefen.kanxiuzhou.base.R.id.right_button_tv).performClick();
        // The progress dialog is taken right after the click, while it is the latest dialog shown,
        // so it can be checked after the failure toast.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> "更新下载异常".equals(latestToast()));
        waitUntil(() -> !progress.isShowing());
    }

    @Test
    public void failedForcedUpdateDownloadLetsTheUserRetry() {
        // A focus of "1" makes the update forced; it is reset to "0" as soon as the dialog exists,
        // before the server stops, so later requests and tests get the default.
        StubServer.data().getJSONObject("update").put("focus", "1");
        launchMain();
        Dialog update = updateDialog();
        StubServer.data().getJSONObject("update").put("focus", "0");
        stopServer();
        TextView button = update.findViewById(com.zenbefen.kanxiuzhou.base.R.id.right_button_tv);
        button.performClick();
        // During the download the button shows the downloading text; after the failure it must
        // show the confirm text again and stay clickable so the user can retry.
        assertEquals("下载中...", button.getText().toString());
        waitUntil(() -> "确定".equals(button.getText().toString()));
        assertTrue(button.isClickable());
        assertEquals("更新下载异常", latestToast());
    }

    /** The update dialog that the main screen's update check shows. */
    private static Dialog updateDialog() {
        // The one-element array lets the lambda store the dialog it finds.
        Dialog[] update = new Dialog[1];
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Other dialogs, such as the consent dialog, can be showing too, so the update
                // dialog is picked out by a line of its release notes; if several dialogs match,
                // the last one wins.
                if (allText(dialog.getWindow().getDecorView()).contains("新增乡镇频道")) {
                    update[0] = dialog;
                }
            }
            return update[0] != null;
        });
        return update[0];
    }

    @Test
    public void serverDownStillOpensMain() {
        // The server is down before the welcome screen starts, so the config request fails, and
        // agreeing must still lead to the main screen.
        stopServer();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertNotNull(next(MainActivity.class));
    }
}
