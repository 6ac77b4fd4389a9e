/*
 * Exercises the JavaScript bridge objects a web page uses, calling their Java methods directly on
 * the interface registered with the page's WebView, as page script would. @Before opens a fresh
 * bridge page for each test. Results the app returns at once are read from return values.
 * Asynchronous ones are recovered by parsing the last javascript: URL the app loaded, which calls
 * a named window function with a JSON string. Where a bridge call starts another activity, the
 * test takes the pending intent, plays the other side (login, picker, camera, scanner) and feeds
 * the result back with receiveResult.
 */
package com.zenbefen.kanxiuzhou;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.LocationClient;
import com.zenbefen.kanxiuzhou.activity.MineLoginActivity;
import com.zenbefen.kanxiuzhou.activity.ScanActivity;
import com.zenbefen.kanxiuzhou.activity.WebActivity;
import com.zenbefen.kanxiuzhou.activity.WebCustomPreviewImageActivity;
import com.zenbefen.kanxiuzhou.activity.WebFolderListActivity;
import com.zenbefen.kanxiuzhou.global.ConfigInfo;
import com.zenbefen.kanxiuzhou.global.UserInfo;
import com.zenbefen.kanxiuzhou.sdk.JsSDK;
import com.zenbefen.kanxiuzhou.sdk.OpenSDK;
import com.zenbefen.kanxiuzhou.web.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page bridges (kxzAppBridge, appJSBridge), each method called as a page calls it, its callback checked in the page.
 */
public class BridgeTest extends AppTestBase {
    /**
     * Replaced for each test by openPage, so no page state carries from one test to the next.
     */
    private WebActivity mPage;
    private WebView mWeb;
    private OpenSDK mSdk;

    @Before
    public void openPage() {
        mPage = WebTest.openPage(server() + "/wap/page.html?name=bridge");
        mWeb = mPage.findViewById(R.id.webView);
        // kxzAppBridge is the interface name pages call; the cast expects it to be registered as
        // an OpenSDK.
        mSdk = (OpenSDK) shadowOf(mWeb).getJavascriptInterface("kxzAppBridge");
    }

    /** The JSON the app handed to the page's callback function of that name (the last script it ran). */
    private JSONObject callback(String name) throws Exception {
        // Only the last loaded URL is read, so this must run right after the callback under test,
        // before anything else loads a script.
        String js = shadowOf(mWeb).getLastLoadedUrl();
        // Builds the same quoted name the app writes, e.g.
        // javascript:window["onLogin"](JSON.parse( for the name onLogin.
        String prefix = "javascript:window[" + JSONObject.quote(name) + "](JSON.parse(";
        assertTrue(js, js.startsWith(prefix));
        // The last two characters, the closing "))", are cut off. JSONTokener then reads the
        // quoted JSON string argument, and its content is parsed again as the payload object.
        return new JSONObject((String) new JSONTokener(js.substring(prefix.length(), js.length() - 2)).nextValue());
    }

    private static void grant(String... permissions) {
        // Grants through the Robolectric application shadow, so the app's runtime permission
        // checks pass without a prompt.
        shadowOf(app()).grantPermissions(permissions);
    }

    @Test
    public void userInfoAndGoLoginGiveTheLoggedInUser() throws Exception {
        // checkJsApi reports which method names the bridge supports: getUserInfo is one, pay is
        // not.
        assertTrue(mSdk.checkJsApi("getUserInfo"));
        assertFalse(mSdk.checkJsApi("pay"));
        // While logged out, getUserInfo returns an empty JSON object.
        assertEquals(0, new JSONObject(mSdk.getUserInfo()).length());
        // not logged in: the login page opens, and its result calls the page back with the user
        mSdk.goLogin("{\"call_back_name\":\"onLogin\"}");
        Intent request = nextIntent();
        assertEquals(MineLoginActivity.class.getName(), request.getComponent().getClassName());
        login();
        // Delivering the login result runs the page callback named in call_back_name, carrying the
        // user's fields.
        shadowOf(mPage).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("1", callback("onLogin").getString("uid"));
        JSONObject user = new JSONObject(mSdk.getUserInfo());
        assertEquals("测试用户", user.getString("nickname"));
        assertEquals(MOBILE, user.getString("mobile"));
        assertEquals(UserInfo.token, user.getString("token"));
        // logged in: called back at once
        mSdk.goLogin("{\"call_back_name\":\"again\"}");
        assertEquals(MOBILE, callback("again").getString("mobile"));
    }

