/*
 * Tests the login flows of the mine module against StubServer: SMS login from the hub, field
 * checks, the code countdown, the graph-code challenge on a third request, password login and
 * registration. Activities are built by hand. page builds whatever activity the app last asked to
 * start, from that intent, and returnResult hands a finished page's result back to its caller, so
 * each flow is chained one page at a time. Its static helpers (newMobile, page, returnResult,
 * type, text, waitToast, openHub, requestCode) are also imported by MineTest.
 */
package com.zenbefen.kanxiuzhou;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.zenbefen.kanxiuzhou.activity.MainActivity;
import com.zenbefen.kanxiuzhou.activity.MineLoginActivity;
import com.zenbefen.kanxiuzhou.activity.MineLoginByPasswordActivity;
import com.zenbefen.kanxiuzhou.activity.MineRegisterActivity;
import com.zenbefen.kanxiuzhou.fragment.MineFragment;
import com.zenbefen.kanxiuzhou.global.ConfigInfo;
import com.zenbefen.kanxiuzhou.global.UserInfo;
import com.zenbefen.kanxiuzhou.mine.R;
import com.zenbefen.kanxiuzhou.stub.server.StubServer;
import com.zenbefen.kanxiuzhou.util.UserInfoUtil;
import com.zenbefen.kanxiuzhou.view.MineGraphCodeDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SMS-code login, password login, register and the graph-code captcha.
 */
public class MineLoginTest extends AppTestBase {
    /**
     * The counter seed is the nanoTime remainder modulo 1,000,000, times ten, so each run starts
     * at its own point. For a remainder of 123456, the seed is 1234560, and the first newMobile
     * gives "137" plus "01234561".
     */
    private static final AtomicInteger sMobile = new AtomicInteger((int) (System.nanoTime() % 1000000) * 10);

    @Before
    public void freshDevice() {
        // 每个测试像新安装一样有自己的 uuid，验证码次数互不影响
        ConfigInfo.uuid = UUID.randomUUID().toString();
    }

    /** A mobile number no user has yet. */
    static String newMobile() {
        // Zero-padding to eight digits after the "137" prefix keeps the result at eleven digits
        // while the counter stays below 100,000,000.
        return "137" + String.format("%08d", sMobile.incrementAndGet());
    }

    /** Builds the next page the app started, keeping its start intent for the result. */
    static <T extends Activity> T page(Class<T> cls) {
        // The page is built from the very intent the app started, so its getIntent() is that
        // intent. returnResult later needs it to route the result.
        Intent intent = nextIntent();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands a finished page's result to the page that started it, as the system does. */
    static void returnResult(Activity caller, Activity finished) {
        // Waits until the page is finishing, then gives the caller's shadow the finished page's
        // start intent, result code and result data, so the caller's onActivityResult runs.
        waitUntil(finished::isFinishing);
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void waitToast(String text) {
        // The newest toast must match the text exactly.
        waitUntil(() -> text.equals(latestToast()));
    }

    static MineFragment openHub(MainActivity main) {
        ((ViewGroup) main.findViewById(com.zenbefen.kanxiuzhou.app.R.id.bottom_navigation_bar)).getChildAt(3).performClick();
        MineFragment[] hub = new MineFragment[1];
        // Each poll keeps the last MineFragment in the main activity's fragments, and the wait
        // ends only once that fragment is resumed.
        waitUntil(() -> {
            main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MineFragment)
                    .forEach(f -> hub[0] = (MineFragment) f);
            return hub[0] != null && hub[0].isResumed();
        });
        return hub[0];
    }

    /** Asks for an SMS code on a page and returns the code the server sent. */
    static String requestCode(Activity page, int codeButton, String mobile) {
        // Types the mobile, taps the given code button and waits for the sent toast. It then
        // returns the code StubServer recorded for that number, which the test types in as a user
        // would.
        type(page, R.id.et_username, mobile);
        page.findViewById(codeButton).performClick();
        waitToast("短信验证码已发送");
        return StubServer.lastSmsCode(mobile);
    }

    @Test
    public void smsLoginFromHubShowsNickname() {
        MainActivity main = launchMain();
        MineFragment hub = openHub(main);
        View view = hub.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tv_nickname).getVisibility());

