/*
 * Converts dp to pixels, reads the screen width, and saves, compresses and rotates images. A URL
 * save goes from savePictureByUrl to the Activity overload of saveBitmap, which loads the image
 * with Glide on a new thread. It then passes the image to the Context overload, which writes a
 * JPEG and registers it with the media scanner, and posts the result back to the main thread.
 * compressImage and the EXIF helpers stand alone.
 */
package com.zenbefen.kanxiuzhou.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 尺寸换算与图片处理（保存、压缩、旋转）
 */
public class DisplayUtils {

    public interface SaveImageCallback {
        void onSaveSuccess(String path);

        void onSaveFailed();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel before truncation: 10 dp at density 2.75 is 27.5,
        // so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 下载网络图片并保存，文件名取当前毫秒数
     */
    public static void savePictureByUrl(Activity activity, String url, SaveImageCallback callback) {
        saveBitmap(activity, url, System.currentTimeMillis() + ".jpg", callback);
    }

    /**
     * 在子线程加载图片后保存，回调在主线程
     */
    public static void saveBitmap(Activity activity, String imageUrl, String fileName, SaveImageCallback callback) {
        // The worker thread captures the application context, not the activity.
        Context context = activity.getApplicationContext();
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap;
            try {
                // submit().get() blocks until Glide delivers the bitmap, which is why it runs on
                // its own thread; any failure, interruption included, reports onSaveFailed on the
                // main thread.
                bitmap = Glide.with(context).asBitmap().load(imageUrl).submit().get();
            } catch (Exception e) {
                e.printStackTrace();
                handler.post(callback::onSaveFailed);
                return;
            }
            // The Context overload calls back on this worker thread, so each result is reposted to
            // the main looper.
            saveBitmap(context, bitmap, fileName, new SaveImageCallback() {
                @Override
                public void onSaveSuccess(String path) {
                    handler.post(() -> callback.onSaveSuccess(path));
                }

                @Override
                public void onSaveFailed() {
                    handler.post(callback::onSaveFailed);
                }
            });
        }).start();
    }

    /**
     * 保存到应用的外部图片目录并通知媒体库，回调在调用线程
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String fileName, SaveImageCallback callback) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // Without external storage the image goes under internal files/Pictures instead.
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        File file = new File(dir, fileName);
        // A null bitmap, or a directory that cannot be created, fails before any file is opened.
        if (bitmap == null || (!dir.isDirectory() && !dir.mkdirs())) {
            callback.onSaveFailed();
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                // Turning a false compress into an IOException sends it through the same cleanup
                // as write errors; the stream is already closed when the catch deletes the partial
                // file.
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            callback.onSaveFailed();
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        callback.onSaveSuccess(file.getAbsolutePath());
    }

    /**
     * 按 JPEG 质量逐级压缩到 maxSize 字节以内（质量降到 10 仍超出则按 10 保存），
     * 写入缓存目录；写入失败返回 null
     */
    public static File compressImage(Context context, Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality steps through 100, 90 … 10, so there are at most nine retries; for example, with
        // maxSize 200000 and sizes 500000, 300000 and 190000, the loop stops at 80.
        while (baos.size() > maxSize && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            baos.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * 按角度旋转图片，0 度原样返回
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A non-zero angle returns a new filtered Bitmap and leaves the source as it was; 90 or
        // 270 swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 读取 EXIF 中的拍摄旋转角度，读完关闭流
     */
    public static int getBitmapDegree(InputStream inputStream) {
        // The try takes ownership of the stream, so it is closed even when reading the EXIF data
        // fails.
        try (InputStream in = inputStream) {
            ExifInterface exif = new ExifInterface(in);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flips, transposes, a missing tag and unknown values all map to 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
