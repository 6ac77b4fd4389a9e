/*
 * Reads QR codes from bitmaps and draws new ones with ZXing, and downloads images over HTTP with
 * one shared OkHttp client. Decoding and generation run synchronously and return null on failure.
 * The download reports through RequestCallback instead, so a caller can fetch a remote image and
 * then pass the bitmap to decode. The only state the methods share is the client, which every
 * download reuses.
 */
package com.zenbefen.kanxiuzhou.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 二维码识别与生成
 */
public class QRCodeUtils {

    /**
     * One client serves all downloads, so connections and worker threads are pooled instead of
     * being created on each call.
     */
    private static final OkHttpClient mClient = new OkHttpClient();

    /**
     * Receives the download result; a URL that cannot be parsed is reported at once on the
     * caller's thread, and every other result arrives on an OkHttp worker thread, so UI work must
     * be posted to the main thread.
     */
    public interface RequestCallback {
        void onSuccess(Bitmap bitmap);

        void onFailed(Exception e);
    }

    /**
     * 识别图片中的二维码，没有则返回 null
     */
    public static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds one int per pixel, in ARGB row-major order as RGBLuminanceSource expects; a
        // 1000x1000 image needs 1,000,000 ints, about 4 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // HybridBinarizer picks thresholds locally, so a code in an unevenly lit photo still
        // separates from its background.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER spends more time searching, trading speed for finding codes that are small or
        // skewed.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // ReaderException covers not-found, checksum and format failures, so an image with no
            // code and an image with an unreadable code both give null.
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * 生成黑白二维码图片，失败返回 null
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Leaves a quiet zone of one module instead of ZXing's default four, so the code fills
        // more of the bitmap.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // ZXing scales the modules up to the requested size; empty content or a negative size
            // throws IllegalArgumentException, which is caught below.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        // Fills row by row, with pixel (x, y) at index y * width + x; at width 200 the point (5,
        // 3) is index 605.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // The result is exactly width by height pixels, in the same row-major order as the array.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * 下载网络图片，回调在 OkHttp 线程
     */
    public static void getBitmapByUrl(String url, RequestCallback callback) {
        Request request;
        try {
            // The builder rejects a malformed or non-HTTP URL, and the failure is then reported
            // synchronously, before any request is queued.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.onFailed(e);
            return;
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onFailed(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                Bitmap bitmap = null;
                // Closing the body returns the connection to the pool; this happens after decoding
                // has read the stream and before either callback runs.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        bitmap = BitmapFactory.decodeStream(body.byteStream());
                    }
                }
                // An HTTP error status, a missing body and bytes that are not an image all end
                // here as one IOException naming the URL.
                if (bitmap == null) {
                    callback.onFailed(new IOException("no image: " + url));
                } else {
                    callback.onSuccess(bitmap);
                }
            }
        });
    }
}