        view.findViewById(R.id.tv_login).performClick();
        MineLoginActivity login = page(MineLoginActivity.class);
        // 白色标题栏上的标题是深色的
        assertEquals(Color.BLACK, ((TextView) login.findViewById(R.id.tv_title)).getCurrentTextColor());
        String code = requestCode(login, R.id.tv_get_code, MOBILE);
        // 倒计时开始，按钮不可再点
        waitUntil(() -> text(login.getWindow().getDecorView(), R.id.tv_get_code).endsWith("秒后重新发送"));
        // Once the countdown starts, the code button must no longer be clickable.
        assertTrue(!login.findViewById(R.id.tv_get_code).isClickable());
        type(login, R.id.et_code, code);
        // The agreement box is ticked before login, because login is refused without it, as
        // smsLoginChecksItsFields shows.
        login.findViewById(R.id.iv_agreement).performClick();
        login.findViewById(R.id.tv_login).performClick();

        // The result goes back to the main activity so the hub refreshes. Afterwards uid "1" must
        // be in memory and in the disk cache, and the hub must show the nickname instead of the
        // login entry.
        returnResult(main, login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1", UserInfo.uid);
        assertEquals("1", CacheDiskStaticUtils.getString("uid"));
        assertEquals(View.GONE, view.findViewById(R.id.tv_login).getVisibility());
        assertEquals("测试用户", text(view, R.id.tv_nickname));
    }

    /** Opens the login page from the hub, as a logged-out user does. */
    static MineLoginActivity openLogin() {
        // A fresh main activity is launched, the hub opened and login tapped, leaving the login
        // page as the next started intent.
        openHub(launchMain()).getView().findViewById(R.id.tv_login).performClick();
        return page(MineLoginActivity.class);
    }

    @Test
    public void smsLoginChecksItsFields() {
        MineLoginActivity login = openLogin();
        // Each step fills one more field, so the toasts must arrive in this order: empty mobile,
        // malformed mobile on the code request, empty code, then the unticked agreement.
        login.findViewById(R.id.tv_login).performClick();
        waitToast("手机号不能为空");

        type(login, R.id.et_username, "12345");
        login.findViewById(R.id.tv_get_code).performClick();
        waitToast("手机号格式不正确");

        type(login, R.id.et_username, MOBILE);
        login.findViewById(R.id.tv_login).performClick();
        waitToast("验证码不能为空");

        type(login, R.id.et_code, "000000");
        login.findViewById(R.id.tv_login).performClick();
        waitToast("请先阅读并同意《用户协议》和《隐私政策》");

        // 勾选后错误的验证码：服务器的提示，页面不关闭
        login.findViewById(R.id.iv_agreement).performClick();
        login.findViewById(R.id.tv_login).performClick();
        waitToast("验证码错误");
        assertTrue(!login.isFinishing());
        // A rejected code must leave no token in memory.
        assertNull(UserInfo.token);
    }

    @Test
    public void twoCodeRepliesRunOneCountdownThatStopsWithThePage() {
        openHub(launchMain()).getView().findViewById(R.id.tv_login).performClick();
        // The page is built through its ActivityController so the test can later drive pause, stop
        // and destroy itself.
        ActivityController<MineLoginActivity> page = Robolectric.buildActivity(MineLoginActivity.class, nextIntent()).setup();
        View view = page.get().getWindow().getDecorView();
        type(page.get(), R.id.et_username, newMobile());
        // 第一次回复前再点一次：两次回复都开始倒计时
        ShadowToast.reset();
        page.get().findViewById(R.id.tv_get_code).performClick();
        page.get().findViewById(R.id.tv_get_code).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() >= 2);
        run(100);
        assertTrue(text(view, R.id.tv_get_code).endsWith("秒后重新发送"));

