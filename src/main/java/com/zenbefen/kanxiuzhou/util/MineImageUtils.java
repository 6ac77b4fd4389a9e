/*
 * Decodes the image behind a content Uri into a Bitmap through the context's content resolver, and
 * returns null for a null Uri or a failed read.
 */
package com.zenbefen.kanxiuzhou.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片读取工具
 */
public class MineImageUtils {

    /**
     * 读取 Uri 指向的图片，失败返回 null
     */
    public static Bitmap getBitmapByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Try-with-resources closes the stream whether decoding succeeds or throws, and
        // decodeStream still returns null for bytes that are not an image.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
