/*
 * Tests the mine tab and the pages it opens: hub rows, profile edits and logout, expired tokens,
 * avatar upload from album and camera, the media picker, mobile change, browsing history, cache
 * clearing and settings. launchHub starts the app from WelcomeActivity, keeps the main activity's
 * controller in mMain and opens the mine tab, and backToMain replays the main activity's pause and
 * resume. Users are logged in straight through DataCenter with loginNewUser, and serverUser reads
 * back what the server holds. FakeMedia is registered under the MediaStore authority so the
 * picker's image queries read rows the test sets, and its latches let a test hold a query
 * mid-load.
 */
package com.zenbefen.kanxiuzhou;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.zenbefen.kanxiuzhou.activity.HomeNewsDetailActivity;
import com.zenbefen.kanxiuzhou.activity.MainActivity;
import com.zenbefen.kanxiuzhou.activity.MediaSelectActivity;
import com.zenbefen.kanxiuzhou.activity.MineBrowsingHistoryActivity;
import com.zenbefen.kanxiuzhou.activity.MineCustomActivity;
import com.zenbefen.kanxiuzhou.activity.MineLoginActivity;
import com.zenbefen.kanxiuzhou.activity.MineSettingsActivity;
import com.zenbefen.kanxiuzhou.activity.MineUpdateMobileActivity;
import com.zenbefen.kanxiuzhou.activity.MineUserCenterActivity;
import com.zenbefen.kanxiuzhou.activity.MixListActivity;
import com.zenbefen.kanxiuzhou.activity.ScanActivity;
import com.zenbefen.kanxiuzhou.activity.WebActivity;
import com.zenbefen.kanxiuzhou.activity.WelcomeActivity;
import com.zenbefen.kanxiuzhou.constant.ActivityName;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.fragment.MineFragment;
import com.zenbefen.kanxiuzhou.global.ConfigInfo;
import com.zenbefen.kanxiuzhou.global.UserInfo;
import com.zenbefen.kanxiuzhou.mine.R;
import com.zenbefen.kanxiuzhou.model.UserModel;
import com.zenbefen.kanxiuzhou.stub.server.StubServer;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.util.UserInfoUtil;
import com.zenbefen.kanxiuzhou.view.MineBottomDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import static com.zenbefen.kanxiuzhou.MineLoginTest.newMobile;
import static com.zenbefen.kanxiuzhou.MineLoginTest.openHub;
import static com.zenbefen.kanxiuzhou.MineLoginTest.page;
import static com.zenbefen.kanxiuzhou.MineLoginTest.requestCode;
import static com.zenbefen.kanxiuzhou.MineLoginTest.returnResult;
import static com.zenbefen.kanxiuzhou.MineLoginTest.text;
import static com.zenbefen.kanxiuzhou.MineLoginTest.type;
import static com.zenbefen.kanxiuzhou.MineLoginTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mine hub, profile (nickname, avatar, logout), change mobile, media picker, history, settings.
 */
public class MineTest extends AppTestBase {
    /**
     * Set by launchHub and used by backToMain, so tests that call backToMain must have launched
     * the hub first.
     */
    private ActivityController<MainActivity> mMain;

    @Before
    public void freshDevice() {
        // Each test gets a new device uuid, so code-request counts from one test do not carry into
        // the next.
        ConfigInfo.uuid = UUID.randomUUID().toString();
    }