        // 关闭页面后倒计时不再走
        page.pause().stop().destroy();
        run(100);
        // The label is read 100 ms after destroy and again 2.5 s later. Any countdown still
        // running would have changed the seconds in between.
        String shown = text(view, R.id.tv_get_code);
        run(2500);
        assertEquals(shown, text(view, R.id.tv_get_code));
    }

    @Test
    public void thirdCodeRequestAsksForGraphCode() {
        MineLoginActivity login = openLogin();
        String mobile = newMobile();
        // Two successful code requests for the same new number come first, so the third tap is the
        // one that must bring up the graph-code dialog.
        requestCode(login, R.id.tv_get_code, mobile);
        requestCode(login, R.id.tv_get_code, mobile);
        login.findViewById(R.id.tv_get_code).performClick();

        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MineGraphCodeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The wait needs both StubServer to have issued a graph code for this device's uuid and
        // the dialog image to be loaded.
        waitUntil(() -> StubServer.lastGraphCode(ConfigInfo.uuid) != null
                && ((ImageView) dialog.findViewById(R.id.iv_graph_code)).getDrawable() != null);
        // The previous SMS code is kept so the wait below can tell when a new one has been sent.
        String before = StubServer.lastSmsCode(mobile);

        ((EditText) dialog.findViewById(R.id.et_graph_code)).setText(StubServer.lastGraphCode(ConfigInfo.uuid));
        // Dialogs are reset before confirming, so getLatestDialog stays null unless the confirm
        // tap opens a new dialog.
        ShadowDialog.reset();
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> !before.equals(StubServer.lastSmsCode(mobile)));
        waitToast("短信验证码已发送");
        // 图形码正确后不再弹出新的对话框
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongPasswordShowsMessageAndSavesNoUser() {
        openHub(launchMain()).getView().findViewById(R.id.tv_login).performClick();
        MineLoginByPasswordActivity byPassword = passwordPage();
        type(byPassword, R.id.et_username, MOBILE);
        // The password field is checked before any request: leaving it empty must give its toast.
        byPassword.findViewById(R.id.tv_login).performClick();
        waitToast("密码不能为空");

        type(byPassword, R.id.et_password, "wrong-password");
        byPassword.findViewById(R.id.tv_login).performClick();
        waitToast("密码错误");
        assertTrue(!byPassword.isFinishing());
        assertNull(UserInfo.token);
        // A wrong password must leave the token empty both in memory and in the disk cache.
        assertNull(CacheDiskStaticUtils.getString("token"));
    }

    @Test
    public void registerThenPasswordLogin() {
        View hub = openHub(launchMain()).getView();
        hub.findViewById(R.id.tv_login).performClick();
        MineLoginByPasswordActivity byPassword = passwordPage();
        // The title and the register link must both be black on this page.
        assertEquals(Color.BLACK, ((TextView) byPassword.findViewById(R.id.tv_title)).getCurrentTextColor());
        TextView toRegister = byPassword.findViewById(com.zenbefen.kanxiuzhou.base.R.id.tv_register);
        assertEquals(Color.BLACK, toRegister.getCurrentTextColor());
        toRegister.performClick();
        MineRegisterActivity register = page(MineRegisterActivity.class);
        String mobile = newMobile();
        // The registration code is requested for a number no user has yet, then the mismatched and
        // matching passwords check the confirm rule before the agreement rule.
        String code = requestCode(register, R.id.tv_get_verification_code, mobile);
        type(register, R.id.et_verification_code, code);
        type(register, R.id.et_password, "abc123");
        type(register, R.id.et_confirm_password, "abc124");
        register.findViewById(R.id.tv_register).performClick();
        waitToast("两次密码不一致");
        type(register, R.id.et_confirm_password, "abc123");
        register.findViewById(R.id.tv_register).performClick();
        waitToast("请先阅读并同意《用户协议》和《隐私政策》");

        register.findViewById(R.id.iv_agreement).performClick();
        register.findViewById(R.id.tv_register).performClick();
        waitToast("注册成功");
        // 注册即登录，密码登录页随之关闭
        returnResult(byPassword, register);
        assertTrue(byPassword.isFinishing());
        String uid = UserInfo.uid;
        assertEquals(mobile, UserInfo.mobile);

        // 新用户用密码登录
        UserInfoUtil.removeUserInfo();
        hub.findViewById(R.id.tv_login).performClick();
        MineLoginByPasswordActivity again = passwordPage();
        type(again, R.id.et_username, mobile);
        type(again, R.id.et_password, "abc123");
        again.findViewById(R.id.tv_login).performClick();
        waitUntil(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(uid, UserInfo.uid);
        assertEquals(uid, CacheDiskStaticUtils.getString("uid"));
    }

    /** From the SMS login page that the hub opened, on to the password page. */
    static MineLoginByPasswordActivity passwordPage() {
        // This only works if the hub has just started the SMS login page. That page is built, its
        // password link tapped, and the password page built next.
        page(MineLoginActivity.class).findViewById(R.id.tv_login_by_password).performClick();
        return page(MineLoginByPasswordActivity.class);
    }
}
