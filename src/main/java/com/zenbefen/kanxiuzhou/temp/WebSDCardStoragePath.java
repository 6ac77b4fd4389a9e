/*
 * Gives the image cache path, computed once at class load from the external cache directory or,
 * failing that, the internal one.
 */
package com.zenbefen.kanxiuzhou.temp;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * 应用存储路径
 */
public class WebSDCardStoragePath {

    /**
     * 图片缓存目录：应用外部缓存目录下的 images，外部存储不可用时用内部缓存目录
     */
    public static String DEFAULT_IMAGE_CACHE_PATH = new File(cacheDir(), "images").getAbsolutePath();

    private static File cacheDir() {
        File dir = Utils.getApp().getExternalCacheDir();
        return dir != null ? dir : Utils.getApp().getCacheDir();
    }
}
