/*
 * Checks for a newer app version and takes the user through downloading and installing it.
 * checkUpdate asks DataCenter for update info and posts the outcome onto the given Handler. An
 * updatable result with a non-empty URL goes to showUpdateDialog, which builds either a forced or
 * an optional dialog. In a forced update the download runs in place and its percent shows on the
 * dialog's right button; in an optional update downFile shows a separate progress dialog. Both
 * paths write the package into an update folder in the external cache and end in installAPK.
 */
package com.zenbefen.kanxiuzhou.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ToastUtils;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.model.UpdateModel;
import com.zenbefen.kanxiuzhou.view.CustomDialog;

import java.io.File;

public class LoginUtils {

    /**
     * The update dialog and the toasts are all posted through handler, so it should run on the UI
     * thread. isToast only decides whether "already latest" and failure messages are shown; an
     * available update is always shown.
     */
    public static void checkUpdate(final Context context, Handler handler, final boolean isToast) {
        DataCenter.getUpdateInfo(new DataCenter.DataCallback<UpdateModel>() {
            @Override
            public void onSuccess(final UpdateModel result) {
                // The callback thread is not controlled here, so every reaction to the result is
                // posted to handler.
                handler.post(() -> {
                    if (result.isUpdatable()) {
                        // An updatable result without a URL leaves nothing to download, so only an
                        // error toast appears.
                        if (!TextUtils.isEmpty(result.getUrl())) {
                            showUpdateDialog(context, handler, result.getContent(), result.getUrl(), result.isFocus());
                        } else {
                            ToastUtils.showShort("下载链接错误");
                        }
                    } else {
                        if (isToast) {
                            ToastUtils.showShort("已是最新版本");
                        }
                    }
                });
            }

            @Override
            public void onFailure(final String errorMessage) {
                if (isToast) {
                    handler.post(() -> {
                        ToastUtils.showShort(errorMessage);
                    });
                }
            }
        });
    }

    private static void showUpdateDialog(Context context, Handler handler, String content, String downloadUrl, boolean isForce) {
        CustomDialog customDialog = new CustomDialog(context);
        // Server text may hold a literal backslash followed by n; these pairs become real line
        // breaks, so "a\\nb" shows on two lines.
        if (content.contains("\\n")) {
            content = content.replace("\\n","\n");
        }
        //是否强制更新
        if (isForce) {
            // In forced mode, cancel ends the whole process, and confirm keeps the dialog open so
            // the download can report progress on it.
            customDialog.setParams("检查更新",
                    TextUtils.isEmpty(content) ?
                            "有可用更新，是否下载？如不更新将无法继续使用本软件。" :
                            content,
                    "取消",
                    v -> {
                        System.exit(0);
                    },
                    "确定",
                    v -> {
                        downFileWithoutProgress(context, downloadUrl, customDialog, handler);
                        // Disabling confirm stops a second download from starting while one runs;
                        // each download callback enables it again.
                        customDialog.setRightClickable(false);
                        customDialog.setRightText("下载中...");
                    });
            // Back presses and outside taps cannot dismiss a forced update.
            customDialog.setCancelable(false);
        } else {
            customDialog.setParams("检查更新",
                    TextUtils.isEmpty(content) ?
                            "有可用更新，是否下载？" :
                            content,
                    "取消",
                    v -> {
                        customDialog.dismiss();
                    },
                    "确定",
                    v -> {
                        downFile(context, downloadUrl);
                        customDialog.dismiss();
                    });
        }
        handler.post(()->{
            customDialog.show();
        });
    }



    /**
     * Shows a horizontal progress dialog scaled 0 to 100 that cannot be cancelled. It closes
     * before the installer starts, or when the download fails.
     */
    private static void downFile(final Context context, String url) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在更新");
        progressDialog.setMessage("请稍后...");
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.show();
        progressDialog.setCancelable(false);
        // Both download paths use the same folder and file name, so a new download targets the
        // same file each time.
        DownloadUtils.download(url, context.getExternalCacheDir() + "/update", "kanxiuzhou.apk", new DownloadUtils.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                installAPK(context, file);
            }

            @Override
            public void onDownloading(int progress) {
                // The progress value goes straight to the dialog here, while the forced path posts
                // its updates through handler.
                progressDialog.setProgress(progress);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtils.showShort("更新下载异常");
            }
        });
    }

    private static void downFileWithoutProgress(final Context context, String url, CustomDialog customDialog, Handler handler) {
        DownloadUtils.download(url, context.getExternalCacheDir() + "/update", "kanxiuzhou.apk", new DownloadUtils.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                // After the installer starts, the confirm button is restored so the same dialog
                // can start another download.
                installAPK(context, file);
                handler.post(()->{
                    customDialog.setRightClickable(true);
                    customDialog.setRightText("确定");
                });
            }

            @Override
            public void onDownloading(int progress) {
                handler.post(()->{
                    // For example, progress 42 shows as "42%" on the button.
                    customDialog.setRightText(progress + "%");
                });
            }

            @Override
            public void onDownloadFailed(Exception e) {
                // On failure the button goes back to its confirm state, so the user can try again.
                handler.post(()->{
                    ToastUtils.showShort("更新下载异常");
                    customDialog.setRightClickable(true);
                    customDialog.setRightText("确定");
                });
            }
        });
    }

    private static void installAPK(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 添加这一句表示对目标应用临时授权该Uri所代表的文件
            String authority = "com.zenbefen.kanxiuzhou";
            Uri apkUri = FileProvider.getUriForFile(context, authority, file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }
}
