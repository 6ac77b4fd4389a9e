/*
 * Downloads a URL to a file with its own OkHttp client, streaming the body to disk in 8 KB chunks
 * and reporting whole-percent progress. A non-success status, a missing body, a folder that cannot
 * be created and write errors all end in onDownloadFailed after the file at the target path is
 * deleted. onFailure reports without deleting. Success is reported once both streams are closed.
 */
package com.zenbefen.kanxiuzhou.util;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载
 */
public class DownloadUtils {

    private static final OkHttpClient mClient = new OkHttpClient();

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        /**
         * @param progress 0-100
         */
        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }

    /**
     * 下载到 dir/fileName，已有同名文件则覆盖；回调都在 OkHttp 线程
     */
    public static void download(String url, String dir, String fileName, OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Built before the try so the catch can delete it.
                File file = new File(dir, fileName);
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        // A 404 response, for example, fails with the message "HTTP 404".
                        throw new IOException("HTTP " + response.code());
                    }
                    File folder = new File(dir);
                    if (!folder.isDirectory() && !folder.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    // contentLength is -1 when the server sends no length, and that turns off
                    // progress below.
                    long total = body.contentLength();
                    long sum = 0;
                    // Starting at -1 makes the first chunk always report, even at 0.
                    int lastProgress = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            sum += len;
                            // 长度未知时不报进度
                            if (total > 0) {
                                // sum * 100 is computed as a long, so large files do not overflow;
                                // 8192 of 1,000,000 bytes gives 0, and 16384 gives 1.
                                int progress = (int) (sum * 100 / total);
                                if (progress != lastProgress) {
                                    lastProgress = progress;
                                    listener.onDownloading(progress);
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    file.delete();
                    listener.onDownloadFailed(e);
                    return;
                }
                listener.onDownloadSuccess(file);
            }
        });
    }
}
