package com.zenbefen.kanxiuzhou;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;

import com.zenbefen.kanxiuzhou.activity.MainActivity;
import com.zenbefen.kanxiuzhou.activity.WelcomeActivity;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.global.UserInfo;
import com.zenbefen.kanxiuzhou.model.UserModel;
import com.zenbefen.kanxiuzhou.stub.server.StubServer;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.util.UserInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against one stand-in server per test JVM, on the port that the build reserved (kxz.api).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "123456";
    private static StubServer sServer;

    @Before
    public void startServer() throws Exception {
        synchronized (AppTestBase.class) {
            if (sServer == null) {
                String api = System.getProperty("kxz.api");
                sServer = StubServer.start(Integer.parseInt(api.substring(api.lastIndexOf(':') + 1)));
            }
        }
        UserInfo.uid = null;
        UserInfo.token = null;
        UserInfo.mobile = null;
        UserInfo.nickname = null;
        UserInfo.avatar = null;
        // FileProvider keeps the roots of the first app it served; every test has new app folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Closes this test's windows, so that replies, images and timers that arrive late cannot lay them out
     * while the next test starts.
     */
    @After
    public void closeWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (View window : new ArrayList<>(windows.getWindowViews())) {
            windows.removeView(window, true);
        }
    }

    /** Stops the stand-in server; the next test starts a fresh one. */
    protected static void stopServer() {
        sServer.stop();
        sServer = null;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper run while replies arrive on OkHttp threads, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(50);
        }
        fail("condition not met in 10 s");
    }

    protected static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The next activity the app started. */
    protected static Intent nextIntent() {
        AtomicReference<Intent> intent = new AtomicReference<>();
        waitUntil(() -> {
            intent.set(shadowOf(app()).getNextStartedActivity());
            return intent.get() != null;
        });
        return intent.get();
    }

    /** Builds and resumes the next activity the app started, which must be of the given class. */
    protected static <T extends Activity> T next(Class<T> cls) {
        Intent intent = nextIntent();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens an inner link through the app's router, as a tap on it in a page does. */
    protected static <T extends Activity> T open(String url, Class<T> cls) {
        InnerUrlUtils.goTo(Robolectric.buildActivity(Activity.class).setup().get(), url);
        return next(cls);
    }

    /** Starts the launcher as a device does, agrees, and waits through the splash ad for the main screen. */
    protected static MainActivity launchMain() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(com.zenbefen.kanxiuzhou.app.R.id.tv_right).performClick();
        return next(MainActivity.class);
    }

    /** Logs the seed user in through the app's own login call and keeps it as the app does. */
    protected static void login() {
        AtomicReference<UserModel> user = new AtomicReference<>();
        DataCenter.login(MOBILE, PASSWORD, "pwd", "test-uuid", new DataCenter.DataCallback<UserModel>() {
            @Override
            public void onSuccess(UserModel model) {
                user.set(model);
            }

            @Override
            public void onFailure(String msg) {
                fail(msg);
            }
        });
        waitUntil(() -> user.get() != null);
        UserInfoUtil.saveUserInfo(user.get());
        assertNotNull(UserInfo.token);
    }

    protected static String server() {
        return System.getProperty("kxz.api");
    }

    /** The text of the latest toast, whether plain or with a custom view (utilcode's). */
    protected static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) {
            return text.trim();
        }
        return allText(toast.getView()).trim();
    }

    /** Every TextView text under a view, joined by new lines. */
    protected static String allText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                    builder.append(allText(group.getChildAt(i))).append('\n');
                }
            }
        }
        return builder.toString();
    }
}
