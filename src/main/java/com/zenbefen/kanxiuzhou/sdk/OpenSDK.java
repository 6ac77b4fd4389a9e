/*
 * Bridges JavaScript running in a WebView to native Android features. Most @JavascriptInterface
 * methods take a JSON string with a "call_back_name", ask for runtime permissions through
 * PermissionX on the UI thread, and start a native flow: location, camera, image picker, recorder,
 * QR scanner or login. The result is later pushed back as JSON by evaluating
 * window[callbackName](...) in the page through callback; getUserInfo, getDeviceInfo and
 * checkJsApi instead return their answer directly. Picker, scan and camera settings live in fields
 * between a request and its asynchronous result, so a second request of the same kind made before
 * the first finishes overwrites them. Voice players pile up in a list whose index is the id handed
 * to the page, and onDestroy stops any running recording and releases them.
 */
package com.zenbefen.kanxiuzhou.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zenbefen.kanxiuzhou.activity.WebFolderListActivity;
import com.zenbefen.kanxiuzhou.bean.WebImageFolderBean;
import com.zenbefen.kanxiuzhou.constant.ActivityName;
import com.zenbefen.kanxiuzhou.global.ConfigInfo;
import com.zenbefen.kanxiuzhou.global.UserInfo;
import com.zenbefen.kanxiuzhou.util.ActivityResultUtil;
import com.zenbefen.kanxiuzhou.util.DisplayUtils;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.util.LocationUtils;
import com.zenbefen.kanxiuzhou.view.ShareDialog;
import com.permissionx.guolindev.PermissionX;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenSDK {

    private static final String TAG = "kxz";
    /**
     * Seconds counter driven by the recording Timer; stopRecording puts it back to 0 so the next
     * recording gets a full minute again.
     */
    private int mTimeCount = 0;
    private FragmentActivity mActivity;
    private WebView mWebView;
    /**
     * Set by scanQRCode and read in scanQRCodeCallback to choose between returning the scan text
     * to the page and handling it natively.
     */
    private boolean mNeedResult = false;
    /**
     * Last bundle stored by setShareData, handed out through getShareData; null until then or
     * after malformed JSON.
     */
    private Bundle mShareBundle;
    /**
     * Set by openTakePhoto and read once the camera returns: the file is the capture target, and
     * the Uri is the same file as given to the camera app.
     */
    private File mTakePhotoImage;
    private Uri mImageUri;
    /**
     * The three picker options from chooseImage are kept in fields because openChoosePhoto and
     * both photo callbacks read them after the permission and activity round trips.
     */
    private int mChooseCount;
    private String mSourceType;
    private String mSizeType;
    /**
     * Index in this list is the voice id given to the page. Players are never removed before
     * onDestroy, so an id stays valid for the life of this object.
     */
    private ArrayList<MediaPlayer> mMediaPlayerList = new ArrayList<>();
    private String mRecordFilePath;
    private Timer mTimer;

    /**
     * Names checkJsApi reports as supported. The page uses this list to probe features; it does
     * not control which interface methods exist.
     */
    private final String[] mApiArray = new String[]{
            "getUserInfo", // 获取用户信息
            "getLocation", // 获取地理位置
            "chooseImage", // 选择照片或拍照
            "startRecord", // 开始录音
            "stopRecord", // 结束录音
            "closeWindow", // 关闭浏览器
            "setShareData", // 设置分享数据
            "showShareDialog", // 显示分享对话框
            "scanQRCode", // 扫描二维码
            "goLogin", // 先登录再回调
            "playVoice", // 播放语音
            "pauseVoice", // 暂停播放语音
            "resumeVoice", // 继续播放语音
            "muteVoice", // 静音播放语音
            "unmuteVoice", // 取消静音播放语音
            "getDeviceInfo", // 获取设备信息
            "setShareBtn" // 设置分享按钮
    };
    private HashMap<String, String> mCallbackMap = new HashMap<>();
    private int mRequestCode = 999;

    public OpenSDK(FragmentActivity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    /**
     * Linear search with exact, case-sensitive matching, e.g. "getLocation" gives true while
     * "GetLocation" or "checkJsApi" itself gives false.
     */
    @JavascriptInterface
    public boolean checkJsApi(String api) {
        for (int i = 0; i < mApiArray.length; i++) {
            if (mApiArray[i].equals(api)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        // Built from the static UserInfo fields at call time and returned synchronously to
        // JavaScript as a JSON string. A JSONException is only printed, so the page may receive a
        // partly filled object.
        JSONObject object = new JSONObject();
        try {
            object.put("nickname", UserInfo.nickname);
            object.put("uid", UserInfo.uid);
            object.put("avatar", UserInfo.avatar);
            object.put("mobile", UserInfo.mobile);
            object.put("token", UserInfo.token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 获取地理位置，回调中 errorCode 0 定位失败 1 定位成功
     */
    @JavascriptInterface
    public void getLocation(String params) {
        // Malformed params JSON is only printed and no callback ever fires. optString yields an
        // empty string when "call_back_name" is missing.
        try {
            JSONObject jsonObject = new JSONObject(params);

            final String callbackName = jsonObject.optString("call_back_name");
            // LocationUtils answers asynchronously; both branches go through getLocationCallback,
            // so the page gets exactly one reply with errorCode 1 or 0.
            LocationUtils.getLocation(mActivity, new LocationUtils.LocationCallback() {
                @Override
                public void onSuccess(LocationUtils.LocationInfo info) {
                    getLocationCallback(callbackName, info, true);
                }

                @Override
                public void onFailed() {
                    getLocationCallback(callbackName, null, false);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从相册选择照片或拍照
     */
    @JavascriptInterface
    public void chooseImage(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            final String callbackName = jsonObject.optString("call_back_name");

            // optInt defaults to 0 when "count" is absent, which sends openChoosePhoto into the
            // multi-select branch with that count.
            mChooseCount = jsonObject.optInt("count");

            mSizeType = jsonObject.optString("sizeType");
            mSourceType = jsonObject.optString("sourceType");

            // Any sourceType other than "album" or "camera" matches neither branch, so nothing
            // opens and no callback is sent.
            if ("album".equals(mSourceType)) {
                // JavaScript interface calls arrive on a WebView background thread, and
                // PermissionX shows dialogs, so the request is posted to the UI thread.
                mActivity.runOnUiThread(() -> {
                    PermissionX.init(mActivity)
                            .permissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                            .setDialogTintColor(ConfigInfo.getThemeColor(), ConfigInfo.getThemeColor())
                            .explainReasonBeforeRequest()
                            .onExplainRequestReason((scope, deniedList) -> {
                                scope.showRequestReasonDialog(deniedList, "该功能需要您同意以下权限才能正常使用", "确定", "取消");
                            })
                            .onForwardToSettings((scope, deniedList) -> {
                                scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置中手动开启以下权限", "确定", "取消");
                            })
                            .request((allGranted, grantedList, deniedList) -> {
                                // If any permission is refused the flow simply stops; the page
                                // gets no callback for a denied request.
                                if (allGranted) {
                                    openChoosePhoto(callbackName);
                                }
                            });
                });
            } else if ("camera".equals(mSourceType)) {
                mActivity.runOnUiThread(() -> {
                    PermissionX.init(mActivity)
                            .permissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                            )
                            .setDialogTintColor(ConfigInfo.getThemeColor(), ConfigInfo.getThemeColor())
                            .explainReasonBeforeRequest()
                            .onExplainRequestReason((scope, deniedList) -> {
                                scope.showRequestReasonDialog(deniedList, "该功能需要您同意以下权限才能正常使用", "确定", "取消");
                            })
                            .onForwardToSettings((scope, deniedList) -> {
                                scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置中手动开启以下权限", "确定", "取消");
                            })
                            .request((allGranted, grantedList, deniedList) -> {
                                if (allGranted) {
                                    openTakePhoto(callbackName);
                                }
                            });
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始录音
     */
    @JavascriptInterface
    public void startRecord(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            final String callbackName = jsonObject.optString("call_back_name");


            mActivity.runOnUiThread(() -> {
                PermissionX.init(mActivity)
                        .permissions(
                                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                                Manifest.permission.RECORD_AUDIO
                        )
                        .setDialogTintColor(ConfigInfo.getThemeColor(), ConfigInfo.getThemeColor())
                        .explainReasonBeforeRequest()
                        .onExplainRequestReason((scope, deniedList) -> {
                            scope.showRequestReasonDialog(deniedList, "该功能需要您同意以下权限才能正常使用", "确定", "取消");
                        })
                        .onForwardToSettings((scope, deniedList) -> {
                            scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置中手动开启以下权限", "确定", "取消");
                        })
                        .request((allGranted, grantedList, deniedList) -> {
                            if (allGranted) {
                                startRecording(callbackName);
                            }
                        });
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startRecording(String callbackName) {
        // getExternalFilesDir returns null when external storage is unavailable; recording is then
        // skipped without a toast or callback.
        File f = mActivity.getExternalFilesDir("record");
        if (f == null) return;
        mRecordFilePath = f.getAbsolutePath();

        File recordDir = new File(mRecordFilePath);
        //创建文件夹
        if (!recordDir.exists() && !recordDir.mkdirs()) {
            ToastUtils.showShort("录音失败");
            return;
        }
        // RecordManager is a shared singleton, so format, directory and listener are set again on
        // every start.
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3);

        String recordFilePath = mRecordFilePath + "/";
        RecordManager.getInstance().changeRecordDir(recordFilePath);
        // Each start replaces the previous result listener, so a finished recording is reported to
        // the callback name of the most recent startRecord call.
        RecordManager.getInstance().setRecordResultListener(result -> {
            //录音结束
            ToastUtils.showShort("录音结束");
            recordCallback(callbackName, result);
        });

        ToastUtils.showShort("开始录音");

        RecordManager.getInstance().start();

        // An older timer is cancelled first so two timers never count the same recording.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The task first runs at once and then every 1000 ms on the Timer's own thread. Runs see
        // mTimeCount 0, 1, 2 and so on; the run seeing 60, about 60 seconds in, stops the
        // recording, which caps a recording at roughly one minute.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mTimeCount++ == 60) {
                    stopRecording();
                }
            }
        }, 0, 1000);

    }

    /**
     * 结束录音
     */
    @JavascriptInterface
    public void stopRecord() {
        stopRecording();
    }

    /**
     * Cancels the timer and stops the recorder; the file arrives later through the listener set in
     * startRecording, which triggers recordCallback.
     */
    private void stopRecording() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimeCount = 0;
        RecordManager.getInstance().stop();
    }

    /**
     * Sends the recorded file's absolute path to the page as "localId".
     */
    private void recordCallback(String callbackName, File recordFile) {
        JSONObject object = new JSONObject();
        try {
            object.put("localId", recordFile.getAbsolutePath());
            callback(callbackName, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭浏览器
     */
    @JavascriptInterface
    public void closeWindow() {
        // Finishes the hosting activity, which ends the page together with this bridge.
        mActivity.finish();
    }

    /**
     * 设置分享数据
     */
    @JavascriptInterface
    public void setShareData(String params) {
        // Only stores the bundle. Malformed JSON stores null and clears any earlier share data.
        this.mShareBundle = getShareBundle(params);
    }

    /**
     * 展示分享对话框
     */
    @JavascriptInterface
    public void showShareDialog(String params) {
        // Uses the bundle built from this call's own params, not the one kept by setShareData.
        // Malformed JSON gives null and no dialog is shown.
        mActivity.runOnUiThread(() -> {
            Bundle shareBundle = getShareBundle(params);
            if (shareBundle != null) {
                ShareDialog shareDialog = new ShareDialog(mActivity, shareBundle);
                shareDialog.show();
            }
        });
    }

    /**
     * 扫描二维码
     */
    @JavascriptInterface
    public void scanQRCode(String params) {
        try {
            JSONObject object = new JSONObject(params);
            final String callbackName = object.optString("call_back_name");

            // needResult is read as an integer, so 1 enables returning the text while an absent
            // key or 0 disables it.
            mNeedResult = object.optInt("needResult") != 0;

            mActivity.runOnUiThread(() -> {
                PermissionX.init(mActivity)
                        .permissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        )
                        .setDialogTintColor(ConfigInfo.getThemeColor(), ConfigInfo.getThemeColor())
                        .explainReasonBeforeRequest()
                        .onExplainRequestReason((scope, deniedList) -> {
                            scope.showRequestReasonDialog(deniedList, "该功能要您同意以下权限才能正常使用", "确定", "取消");
                        })
                        .onForwardToSettings((scope, deniedList) -> {
                            scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置中手动开启以下权限", "确定", "取消");
                        })
                        .request((allGranted, grantedList, deniedList) -> {
                            if (allGranted) {
                                openScanQRCode(callbackName);
                            }
                        });
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 先登录再回调
     */
    @JavascriptInterface
    public void goLogin(String params) {
        // Parsing and the whole login branch run on the UI thread because starting the login page
        // is UI work.
        mActivity.runOnUiThread(() -> {
            try {
                JSONObject jsonObject = new JSONObject(params);
                final String callbackName = jsonObject.optString("call_back_name");
                // A non-empty token counts as logged in and answers at once without opening any
                // screen.
                if (!TextUtils.isEmpty(UserInfo.token)) {
                    goLoginCallback(callbackName);
                } else {
                    // The callback fires for every result code, including a cancelled login;
                    // goLoginCallback then checks the token again to decide what to send.
                    InnerUrlUtils.goTo(mActivity, InnerUrlUtils.createInnerUrl(ActivityName.LOGIN),
                            new ActivityResultUtil.Callback() {
                                @Override
                                public void onResult(int resultCode, Intent data) {
                                    goLoginCallback(callbackName);
                                }
                            });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 播放语音
     */
    @JavascriptInterface
    public void playVoice(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String url = jsonObject.optString("url");
            String looping = jsonObject.optString("looping");
            final String callbackName = jsonObject.optString("call_back_name");
            // The url may be any Uri that MediaPlayer accepts through setDataSource with a
            // Context, such as http or content.
            final Uri uri = Uri.parse(url);
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(mActivity, uri);
                // Preparation is asynchronous and playback starts in onPrepared, so this method
                // returns without waiting for the network.
                mediaPlayer.prepareAsync();
                // Looping is enabled only for the exact string "1"; "true", "yes" or a missing key
                // leave it off.
                mediaPlayer.setLooping(!TextUtils.isEmpty(looping) && looping.equals("1"));
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        Log.e("MusicReceiver", "a");
                        mediaPlayer.start();
                    }
                });
                // The id is the player's index after it is added, e.g. the third player gets "2".
                // It is reported before preparation finishes, so pause or mute may reach a player
                // that has not started yet.
                mMediaPlayerList.add(mediaPlayer);
                playVoiceCallback(callbackName, (mMediaPlayerList.size() - 1) + "");
            } catch (Exception ex) {
                ex.printStackTrace();
                mediaPlayer.release();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放语音
     */
    @JavascriptInterface
    public void pauseVoice(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // The id has to be a decimal integer string; ids outside 0 up to the list size minus 1
            // are silently ignored.
            String id = jsonObject.optString("id");
            if (TextUtils.isEmpty(id)) {
                return;
            }
            int idInt = Integer.parseInt(id);
            if (idInt >= 0 && idInt < mMediaPlayerList.size()) {
                mMediaPlayerList.get(idInt).pause();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 继续播放语音
     */
    @JavascriptInterface
    public void resumeVoice(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String id = jsonObject.optString("id");
            if (TextUtils.isEmpty(id)) {
                return;
            }
            int idInt = Integer.parseInt(id);
            if (idInt >= 0 && idInt < mMediaPlayerList.size()) {
                // start resumes a paused player from its current position.
                mMediaPlayerList.get(idInt).start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 静音播放语音
     */
    @JavascriptInterface
    public void muteVoice(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String id = jsonObject.optString("id");
            if (TextUtils.isEmpty(id)) {
                return;
            }
            int idInt = Integer.parseInt(id);
            if (idInt >= 0 && idInt < mMediaPlayerList.size()) {
                // Volume 0 on both channels mutes while the player keeps running, so unmuteVoice
                // can restore it with volume 1.
                mMediaPlayerList.get(idInt).setVolume(0, 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消静音播放语音
     */
    @JavascriptInterface
    public void unmuteVoice(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String id = jsonObject.optString("id");
            if (TextUtils.isEmpty(id)) {
                return;
            }
            int idInt = Integer.parseInt(id);
            if (idInt >= 0 && idInt < mMediaPlayerList.size()) {
                mMediaPlayerList.get(idInt).setVolume(1f, 1f);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备信息
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        // Returned synchronously like getUserInfo. The udid, deviceToken and uuid values come from
        // the disk cache and are empty strings when nothing was stored under those keys.
        JSONObject object = new JSONObject();
        try {
            object.put("model", DeviceUtils.getModel());
            object.put("os", "android");
            // os_ver carries the numeric SDK level, e.g. "30", while system_version carries the
            // release name from Build.VERSION.RELEASE.
            object.put("os_ver", DeviceUtils.getSDKVersionCode() + "");
            object.put("device_udid", CacheDiskStaticUtils.getString("udid", ""));
            object.put("device_token", CacheDiskStaticUtils.getString("deviceToken", ""));
            object.put("uuid", CacheDiskStaticUtils.getString("uuid", ""));
            object.put("app_ver", AppUtils.getAppVersionName());
            // Location is never filled here and is always sent as empty strings; pages need
            // getLocation for coordinates.
            object.put("longitude", "");
            object.put("latitude", "");
            object.put("version", AppUtils.getAppVersionName());
            object.put("system_version", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Returns null only when params is not valid JSON; missing keys become empty strings through
     * optString.
     */
    private Bundle getShareBundle(String params) {
        Bundle result;
        try {
            JSONObject object = new JSONObject(params);
            result = new Bundle();
            // The share type is fixed to a link share whatever the page sends.
            result.putString("shareType", "shareTypeLink");
            result.putString("shareUrl", object.optString("url"));
            result.putString("shareTitle", object.optString("title"));
            result.putString("shareThumb", object.optString("thumb"));
            result.putString("shareDescription", object.optString("description"));
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Public accessor for the bundle stored by setShareData; null before any call or after
     * malformed JSON.
     */
    public Bundle getShareData() {
        return mShareBundle;
    }

    private void openTakePhoto(final String callbackName) {
        // A single fixed file name in the external cache directory, so each capture overwrites the
        // previous one.
        File outputImage = new File(mActivity.getExternalCacheDir(), "output_image.png");
        mTakePhotoImage = outputImage;
        try {
            // Deleting and recreating gives the camera an empty target, so a stale earlier photo
            // cannot be mistaken for the new one. An IOException is only logged and the capture
            // still proceeds.
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mImageUri = FileProvider.getUriForFile(
                    mActivity,
                    "com.zenbefen.kanxiuzhou",
                    outputImage);
        } else {
            mImageUri = Uri.fromFile(outputImage);
        }

        // With EXTRA_OUTPUT set, the camera writes the full-size image into mImageUri instead of
        // returning a thumbnail in the result Intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

        ActivityResultUtil.startActivityForResult(mActivity, intent, new ActivityResultUtil.Callback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                openTakePhotoCallback(callbackName, resultCode);
            }
        });
    }

    /**
     * Builds the {"localIds": [...]} reply after the camera returns. A cancelled capture sends an
     * empty array, so the page always gets an answer.
     */
    private void openTakePhotoCallback(String callbackName, int resultCode) {
        try {
            JSONObject object = new JSONObject();
            JSONArray filePathArray = new JSONArray();
            if (resultCode == Activity.RESULT_OK) {
                InputStream in = mActivity.getContentResolver().openInputStream(mImageUri);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // The image is decoded and then rotated by the angle DisplayUtils.getBitmapDegree
                // reads from a second stream opened on the same Uri.
                Bitmap rotateBitmap = DisplayUtils.rotateBitmapByDegree(bitmap, DisplayUtils.getBitmapDegree(mActivity.getContentResolver().openInputStream(mImageUri)));
                // Only the compressed branch uses the rotated bitmap; DisplayUtils.compressImage
                // receives it together with the limit 1024 * 1024 = 1,048,576 and returns the file
                // whose path is sent.
                if ("compressed".equals(mSizeType)) {
                    File compressedImage = DisplayUtils.compressImage(mActivity, rotateBitmap, 1024 * 1024);
                    filePathArray.put(compressedImage.getAbsolutePath());
                } else {
                    // The original size returns the raw capture file unchanged, without the
                    // rotation applied above.
                    filePathArray.put(mTakePhotoImage.getAbsolutePath());
                }
            }
            object.put("localIds", filePathArray);
            callback(callbackName, object.toString());
        } catch (IOException | JSONException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void openChoosePhoto(final String callbackName) {
        // A count of exactly 1 opens the single-image picker; any other value, including 0, opens
        // the folder list with that count passed along.
        if (mChooseCount == 1) {
            WebFolderListActivity.startSelectSingleImgActivity(mActivity, new ActivityResultUtil.Callback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    openChoosePhotoCallback(callbackName, resultCode, data);
                }
            });
        } else {
            WebFolderListActivity.startFolderListActivity(mActivity, null, mChooseCount, new ActivityResultUtil.Callback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    openChoosePhotoCallback(callbackName, resultCode, data);
                }
            });
        }
    }

    private void openChoosePhotoCallback(String callbackName, int resultCode, Intent data) {

        try {
            JSONObject object = new JSONObject();
            JSONArray filePathArray = new JSONArray();
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns its selection as a serializable "list" extra. A missing extra
                // leaves localIds empty, and a cancelled result also sends an empty array.
                ArrayList<WebImageFolderBean> selectImageList = (ArrayList<WebImageFolderBean>) data.getSerializableExtra("list");
                if (selectImageList != null) {
                    if ("compressed".equals(mSizeType)) {
                        for (int i = 0; i < selectImageList.size(); i++) {
                            // Each picked file is decoded in full before compression, so
                            // compressed mode writes one new file per selected image.
                            Bitmap bitmap = BitmapFactory.decodeFile(selectImageList.get(i).path);
                            File compressedImage = DisplayUtils.compressImage(mActivity, bitmap, 1024 * 1024);
                            filePathArray.put(compressedImage.getAbsolutePath());
                        }
                    } else {
                        for (int i = 0; i < selectImageList.size(); i++) {
                            filePathArray.put(selectImageList.get(i).path);
                        }
                    }
                }
            }
            object.put("localIds", filePathArray);
            callback(callbackName, object.toString());
        } catch (JSONException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void openScanQRCode(String callbackName) {
        InnerUrlUtils.goTo(mActivity, InnerUrlUtils.createInnerUrl(ActivityName.SCAN), new ActivityResultUtil.Callback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                scanQRCodeCallback(callbackName, resultCode, data);
            }
        });
    }

    /**
     * Handles the scanner result. data is null when the scanner returned no Intent, leaving result
     * as the empty string.
     */
    private void scanQRCodeCallback(String callbackName, int resultCode, Intent data) {
        String result = "";
        if (data != null) {
            result = data.getStringExtra("codedContent");
        }
        // In result mode the page is answered for every result code, cancelled scans included. A
        // missing "codedContent" extra gives null, and org.json's put with a null value leaves the
        // "result" key out.
        if (mNeedResult) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result", result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback(callbackName, jsonObject.toString());
        } else {
            if (resultCode == Activity.RESULT_OK) {
                // Without result mode, only a successful scan with text continues; cancellation or
                // missing text does nothing.
                if (result == null) return;
                // Only http and https text opens the in-app web page with the text passed as
                // "shareUrl". Anything else is just shown, e.g. "abc" gives the toast "扫描结果:abc".
                if (!result.startsWith("http://") && !result.startsWith("https://")) {
                    ToastUtils.showShort("扫描结果:" + result);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("shareUrl", result);
                    InnerUrlUtils.goTo(mActivity, InnerUrlUtils.createInnerUrl(ActivityName.WEB, params));
                }
            }
        }
    }

    /**
     * Sends the same fields as getUserInfo when a token is present, otherwise an empty JSON
     * object, so the page can tell a completed login from a cancelled one.
     */
    final void goLoginCallback(String callbackName) {
        JSONObject object = new JSONObject();
        if (!TextUtils.isEmpty(UserInfo.token)) {
            try {
                object.put("nickname", UserInfo.nickname);
                object.put("uid", UserInfo.uid);
                object.put("avatar", UserInfo.avatar);
                object.put("mobile", UserInfo.mobile);
                object.put("token", UserInfo.token);
            } catch (JSONException e) {
                e.printStackTrace();

            }

            callback(callbackName, object.toString());
        } else {
            callback(callbackName, object.toString());
        }
    }

    private void playVoiceCallback(String callbackName, String voiceId) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", voiceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback(callbackName, object.toString());
    }

    /**
     * errorCode 1 comes with coordinates and address parts from LocationInfo; errorCode 0 is sent
     * with no other fields.
     */
    private void getLocationCallback(String callbackName, LocationUtils.LocationInfo locationInfo, boolean success) {
        JSONObject object = new JSONObject();
        try {
            if (success) {
                object.put("errorCode", 1);
                object.put("latitude", locationInfo.latitude);
                object.put("longitude", locationInfo.longitude);
                object.put("country", locationInfo.country);
                object.put("province", locationInfo.province);
                object.put("district", locationInfo.district);
                object.put("town", locationInfo.town);
                object.put("street", locationInfo.street);
                object.put("city", locationInfo.city);
            } else {
                object.put("errorCode", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callback(callbackName, object.toString());
    }

    /**
     * Delivers a JSON result to a page function named by callbackName. With no WebView the result
     * is dropped.
     */
    private void callback(String callbackName, String params) {
        if (mWebView != null) {
            // 名称和参数作为 JS 字符串字面量传入，避免引号破坏脚本；WebView 只能在主线程调用
            mActivity.runOnUiThread(() -> mWebView.loadUrl("javascript:window[" + JSONObject.quote(callbackName) + "](JSON.parse(" + JSONObject.quote(params) + "))"));
        }
    }

    public void onDestroy() {
        // 页面关闭时若仍在录音则停止
        if (mTimer != null) {
            stopRecording();
        }
        // Each player is released here; pauseVoice and the other voice methods must not be used on
        // the list afterwards, because it still holds the released players.
        for (MediaPlayer mediaPlayer : mMediaPlayerList) {
            mediaPlayer.release();
        }
    }
}
