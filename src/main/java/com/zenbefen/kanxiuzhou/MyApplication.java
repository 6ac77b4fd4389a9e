/*
 * Sets up app-wide state at process start: a disk cache under the app's external "cache" files
 * directory becomes the default for the static cache helpers, then the bundled Songti font is
 * written into Typeface.MONOSPACE by reflection.
 */
package com.zenbefen.kanxiuzhou;

import android.app.Application;
import android.graphics.Typeface;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.CacheDiskUtils;

import java.lang.reflect.Field;

public class MyApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();

        initCacheUtils();
        initTypeface();
    }

    private void initTypeface() {
        // 用宋体替换 MONOSPACE 字体
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/songti.ttf");
        try {
            Field field = Typeface.class.getDeclaredField("MONOSPACE");
            field.setAccessible(true);
            // The target is null because MONOSPACE is a static field; if the lookup or write
            // fails, only the stack trace is printed and the system font stays.
            field.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化磁盘缓存
     */
    private void initCacheUtils() {
        CacheDiskUtils cacheDiskUtils = CacheDiskUtils.getInstance(getExternalFilesDir("cache"));
        CacheDiskStaticUtils.setDefaultCacheDiskUtils(cacheDiskUtils);
    }
}
