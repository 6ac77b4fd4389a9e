// Stand-in for the device: launches the manifest's launcher activity, follows the screens it opens and saves a PNG of each.
package com.zenbefen.kanxiuzhou.stub.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenbefen.kanxiuzhou.activity.WelcomeActivity;
import com.zenbefen.kanxiuzhou.app.R;
import com.zenbefen.kanxiuzhou.view.BottomNavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Screens {
    private final File mDir = new File(System.getProperty("kxz.screens", "target/screens"));
    private int mCount;

    @Test
    public void launch() throws Exception {
        mDir.mkdirs();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null) {
            shot(agreement.getWindow().getDecorView(), "agreement");
            agreement.findViewById(R.id.tv_right).performClick();
        }
        run(1500);
        shot(welcome.getWindow().getDecorView(), "welcome");
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            run(100);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            return;
        }
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, next).setup().get();
        run(3000);
        shot(activity.getWindow().getDecorView(), cls.getSimpleName());
        BottomNavigationBar bar = activity.findViewById(R.id.bottom_navigation_bar);
        for (int i = 1; bar != null && i < bar.getChildCount(); i++) {
            bar.selectTab(i);
            run(2000);
            shot(activity.getWindow().getDecorView(), cls.getSimpleName() + "-tab" + i);
        }
    }

    /**
     * Lets the main looper run while network replies and timers arrive on other threads.
     */
    private static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private void shot(View root, String name) throws Exception {
        if (root.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(mDir, String.format("%02d-%s.png", ++mCount, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