    @Test
    public void shareDataSetByThePageIsWhatTheShareButtonShares() {
        // An empty thumb is accepted; the share menu then uses the title and URL the page set.
        mSdk.setShareData("{\"url\":\"https://example.org/act\",\"title\":\"活动报名\",\"thumb\":\"\",\"description\":\"快来\"}");
        mPage.findViewById(R.id.iv_more).performClick();
        WebTest.assertShareDialog("活动报名", "https://example.org/act");
        // showShareDialog opens the dialog with its own data
        mSdk.showShareDialog("{\"url\":\"https://example.org/vote\",\"title\":\"投票\"}");
        WebTest.assertShareDialog("投票", "https://example.org/vote");
        // the appJSBridge pages (tmuact) fill the share data through JsSDK
        WebActivity page = WebTest.openPage(server() + "/wap/tmuact/index.html");
        WebView web = page.findViewById(R.id.webView);
        // The tmuact page's user agent starts with an app prefix holding the version 3.1.8, the
        // same value getDeviceInfo reports.
        assertTrue(web.getSettings().getUserAgentString().startsWith("cpapp;kxz;3.1.8;"));
        ((JsSDK) shadowOf(web).getJavascriptInterface("appJSBridge")).setShareData("{\"url\":\"https://example.org/mb\",\"title\":\"木棉\"}");
        page.findViewById(R.id.iv_more).performClick();
        WebTest.assertShareDialog("木棉", "https://example.org/mb");
    }

