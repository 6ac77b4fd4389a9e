package com.zenbefen.kanxiuzhou;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.zenbefen.kanxiuzhou.activity.MainActivity;
import com.zenbefen.kanxiuzhou.activity.MaintenanceActivity;
import com.zenbefen.kanxiuzhou.activity.WelcomeActivity;
import com.zenbefen.kanxiuzhou.app.R;
import com.zenbefen.kanxiuzhou.fragment.HomeFragment;
import com.zenbefen.kanxiuzhou.global.ConfigInfo;
import com.zenbefen.kanxiuzhou.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Launch, consent, global config, splash ad, maintenance, main screen, update check.
 */
public class StartTest extends AppTestBase {

    @Test
    public void agreeingLoadsConfigAndMainShowsConfiguredTabs() {
        MainActivity main = launchMain();
        assertEquals("true", CacheDiskStaticUtils.getString("isAgree"));
        assertEquals("#D81E06", ConfigInfo.themeColor);
        String tabs = allText(main.findViewById(R.id.bottom_navigation_bar));
        for (String title : new String[]{"首页", "服务", "互动", "我的"}) {
            assertTrue(tabs, tabs.contains(title));
        }
        // the first tab's fragment (home) is shown
        waitUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFragment));
    }

    @Test
    public void decliningFinishes() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        assertTrue(welcome.isFinishing());
        assertEquals("false", CacheDiskStaticUtils.getString("isAgree", "false"));
    }

    @Test
    public void closedServiceOpensMaintenanceWithReason() {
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
        Dialog[] update = new Dialog[1];
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (allText(dialog.getWindow().getDecorView()).contains("新增乡镇频道")) {
                    update[0] = dialog;
                }
            }
            return update[0] != null;
        });
        update[0].findViewById(com.zenbefen.kanxiuzhou.base.R.id.right_button_tv).performClick();
        Intent install = nextIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(app().getExternalCacheDir(), "update/kanxiuzhou.apk");
        assertTrue(apk.length() > 0);
    }

    @Test
    public void serverDownStillOpensMain() {
        stopServer();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertNotNull(next(MainActivity.class));
    }
}