    /** Starts the app as a device does and opens the bottom tab 我的. */
    private MineFragment launchHub() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // WelcomeActivity shows a dialog first; tapping its right button lets startup continue to
        // MainActivity.
        ShadowDialog.getLatestDialog().findViewById(com.zenbefen.kanxiuzhou.app.R.id.tv_right).performClick();
        Intent intent = nextIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        mMain = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return openHub(mMain.get());
    }

    /** The user comes back to the main screen from a page above it. */
    private void backToMain() {
        // Runs the main activity's pause and resume callbacks, as returning from a page above it
        // would.
        mMain.pause().resume();
    }

    /** A new user logged in with an SMS code, through the app's own calls; returns the mobile. */
    private static String loginNewUser() {
        String mobile = newMobile();
        // No UI is involved: the code request and login go straight through DataCenter. Any
        // failure reply fails the test through Callback.
        DataCenter.getVerificationCode(mobile, ConfigInfo.uuid, "", new Callback<>());
        waitUntil(() -> StubServer.lastSmsCode(mobile) != null);
        AtomicReference<UserModel> user = new AtomicReference<>();
        DataCenter.login(mobile, StubServer.lastSmsCode(mobile), "sms", ConfigInfo.uuid, new Callback<UserModel>() {
            @Override
            public void onSuccess(UserModel model) {
                user.set(model);
            }
        });
        waitUntil(() -> user.get() != null);
        // The returned user is saved as the app would save it, so later pages find a logged-in
        // user.
        UserInfoUtil.saveUserInfo(user.get());
        return mobile;
    }

    /** The user as the server now holds it (GET_USER_INFO). */
    private static UserModel serverUser(String uid, String token) {
        AtomicReference<UserModel> user = new AtomicReference<>();
        // The uid and token are passed in, so the server's copy can be read even after the app has
        // cleared its own user.
        DataCenter.getUserInfo(uid, token, new Callback<UserModel>() {
            @Override
            public void onSuccess(UserModel model) {
                user.set(model);
            }
        });
        waitUntil(() -> user.get() != null);
        return user.get();
    }

    /**
     * Success does nothing by default, and a failure fails the test with the server's message.
     * Tests override onSuccess where they need the model.
     */
    private static class Callback<T> implements DataCenter.DataCallback<T> {
        @Override
        public void onSuccess(T model) {
        }

        @Override
        public void onFailure(String msg) {
            fail(msg);
        }
    }

    /** Lays a list out so that its rows exist, and returns them. */
    private static ArrayList<View> rows(RecyclerView list) {
        // Pending main-looper work runs first so adapter updates are applied. The list is then
        // measured and laid out at 480 by 4000 px, and only rows that fit in that area are
        // returned.
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        ArrayList<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static RecyclerView listIn(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        // Depth-first search that returns the first RecyclerView, or null if the tree has none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void hubRowsOpenTheirPages() {
        // While logged out, favourites and the avatar both lead to login. History, settings, scan
        // and feedback open their pages, and feedback is a web page ending in /wap/suggest.html.
        grantStorageAndCamera();
        View hub = launchHub().getView();
        hub.findViewById(R.id.ll_favorite).performClick();
        assertEquals(MineLoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        hub.findViewById(R.id.iv_avatar).performClick();
        assertEquals(MineLoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        hub.findViewById(R.id.ll_history).performClick();
        assertEquals(MineBrowsingHistoryActivity.class.getName(), nextIntent().getComponent().getClassName());
        hub.findViewById(R.id.rl_settings).performClick();
        assertEquals(MineSettingsActivity.class.getName(), nextIntent().getComponent().getClassName());
        hub.findViewById(R.id.rl_scan).performClick();
        assertEquals(ScanActivity.class.getName(), nextIntent().getComponent().getClassName());
        hub.findViewById(R.id.rl_feedback).performClick();
        Intent feedback = nextIntent();
        assertEquals(WebActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(feedback.getStringExtra("shareUrl").endsWith("/wap/suggest.html"));

        // 登录后收藏打开收藏列表，头像打开个人中心
        loginNewUser();
        // The hub only picks up the new login once the main activity resumes.
        backToMain();
        hub.findViewById(R.id.ll_favorite).performClick();
        Intent favourites = nextIntent();
        assertEquals(MixListActivity.class.getName(), favourites.getComponent().getClassName());
        // Once logged in, favourites open a MixListActivity of type dataTypeCollect for the
        // current uid.
        assertEquals("dataTypeCollect", favourites.getStringExtra("dataType"));
        assertEquals(UserInfo.uid, favourites.getStringExtra("uid"));
        hub.findViewById(R.id.iv_avatar).performClick();
        assertEquals(MineUserCenterActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void scanOpensWithoutAThemeColour() {
        grantStorageAndCamera();
        View hub = launchHub().getView();
        String theme = ConfigInfo.themeColor;
        // The theme colour is static, so it is emptied only for the scan tap and restored in
        // finally.
        ConfigInfo.themeColor = "";
        try {
            hub.findViewById(R.id.rl_scan).performClick();
            assertEquals(ScanActivity.class.getName(), nextIntent().getComponent().getClassName());
        } finally {
            ConfigInfo.themeColor = theme;
        }
    }

    @Test
    public void nicknameChangeReachesServerAndHubThenLogout() {
        // The user logs in before the hub launches, so the hub starts logged in and the nickname
        // opens the user center. The center's mobile field then fills from the server.
        String mobile = loginNewUser();
        View hub = launchHub().getView();
        hub.findViewById(R.id.tv_nickname).performClick();
        MineUserCenterActivity center = page(MineUserCenterActivity.class);
        waitUntil(() -> mobile.equals(text(center.getWindow().getDecorView(), R.id.tv_mobile)));

        center.findViewById(R.id.rl_nickname).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        input.findViewById(R.id.right_button_tv).performClick();
        // An empty nickname is refused with a toast, and the input dialog stays open for another
        // try.
        waitToast("昵称不能为空");
        assertTrue(input.isShowing());
        ((EditText) input.findViewById(R.id.input_et)).setText("秀洲读者");
        input.findViewById(R.id.right_button_tv).performClick();
        waitToast("昵称修改成功");
        assertEquals("秀洲读者", text(center.findViewById(android.R.id.content), R.id.tv_nickname));
        // The new nickname must show in the center and also be on the server, as serverUser reads
        // it back.
        assertEquals("秀洲读者", serverUser(UserInfo.uid, UserInfo.token).getNickname());

        // Finishing the center and resuming main must bring the new nickname into the hub.
        center.finish();
        backToMain();
        assertEquals("秀洲读者", text(hub, R.id.tv_nickname));

        // 退出登录：用户清空，我的页重新显示登录
        hub.findViewById(R.id.tv_nickname).performClick();
        MineUserCenterActivity again = page(MineUserCenterActivity.class);
        // Logout finishes the center with RESULT_OK and clears the uid and the cached token. After
        // resuming, the hub must show the login entry again.
        again.findViewById(R.id.tv_logout).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertNull(UserInfo.uid);
        assertNull(CacheDiskStaticUtils.getString("token"));
        backToMain();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.tv_login).getVisibility());
    }

    @Test
    public void expiredTokenAsksToLogInAgain() {
        loginNewUser();
        String uid = UserInfo.uid;
        View hub = launchHub().getView();
        hub.findViewById(R.id.tv_nickname).performClick();
        page(MineUserCenterActivity.class).findViewById(R.id.rl_update_mobile).performClick();
        MineUpdateMobileActivity update = page(MineUpdateMobileActivity.class);
        // A valid code for a new number is typed in while the token is still good, so the only
        // thing wrong with the change request is the token set below.
        type(update, R.id.et_verification_code, requestCode(update, R.id.tv_get_verification_code, newMobile()));
        // 另一台设备登录后旧 token 失效：换号请求得到 29999
        UserInfo.token = "expired";
        update.findViewById(R.id.tv_update_mobile).performClick();
        waitToast("登录过期，请重新登录");
        waitUntil(update::isFinishing);
        assertNull(UserInfo.uid);
        assertNull(CacheDiskStaticUtils.getString("uid"));

        // 个人中心的 GET_USER_INFO 得到 29999：清除用户并关闭
        UserInfo.uid = uid;
        UserInfo.token = "expired";
        hub.findViewById(R.id.ll_update_info).performClick();
        MineUserCenterActivity center = page(MineUserCenterActivity.class);
        waitUntil(center::isFinishing);
        waitToast("登录已失效，请重新登录");
        assertNull(UserInfo.uid);
    }

    @Test
    public void avatarFromAlbumAndCameraIsUploadedAndShown() throws IOException {
        grantStorageAndCamera();
        // The picked PNG's path and modified time become FakeMedia's only row. The provider is
        // registered under MediaStore's authority so the picker's query reaches it.
        File picked = image("DCIM/Camera/picked.png", 0x3366CC);
        FakeMedia.sRows = new String[][]{{picked.getPath(), "100"}};
        Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
        loginNewUser();
        launchHub().getView().findViewById(R.id.tv_nickname).performClick();
        MineUserCenterActivity center = page(MineUserCenterActivity.class);
        ImageView avatar = center.findViewById(R.id.iv_avatar);
        waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
        // The first bitmap shown is kept so the wait below can tell when the uploaded image
        // replaces it.
        Bitmap defaultAvatar = ((BitmapDrawable) avatar.getDrawable()).getBitmap();

        // 相册
        center.findViewById(R.id.rl_avatar).performClick();
        MineBottomDialog choice = (MineBottomDialog) ShadowDialog.getLatestDialog();
        ViewGroup buttons = choice.findViewById(R.id.button_ll);
        // The bottom dialog's child 2 is the album option; child 0 is used later for the camera.
        assertEquals("从相册选择", ((TextView) buttons.getChildAt(2)).getText().toString());
        buttons.getChildAt(2).performClick();
        MediaSelectActivity picker = page(MediaSelectActivity.class);
        ArrayList<View> media = new ArrayList<>();
        // The rows are collected again on each poll until the picker shows exactly the one image.
        waitUntil(() -> {
            media.clear();
            media.addAll(rows(picker.findViewById(com.zenbefen.kanxiuzhou.media.R.id.rv_select_media)));
            return media.size() == 1;
        });
        media.get(0).findViewById(com.zenbefen.kanxiuzhou.media.R.id.fl_check).performClick();
        picker.findViewById(com.zenbefen.kanxiuzhou.media.R.id.tv_confirm).performClick();
        // The picker's result goes to the center, which uploads the file and sets UserInfo.avatar
        // to an address under /avatar/ on the stub server.
        returnResult(center, picker);
        waitUntil(() -> UserInfo.avatar != null && UserInfo.avatar.startsWith(server() + "/avatar/"));
        assertEquals("头像修改成功", latestToast().trim());
        String fromAlbum = UserInfo.avatar;
        // The new address must match in three places: memory, the disk cache and the server's user
        // record.
        assertEquals(fromAlbum, CacheDiskStaticUtils.getString("avatar"));
        assertEquals(fromAlbum, serverUser(UserInfo.uid, UserInfo.token).getAvatar());
        // Opening the address must give a non-empty body, so the server really holds the upload.
        try (InputStream in = new URL(fromAlbum).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        // 个人中心从新地址载入了图片（载入失败时显示的是非位图的默认图）
        waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap() != defaultAvatar);

        // 拍照：相机写入 FileProvider 给出的文件
        center.findViewById(R.id.rl_avatar).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.button_ll)).getChildAt(0).performClick();
        // The camera option starts an image-capture intent whose EXTRA_OUTPUT uri has the app
        // package as its authority.
        Intent capture = nextIntent();
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.zenbefen.kanxiuzhou", output.getAuthority());
        // A 64 by 64 PNG is written to output_image.png in the external cache. Then RESULT_OK with
        // no data is delivered, as a camera returns once it has written the output file.
        File photo = new File(center.getExternalCacheDir(), "output_image.png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(center).receiveResult(capture, Activity.RESULT_OK, null);
        waitUntil(() -> !fromAlbum.equals(UserInfo.avatar));
        assertTrue(UserInfo.avatar.startsWith(server() + "/avatar/"));
    }

    @Test
    public void pickerListsAlbumsAndKeepsItsLimit() throws IOException {
        grantStorageAndCamera();
        // The two images sit in different folders, with modified times 100 and 200, so the album
        // list has two named albums to order.
        File older = image("DCIM/Camera/older.png", 0xCC3333);
        File newer = image("Pictures/Screenshots/newer.png", 0x33CC33);
        FakeMedia.sRows = new String[][]{{older.getPath(), "100"}, {newer.getPath(), "200"}};
        Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
        loginNewUser();
        launchHub().getView().findViewById(R.id.tv_nickname).performClick();
        MineUserCenterActivity center = page(MineUserCenterActivity.class);
        center.findViewById(R.id.rl_avatar).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.button_ll)).getChildAt(2).performClick();
        MediaSelectActivity picker = page(MediaSelectActivity.class);
        RecyclerView grid = picker.findViewById(com.zenbefen.kanxiuzhou.media.R.id.rv_select_media);
        RecyclerView albums = picker.findViewById(com.zenbefen.kanxiuzhou.media.R.id.rv_select_album);
        waitUntil(() -> rows(grid).size() == 2);

        // Confirming with nothing selected must give the nothing-chosen toast and keep the picker
        // open.
        picker.findViewById(com.zenbefen.kanxiuzhou.media.R.id.tv_confirm).performClick();
        waitToast("您还未选择任何文件");

        // 相册列表：全部在前，其余按最新的图片排列
        picker.findViewById(com.zenbefen.kanxiuzhou.media.R.id.ll_album).performClick();
        ArrayList<View> albumRows = rows(albums);
        // The list has three rows: the all-images album with a count of 2, then Screenshots
        // (modified 200) before Camera (modified 100).
        assertEquals(3, albumRows.size());
        assertEquals("全部\n(2)", allText(albumRows.get(0)).trim());
        assertEquals("Screenshots\n(1)", allText(albumRows.get(1)).trim());
        assertEquals("Camera\n(1)", allText(albumRows.get(2)).trim());
        // Picking the Camera album renames the action bar and cuts the grid down to its one image.
        albumRows.get(2).performClick();
        assertEquals("Camera", text(picker.findViewById(com.zenbefen.kanxiuzhou.media.R.id.action_bar), com.zenbefen.kanxiuzhou.media.R.id.tv_album_name));
        ArrayList<View> camera = rows(grid);
        assertEquals(1, camera.size());
        camera.get(0).findViewById(com.zenbefen.kanxiuzhou.media.R.id.fl_check).performClick();

        // 最多选一张
        picker.findViewById(com.zenbefen.kanxiuzhou.media.R.id.ll_album).performClick();
        // Going back to the all-images album and checking its first image, while the Camera image
        // is already checked, goes over the one-image limit.
        rows(albums).get(0).performClick();
        rows(grid).get(0).findViewById(com.zenbefen.kanxiuzhou.media.R.id.fl_check).performClick();
        waitToast("您最多只能选择1张图片");

        // After the refused second pick, confirming returns RESULT_OK with only the older Camera
        // file in mediaList.
        picker.findViewById(com.zenbefen.kanxiuzhou.media.R.id.tv_confirm).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<String> chosen = shadowOf(picker).getResultIntent().getStringArrayListExtra("mediaList");
        assertEquals(1, chosen.size());
        assertEquals(older.getPath(), chosen.get(0));
    }

    /** Opens the picker through the router while the media library is slow: its image query waits for the gate. */
    private static ActivityController<MediaSelectActivity> slowPicker(String url) throws InterruptedException {
        // New latches are made on each call. sQueried tells the test that the image query has
        // started, and sGate holds that query until it is counted down or the thread is
        // interrupted.
        FakeMedia.sGate = new CountDownLatch(1);
        FakeMedia.sQueried = new CountDownLatch(1);
        // The picker is reached through InnerUrlUtils.goTo from a throwaway activity, so the
        // intent comes from the app's own routing.
        InnerUrlUtils.goTo(Robolectric.buildActivity(Activity.class).setup().get(), url);
        ActivityController<MediaSelectActivity> picker = Robolectric.buildActivity(MediaSelectActivity.class, nextIntent()).setup();
        // When this returns, the picker's image query is known to be blocked on the gate. The wait
        // gives up after ten seconds.
        assertTrue(FakeMedia.sQueried.await(10, TimeUnit.SECONDS));
        return picker;
    }

    /** Counts the full refreshes an adapter is told of. */
    private static AtomicInteger refreshes(RecyclerView.Adapter<?> adapter) {
        // Counts only onChanged calls, not range notifications.
        AtomicInteger count = new AtomicInteger();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                count.incrementAndGet();
            }
        });
        return count;
    }

    @Test
    public void pickerShowsTheFinishedLoadAndStopsWhenClosed() throws Exception {
        File image = image("DCIM/Camera/slow.png", 0x3366CC);
        FakeMedia.sRows = new String[][]{{image.getPath(), "100"}};
        Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
        HashMap<String, String> extras = new HashMap<>();
        extras.put("isLoadVideo", "0");
        // isLoadVideo "0" goes into the routed url, so only the image query is expected.
        String url = InnerUrlUtils.createInnerUrl(ActivityName.MEDIA_SELECT, extras);
        try {
            // 读完后相册列表和图片列表都在界面线程刷新
            MediaSelectActivity picker = slowPicker(url).get();
            RecyclerView.Adapter<?> albums = ((RecyclerView) picker.findViewById(com.zenbefen.kanxiuzhou.media.R.id.rv_select_album)).getAdapter();
            // The observer is registered before the gate opens, so the refresh after loading is
            // counted.
            AtomicInteger albumRefreshes = refreshes(albums);
            FakeMedia.sGate.countDown();
            waitUntil(() -> albumRefreshes.get() > 0);
            // The two album entries are the all-images album and Camera, the folder of the one
            // image.
            assertEquals(2, albums.getItemCount());
            assertEquals(1, rows(picker.findViewById(com.zenbefen.kanxiuzhou.media.R.id.rv_select_media)).size());

            // 读取中关闭页面：读取停止，已关闭的页面不再变化
            ActivityController<MediaSelectActivity> closed = slowPicker(url);
            RecyclerView.Adapter<?> closedAlbums = ((RecyclerView) closed.get().findViewById(com.zenbefen.kanxiuzhou.media.R.id.rv_select_album)).getAdapter();
            AtomicInteger gridRefreshes = refreshes(((RecyclerView) closed.get().findViewById(com.zenbefen.kanxiuzhou.media.R.id.rv_select_media)).getAdapter());
            // The picker is destroyed while its query is still blocked, and this second gate is
            // never counted down. After 300 ms the grid must have had no refreshes and the album
            // list must still be empty.
            closed.pause().stop().destroy();
            run(300);
            assertEquals(0, gridRefreshes.get());
            assertEquals(0, closedAlbums.getItemCount());
        } finally {
            // Clearing sGate lets any later image query answer at once instead of waiting.
            FakeMedia.sGate = null;
        }
    }

    @Test
    public void changeMobileMovesTheUserToTheNewNumber() {
        loginNewUser();
        String uid = UserInfo.uid;
        String token = UserInfo.token;
        View hub = launchHub().getView();
        hub.findViewById(R.id.tv_nickname).performClick();
        // The center is built through its controller so it can be paused and resumed after the
        // mobile change.
        ActivityController<MineUserCenterActivity> centerPage = Robolectric.buildActivity(MineUserCenterActivity.class, nextIntent()).setup();
        MineUserCenterActivity center = centerPage.get();
        center.findViewById(R.id.rl_update_mobile).performClick();
        MineUpdateMobileActivity update = page(MineUpdateMobileActivity.class);

        update.findViewById(R.id.tv_update_mobile).performClick();
        waitToast("手机号不能为空");
        // The four-digit "1380" fails the format check on a code request. The change tap then
        // fails on the empty code, before the real change is made.
        type(update, R.id.et_username, "1380");
        update.findViewById(R.id.tv_get_verification_code).performClick();
        waitToast("请输入正确的手机号");
        update.findViewById(R.id.tv_update_mobile).performClick();
        waitToast("验证码不能为空");

        String mobile = newMobile();
        String code = requestCode(update, R.id.tv_get_verification_code, mobile);
        type(update, R.id.et_verification_code, code);
        update.findViewById(R.id.tv_update_mobile).performClick();
        waitToast("手机号更换成功");
        waitUntil(update::isFinishing);
        // The server must now hold the new number under the old uid and token, while the app's own
        // uid has been cleared.
        assertEquals(mobile, serverUser(uid, token).getMobile());
        // 换号后需重新登录，个人中心随之关闭
        assertNull(UserInfo.uid);
        returnResult(center, update);
        // After the change result reaches the center, a pause and resume must leave the center
        // finishing.
        centerPage.pause().resume();
        assertTrue(center.isFinishing());
    }

    @Test
    public void historyListsOpenedArticlesNewestFirst() {
        View hub = launchHub().getView();
        // Routes a channel url with id=2 to a MixListActivity. listIn finds the RecyclerView
        // inside the mix list view.
        InnerUrlUtils.goTo(mMain.get(), InnerUrlUtils.parseUrl(server() + "/wap/channel/info?id=2", null));
        MixListActivity list = page(MixListActivity.class);
        RecyclerView articles = listIn(list.findViewById(com.zenbefen.kanxiuzhou.mixlist.R.id.mix_list_recycler_view));
        waitUntil(() -> rows(articles).size() >= 2);
        // Opening row 0 and then row 1 records newsId 1 and then 2, so history must list the
        // second article first. Its tap must open newsId 2.
        rows(articles).get(0).performClick();
        assertEquals("1", nextIntent().getStringExtra("newsId"));
        rows(articles).get(1).performClick();
        assertEquals("2", nextIntent().getStringExtra("newsId"));
        list.finish();

        hub.findViewById(R.id.ll_history).performClick();
        MineBrowsingHistoryActivity history = page(MineBrowsingHistoryActivity.class);
        ArrayList<View> rows = rows(history.findViewById(R.id.recycler_view));
        assertTrue(allText(rows.get(0)), allText(rows.get(0)).contains("新建文化礼堂正式开放"));
        assertTrue(allText(rows.get(1)), allText(rows.get(1)).contains("稻田丰收季 村民忙秋收"));
        assertEquals(View.GONE, history.findViewById(R.id.iv_no_data).getVisibility());
        rows.get(0).performClick();
        Intent article = nextIntent();
        assertEquals(HomeNewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2", article.getStringExtra("newsId"));
    }

    @Test
    public void clearCacheEmptiesTheDiskCache() {
        View hub = launchHub().getView();
        hub.findViewById(R.id.rl_settings).performClick();
        MineSettingsActivity settings = page(MineSettingsActivity.class);
        View content = settings.findViewById(android.R.id.content);
        // The disk cache must hold something to begin with, so a drop to 0.00KB shows the clear
        // did work.
        assertTrue(CacheDiskStaticUtils.getCacheSize() > 0);
        String before = text(content, R.id.tv_cache_size);
        assertFalse(before, "0.00KB".equals(before));

        settings.findViewById(R.id.rl_clean_cache).performClick();
        // The left button cancels and leaves the size label as it was. Only the right button of a
        // second confirm dialog clears the cache.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_button_tv).performClick();
        assertEquals(before, text(content, R.id.tv_cache_size));
        settings.findViewById(R.id.rl_clean_cache).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(allText(confirm.getWindow().getDecorView()).contains("确定要清除缓存吗？"));
        confirm.findViewById(R.id.right_button_tv).performClick();
        assertEquals(0, CacheDiskStaticUtils.getCacheSize());
        assertEquals("0.00KB", text(content, R.id.tv_cache_size));
    }

    @Test
    public void settingsRowsDoTheirJobs() {
        View hub = launchHub().getView();
        hub.findViewById(R.id.rl_settings).performClick();
        ActivityController<MineSettingsActivity> settingsPage = Robolectric.buildActivity(MineSettingsActivity.class, nextIntent()).setup();
        MineSettingsActivity settings = settingsPage.get();

        SwitchButton push = settings.findViewById(R.id.switch_button_push);
        // The push switch starts on. Each tap writes "0" or "1" to notificationsEnable in the disk
        // cache.
        assertTrue(push.isChecked());
        push.performClick();
        assertEquals("0", CacheDiskStaticUtils.getString("notificationsEnable"));
        push.performClick();
        assertEquals("1", CacheDiskStaticUtils.getString("notificationsEnable"));

        settings.findViewById(R.id.rl_mark).performClick();
        // Rating opens the market details url for the app package.
        assertEquals("market://details?id=com.zenbefen.kanxiuzhou", nextIntent().getDataString());
        // 没有应用市场时提示
        shadowOf(app()).checkActivities(true);
        settings.findViewById(R.id.rl_mark).performClick();
        waitToast("请先安装应用市场");
        shadowOf(app()).checkActivities(false);

        settings.findViewById(R.id.rl_agreement).performClick();
        Intent agreement = nextIntent();
        assertEquals(MineCustomActivity.class.getName(), agreement.getComponent().getClassName());
        // Agreement and privacy policy open the same page, with type "0" and "1".
        assertEquals("0", agreement.getStringExtra("type"));
        settings.findViewById(R.id.rl_privacy_policy).performClick();
        assertEquals("1", nextIntent().getStringExtra("type"));

        settings.findViewById(R.id.rl_user_delete).performClick();
        Intent delete = nextIntent();
        assertEquals(WebActivity.class.getName(), delete.getComponent().getClassName());
        // Account deletion opens a web page ending in /wap/user_quit.html.
        assertTrue(delete.getStringExtra("shareUrl").endsWith("/wap/user_quit.html"));

        settings.findViewById(R.id.rl_share).performClick();
        // The share row shows a ShareDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.zenbefen.kanxiuzhou.view.ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // 系统通知关闭时，打开推送会引导去系统设置
        shadowOf(settings.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // Pause and resume make the page read the system notification state again, and the switch
        // goes off.
        settingsPage.pause().resume();
        assertFalse(push.isChecked());
        // 开关随系统关闭，用户的推送设置不变
        assertEquals("1", CacheDiskStaticUtils.getString("notificationsEnable"));
        // Tapping the switch while system notifications are off keeps it off and shows the
        // go-to-settings dialog. Its right button opens the app notification settings.
        push.performClick();
        assertFalse(push.isChecked());
        Dialog goToSet = ShadowDialog.getLatestDialog();
        assertTrue(allText(goToSet.getWindow().getDecorView()).contains("系统中的看秀洲通知已关闭"));
        goToSet.findViewById(R.id.right_button_tv).performClick();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", nextIntent().getAction());
        // Turning system notifications back on and resuming the page checks the switch again,
        // because the stored user setting stayed "1".
        shadowOf(settings.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        settingsPage.pause().resume();
        assertTrue(push.isChecked());
    }

    private static void grantStorageAndCamera() {
        // Storage permissions are needed for the media picker and camera permission for the
        // capture option.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** A real PNG file under the app's external files, as a camera or screenshot leaves it. */
    private static File image(String path, int rgb) throws IOException {
        // The file goes under the app's external files dir, with parent folders made first. The
        // path's last folder becomes the album name the picker shows.
        File file = new File(app().getExternalFilesDir(null), path);
        file.getParentFile().mkdirs();
        // An 80 by 60 image filled with the given colour.
        BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 60; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, "png", file);
        return file;
    }

    /** MediaStore's provider with the given images (path, date modified); no videos or audio. */
    public static class FakeMedia extends ContentProvider {
        /**
         * Each entry is a file path and a modified time as text. Tests set it before registering
         * the provider.
         */
        static String[][] sRows = new String[0][];
        /** While set, an image query waits for it (or for an interrupt), as a slow media library does. */
        static volatile CountDownLatch sGate;
        /**
         * Counted down when an image query reaches the gate, so slowPicker knows the load is in
         * flight.
         */
        static volatile CountDownLatch sQueried;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor uses the caller's projection, so columns come back in the order asked
            // for.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                return cursor;
            }
            // The volatile field is read once into a local, so a reset to null by the test thread
            // cannot land between the null check and the await.
            CountDownLatch gate = sGate;
            if (gate != null) {
                sQueried.countDown();
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    // 页面关闭时读取线程被打断
                    Thread.currentThread().interrupt();
                }
            }
            // 按修改时间升序，与 sortOrder 一致
            for (int i = 0; i < sRows.length; i++) {
                // DATA gets the path and DATE_MODIFIED gets the time. Every other column gets the
                // 1-based row number as text, so the second row's id column reads "2".
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        case MediaStore.MediaColumns.DATA:
                            row[c] = sRows[i][0];
                            break;
                        case MediaStore.MediaColumns.DATE_MODIFIED:
                            row[c] = sRows[i][1];
                            break;
                        default:
                            row[c] = String.valueOf(i + 1);
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