    @Test
    public void getLocationCallsBackWithThePositionOrAFailure() throws Exception {
        // Privacy consent is set on the static LocationClient switch before the first request.
        LocationClient.setAgreePrivacy(true);
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        mSdk.getLocation("{\"call_back_name\":\"onLocation\"}");
        waitUntil(() -> shadowOf(mWeb).getLastLoadedUrl().contains("onLocation"));
        // With no location fix available, the callback carries errorCode 0 and a dialog with the
        // location-failed text is shown.
        assertEquals(0, callback("onLocation").getInt("errorCode"));
        assertTrue(allText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("定位失败"));

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.7464);
        location.setLongitude(120.7555);
        location.setTime(System.currentTimeMillis());
        // After a simulated GPS fix with the current time, the next request reports errorCode 1
        // and the coordinates, matched to within 1e-6.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        mSdk.getLocation("{\"call_back_name\":\"onLocation2\"}");
        waitUntil(() -> shadowOf(mWeb).getLastLoadedUrl().contains("onLocation2"));
        JSONObject result = callback("onLocation2");
        assertEquals(1, result.getInt("errorCode"));
        assertEquals(30.7464, result.getDouble("latitude"), 1e-6);
        assertEquals(120.7555, result.getDouble("longitude"), 1e-6);
    }

    @Test
    public void recordingCallsBackWithTheRecordedFile() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        mSdk.startRecord("{\"call_back_name\":\"onRecord\"}");
        // The start-recording toast shows that recording began; stopRecord then triggers the
        // onRecord callback.
        waitUntil(() -> "开始录音".equals(WebTest.toast()));
        mSdk.stopRecord();
        // localId is a file path, which must be a real file under the app's external "record"
        // directory.
        File file = new File(callback("onRecord").getString("localId"));
        assertTrue(file.getPath(), file.isFile());
        assertEquals(app().getExternalFilesDir("record"), file.getParentFile());
    }

    @Test
    public void voicePlaysPausesResumesAndMutes() throws Exception {
        String url = server() + "/download/voice.mp3";
        // Registers a 60000 ms duration for the URL so the shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // Captures the MediaPlayer the app creates, since the bridge only hands the page an id.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
        mSdk.playVoice("{\"url\":\"" + url + "\",\"looping\":\"1\",\"call_back_name\":\"onPlay\"}");
        // The first player gets id "0", which every later voice call uses.
        assertEquals("0", callback("onPlay").getString("id"));
        // Idling lets the asynchronous prepare finish so playback starts; looping "1" turns
        // looping on.
        ShadowLooper.idleMainLooper();
        assertTrue(player[0].isPlaying());
        assertTrue(player[0].isLooping());
        mSdk.pauseVoice("{\"id\":\"0\"}");
        assertFalse(player[0].isPlaying());
        mSdk.resumeVoice("{\"id\":\"0\"}");
        assertTrue(player[0].isPlaying());
        mSdk.muteVoice("{\"id\":\"0\"}");
        // Muting is checked through the left volume: 0 while muted, 1 after unmuting.
        assertEquals(0f, shadowOf(player[0]).getLeftVolume(), 0);
        mSdk.unmuteVoice("{\"id\":\"0\"}");
        assertEquals(1f, shadowOf(player[0]).getLeftVolume(), 0);
        // an unknown id is ignored
        mSdk.pauseVoice("{\"id\":\"5\"}");
        assertTrue(player[0].isPlaying());
    }

    /** Asks for images from the album, as a page does, and opens the picker with three images in one folder. */
    private WebFolderListActivity openPicker(int count, Intent[] request) throws Exception {
        // Three 20×20 PNGs are written to DCIM/Camera, so the picker finds one folder holding
        // three images.
        File dir = new File(app().getExternalFilesDir(null), "DCIM/Camera");
        dir.mkdirs();
        // Each FakeMedia row pairs a file path with an id string; the rows are served through the
        // provider registered under MediaStore.AUTHORITY below.
        MineTest.FakeMedia.sRows = new String[3][];
        for (int i = 0; i < 3; i++) {
            File image = new File(dir, "img" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MineTest.FakeMedia.sRows[i] = new String[]{image.getPath(), String.valueOf(i)};
        }
        Robolectric.setupContentProvider(MineTest.FakeMedia.class, MediaStore.AUTHORITY);
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // sourceType "album" makes chooseImage start the picker, and count caps how many can be
        // chosen.
        mSdk.chooseImage("{\"call_back_name\":\"onImages\",\"count\":" + count + ",\"sourceType\":\"album\"}");
        request[0] = nextIntent();
        // The picker is built from the intent the bridge started, so it gets the extras the app
        // sent.
        WebFolderListActivity picker = Robolectric.buildActivity(WebFolderListActivity.class, request[0]).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // The folder row shows the folder name with its image count.
        assertTrue(allText(item(list, 0)).contains("Camera(3)"));
        item(list, 0).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        return picker;
    }

    private static View item(RecyclerView list, int position) {
        // A RecyclerView has no view holders until it is measured and laid out, so each lookup
        // forces a 1080×1920 layout first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void chooseImageReturnsThePickedPathsUpToTheCount() throws Exception {
        Intent[] request = new Intent[1];
        WebFolderListActivity picker = openPicker(2, request);
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        TextView done = picker.findViewById(R.id.tv_manage);
        // Done with nothing chosen only shows a toast and keeps the picker open.
        done.performClick();
        waitUntil(() -> "您还未选择任何图片".equals(WebTest.toast()));
        // Items 2, 0 and then 1 are tapped with count 2: the third tap is refused with the limit
        // toast, and the label reads 完成(2/2).
        item(list, 2).performClick();
        item(list, 0).performClick();
        item(list, 1).performClick();
        waitUntil(() -> "最多选择2张图片".equals(WebTest.toast()));
        assertEquals("完成(2/2)", done.getText().toString());
        done.performClick();
        assertTrue(picker.isFinishing());
        // The picker's own result code and intent are passed on, as the system would do when it
        // finishes.
        shadowOf(mPage).receiveResult(request[0], shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        JSONArray ids = callback("onImages").getJSONArray("localIds");
        assertEquals(2, ids.length());
        // localIds follow tap order, item 2 before item 0, not list order.
        assertEquals(MineTest.FakeMedia.sRows[2][0], ids.get(0));
        assertEquals(MineTest.FakeMedia.sRows[0][0], ids.get(1));

        // one image: a tap returns it at once
        picker = openPicker(1, request);
        // With count 1, a single tap finishes the picker with that image, without the done button.
        item(picker.findViewById(R.id.recycler_view), 1).performClick();
        shadowOf(mPage).receiveResult(request[0], shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(MineTest.FakeMedia.sRows[1][0], callback("onImages").getJSONArray("localIds").get(0));
    }

    @Test
    public void longPressInThePickerPreviewsPagesAndSaves() throws Exception {
        RecyclerView list = openPicker(9, new Intent[1]).findViewById(R.id.recycler_view);
        // A long press on item 1 opens the preview at that position, shown one-based as 2 / 3.
        item(list, 1).performLongClick();
        WebCustomPreviewImageActivity preview = next(WebCustomPreviewImageActivity.class);
        TextView count = preview.findViewById(R.id.tv_count);
        assertEquals("2 / 3", count.getText().toString());
        ((ViewPager) preview.findViewById(R.id.photo_view_pager)).setCurrentItem(2);
        assertEquals("3 / 3", count.getText().toString());
        preview.findViewById(R.id.tv_save_image).performClick();
        waitUntil(() -> "图片已保存".equals(WebTest.toast()));
        // A single file in the Pictures directory shows that the save wrote one copy.
        assertEquals(1, app().getExternalFilesDir(Environment.DIRECTORY_PICTURES).list().length);
    }

    @Test
    public void cameraPhotoIsReturnedToThePage() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // sourceType "camera" skips the picker and starts an image-capture intent.
        mSdk.chooseImage("{\"call_back_name\":\"onPhoto\",\"count\":1,\"sourceType\":\"camera\"}");
        Intent capture = nextIntent();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The callback must carry the path of output_image.png in the external cache dir, so the
        // test writes a PNG there before returning RESULT_OK.
        File photo = new File(app().getExternalCacheDir(), "output_image.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(mPage).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(photo.getPath(), callback("onPhoto").getJSONArray("localIds").get(0));
    }

    @Test
    public void scanQRCodeCallsBackWithTheResultOrOpensTheLink() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        mSdk.scanQRCode("{\"call_back_name\":\"onScan\",\"needResult\":1}");
        Intent scan = nextIntent();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // With needResult 1, the scanned text from the codedContent extra is handed straight back
        // to the page.
        shadowOf(mPage).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "KXZ-42"));
        assertEquals("KXZ-42", callback("onScan").getString("result"));
        // without needResult a link opens in a web page, other text is shown
        mSdk.scanQRCode("{\"call_back_name\":\"onScan\",\"needResult\":0}");
        scan = nextIntent();
        // With needResult 0, a scanned link opens WebActivity with the link in its shareUrl extra
        // instead of calling back.
        shadowOf(mPage).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "https://example.org/q"));
        Intent web = nextIntent();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/q", web.getStringExtra("shareUrl"));
        mSdk.scanQRCode("{\"call_back_name\":\"onScan\",\"needResult\":0}");
        scan = nextIntent();
        // Scanned text that is not a link, with needResult 0, only shows a toast of the result.
        shadowOf(mPage).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "KXZ-43"));
        waitUntil(() -> "扫描结果:KXZ-43".equals(WebTest.toast()));
    }

    @Test
    public void scanQRCodeOpensWithoutAThemeColour() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        String theme = ConfigInfo.themeColor;
        // An empty theme colour must not stop the scanner from opening; finally restores the old
        // value because ConfigInfo is static.
        ConfigInfo.themeColor = "";
        try {
            mSdk.scanQRCode("{\"call_back_name\":\"onScan\",\"needResult\":1}");
            assertEquals(ScanActivity.class.getName(), nextIntent().getComponent().getClassName());
        } finally {
            ConfigInfo.themeColor = theme;
        }
    }

    @Test
    public void deviceInfoAndCloseWindow() throws Exception {
        // getDeviceInfo returns JSON with the OS name, the app version and the build model.
        JSONObject device = new JSONObject(mSdk.getDeviceInfo());
        assertEquals("android", device.getString("os"));
        assertEquals("3.1.8", device.getString("app_ver"));
        assertEquals(Build.MODEL, device.getString("model"));
        // closeWindow finishes the activity hosting the page.
        mSdk.closeWindow();
        assertTrue(mPage.isFinishing());
    }
}
