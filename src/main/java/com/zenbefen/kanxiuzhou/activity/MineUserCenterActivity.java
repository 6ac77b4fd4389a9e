/*
 * Shows and edits the signed-in user's avatar, nickname and mobile, which setData reads from the
 * UserInfo globals. onCreate fetches and stores the profile from DataCenter, and onResume redraws
 * and closes once the uid is empty. A camera or picker image is rotated or decoded, compressed and
 * passed to uploadAvatar. Nickname edits go through a dialog to updateNickname, and a mobile
 * change runs in its own screen. Code 29999 or an INVALIDATE status clears stored user info and
 * closes. finish returns RESULT_OK only after logout, so the caller can tell a logout from
 * leaving.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.zenbefen.kanxiuzhou.constant.ActivityName;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.global.ConfigInfo;
import com.zenbefen.kanxiuzhou.global.UserInfo;
import com.zenbefen.kanxiuzhou.mine.R;
import com.zenbefen.kanxiuzhou.model.UpdateAvatarResultModel;
import com.zenbefen.kanxiuzhou.model.UserModel;
import com.zenbefen.kanxiuzhou.util.ActivityResultUtil;
import com.zenbefen.kanxiuzhou.util.DisplayUtils;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.util.MineDialogUtils;
import com.zenbefen.kanxiuzhou.util.MineImageUtils;
import com.zenbefen.kanxiuzhou.util.UserInfoUtil;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;
import com.zenbefen.kanxiuzhou.view.MineBottomDialog;
import com.permissionx.guolindev.PermissionX;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 我 - 用户中心
 *
 */
public class MineUserCenterActivity extends BaseActivity {

    private CustomActionBar mActionBar;

    /**
     * 头像控件
     */
    private ImageView mIvAvatar;

    /**
     * 昵称
     */
    private TextView mTvNickname;

    /**
     * 手机号
     */
    private TextView mTvMobile;

    /**
     * 布局
     */
    private RelativeLayout mRlAvatar, mRlNickname, mRlUpdateMobile;

    /**
     * 退出登录
     */
    TextView mTvLogout;

    /**
     * 头像图片
     */
    private File mOutputImage;
    /**
     * Content URI of the camera output file; it is set before the camera launches and read back in
     * the camera's result callback.
     */
    private Uri mImageUri;

    /**
     * 当前是否点击过退出登录
     */
    private boolean mClickLogout = false;

    /**
     * Created on the main thread, which builds the activity; replies that change UserInfo or views
     * are posted through it.
     */
    private Handler mHandler = new Handler();

    /**
     * initView must run before initActionBar, which uses mActionBar without looking it up again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_user_center);

        //初始化view
        initView();

        //初始化ActionBar
        initActionBar();

        //获取数据
        getData();

        //设置监听
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置数据
        setData();

        // Runs after setData. When stored user info has lost its uid, the screen closes, reporting
        // RESULT_CANCELED unless logout was clicked.
        if (TextUtils.isEmpty(UserInfo.uid)) {
            finish();
        }
    }

    private void getData() {
        DataCenter.getUserInfo(UserInfo.uid, UserInfo.token, new DataCenter.DataCallback<UserModel>() {
            @Override
            public void onSuccess(UserModel userModel) {
                // An INVALIDATE status is handled like an expired login: stored user info is
                // cleared and the screen closes. Other statuses store the returned profile and
                // redraw on the main thread.
                if (userModel.getStatus() == UserModel.INVALIDATE) {
                    //token 失效，重新登录
                    UserInfoUtil.removeUserInfo();
                    ToastUtils.showShort(getString(R.string.mine_token_invalidate));
                    finish();
                } else {
                    mHandler.post(() -> {
                        //存储用户信息
                        UserInfoUtil.updateUserInfo(userModel);

                        //设置数据
                        setData();
                    });
                }
            }

            @Override
            public void onFailure(String errorCode) {
                checkReLogin(errorCode);
            }
        });
    }

    private void setData() {
        // Text comes straight from the UserInfo globals, so callers update UserInfo first and then
        // call this method.
        mTvNickname.setText(UserInfo.nickname);
        mTvMobile.setText(UserInfo.mobile);
        // The signature is the time of the last avatar upload. A new value gives Glide a new cache
        // key, so it reloads even when the avatar URL is unchanged. One load() call takes either a
        // drawable id or a URL.
        Glide.with(this)
                .load(TextUtils.isEmpty(UserInfo.avatar) ? R.drawable.mine_avatar_default : UserInfo.avatar)
                .signature(new ObjectKey(CacheDiskStaticUtils.getString("avatarUpdateTime", "")))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.drawable.mine_avatar_default)
                .error(R.drawable.mine_avatar_default)
                .into(mIvAvatar);
    }

    private void setListeners() {
        //退出登录
        mTvLogout.setOnClickListener(view -> {
            // The flag is set before finish(), which reads it to return RESULT_OK.
            UserInfoUtil.removeUserInfo();
            mClickLogout = true;
            finish();
        });

        //头像
        mRlAvatar.setOnClickListener(view -> {
            // Offers two avatar sources. Each asks for its permissions first, explains them before
            // the system prompt, and points to app settings for permissions the user has
            // permanently denied.
            MineBottomDialog bottomDialog = new MineBottomDialog(this);
            bottomDialog.addButton(getString(R.string.mine_take_photo), v -> {
                PermissionX.init(this)
                        .permissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.CAMERA)
                        .setDialogTintColor(ConfigInfo.getThemeColor(), ConfigInfo.getThemeColor())
                        .explainReasonBeforeRequest()
                        .onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(deniedList, "该功能需要您同意以下权限才能正常使用", "确定", "取消"))
                        .onForwardToSettings((scope, deniedList) ->
                                scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置中手动开启以下权限", "确定", "取消"))
                        .request((allGranted, grantedList, deniedList) -> {
                            // The camera opens only when every listed permission is granted; a
                            // partial grant does nothing.
                            if (allGranted) {
                                openTakePhoto();
                            }
                        });
            });
            bottomDialog.addButton(getString(R.string.mine_photo_album), v -> {
                PermissionX.init(this)
                        .permissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setDialogTintColor(ConfigInfo.getThemeColor(), ConfigInfo.getThemeColor())
                        .explainReasonBeforeRequest()
                        .onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(deniedList, "该功能需要您同意以下权限才能正常使用", "确定", "取消"))
                        .onForwardToSettings((scope, deniedList) ->
                                scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置中手动开启以下权限", "确定", "取消"))
                        .request((allGranted, grantedList, deniedList) -> {
                            if (allGranted) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("isLoadVideo", "0");
                                map.put("isLoadImage", "1");
                                // The picker is opened through an inner URL carrying the
                                // isLoadVideo and isLoadImage flags; its result carries the
                                // selected paths under mediaList.
                                InnerUrlUtils.goTo(this, InnerUrlUtils.createInnerUrl(ActivityName.MEDIA_SELECT, map), new ActivityResultUtil.Callback() {
                                    @Override
                                    public void onResult(int resultCode, Intent data) {
                                        if (RESULT_OK == resultCode && data != null) {
                                            // Only the first selected path is used; if it cannot
                                            // be decoded, no upload happens.
                                            Bitmap bitmap = ImageUtils.getBitmap(data.getExtras().getStringArrayList("mediaList").get(0));
                                            if (bitmap != null) {
                                                uploadAvatar(DisplayUtils.compressImage(MineUserCenterActivity.this, bitmap, 500));
                                            }
                                        }
                                    }
                                });
                            }
                        });
            });
            bottomDialog.show();
        });

        //修改昵称
        mRlNickname.setOnClickListener(view -> {
            // Cancel only dismisses the dialog. Confirm shows a toast and keeps the dialog open on
            // empty text; otherwise it starts the update and dismisses at once, without waiting
            // for the reply.
            MineDialogUtils.showInputDialog(this, getString(R.string.mine_new_nickname),
                    getString(R.string.mine_input_new_nickname),
                    getString(R.string.mine_cancel),
                    getString(R.string.mine_confirm), (v, editText, dialog) -> dialog.dismiss(), (v, editText, dialog) -> {
                        String nickname = editText.getText().toString();
                        if (TextUtils.isEmpty(nickname)) {
                            ToastUtils.showShort(getString(R.string.mine_nickname_cannot_empty));
                            return;
                        }

                        updateNickname(nickname);
                        dialog.dismiss();
                    });
        });

        //修改手机号
        mRlUpdateMobile.setOnClickListener(view -> InnerUrlUtils.goTo(MineUserCenterActivity.this,
                InnerUrlUtils.createInnerUrl(ActivityName.UPDATE_MOBILE),
                new ActivityResultUtil.Callback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        // A confirmed mobile change is followed by a logout through the logout
                        // button. This clears stored info and makes this screen return RESULT_OK
                        // as well.
                        if (RESULT_OK == resultCode) {
                            mTvLogout.performClick();
                        }
                    }
                }));
    }

    /**
     * The photo is written to a fixed file in the external cache, which is deleted and recreated
     * on each call, so only the latest shot is kept.
     */
    private void openTakePhoto() {
        mOutputImage = new File(getExternalCacheDir(), "output_image.png");
        try {
            if (mOutputImage.exists()) {
                mOutputImage.delete();
            }
            mOutputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mImageUri = FileProvider.getUriForFile(this, "com.zenbefen.kanxiuzhou", mOutputImage);
        } else {
            mImageUri = Uri.fromFile(mOutputImage);
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

        ActivityResultUtil.startActivityForResult(this, intent, new ActivityResultUtil.Callback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (RESULT_OK == resultCode) {
                    // Try-with-resources closes the first stream after decoding. A failed open or
                    // read is only printed, and no upload happens.
                    try (InputStream in = getContentResolver().openInputStream(mImageUri)) {
                        // 按拍摄角度旋转照片，压缩后上传为头像
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // A second stream is opened because decoding consumed the first; this one
                        // is read for the rotation angle and closed by getBitmapDegree.
                        bitmap = DisplayUtils.rotateBitmapByDegree(bitmap, DisplayUtils.getBitmapDegree(getContentResolver().openInputStream(mImageUri)));
                        uploadAvatar(DisplayUtils.compressImage(MineUserCenterActivity.this, bitmap, 500));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Picks any image through the system content chooser, decodes the returned URI with
     * MineImageUtils, compresses it and uploads it. A cancelled pick or an undecodable image ends
     * without an upload.
     */
    private void openChoosePhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        ActivityResultUtil.startActivityForResult(this, intent, new ActivityResultUtil.Callback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (RESULT_OK == resultCode && data != null) {
                    Uri uri = data.getData();
                    Bitmap bitmap = MineImageUtils.getBitmapByUri(MineUserCenterActivity.this, uri);
                    if (bitmap != null) {
                        uploadAvatar(DisplayUtils.compressImage(MineUserCenterActivity.this, bitmap, 500));
                    }
                }
            }
        });
    }

    /**
     * Both picture sources end here with the compressed file. An INVALIDATE status leads to
     * reLogin; otherwise the new avatar URL replaces UserInfo.avatar and is cached on disk.
     */
    final void uploadAvatar(File file) {
        DataCenter.updateAvatar(UserInfo.uid, file, UserInfo.token, new DataCenter.DataCallback<UpdateAvatarResultModel>() {
            @Override
            public void onSuccess(UpdateAvatarResultModel model) {
                if (model.getStatus() == UserModel.INVALIDATE) {
                    reLogin();
                } else {
                    ToastUtils.showShort(getString(R.string.mine_update_avatar_success));
                    mHandler.post(() -> {
                        // The upload time is stored before setData runs, so the Glide signature
                        // changes and the cached old avatar is not reused, even when the server
                        // returns the same URL.
                        CacheDiskStaticUtils.put("avatarUpdateTime", System.currentTimeMillis() + "");
                        UserInfo.avatar = model.getNewAvatar();
                        CacheDiskStaticUtils.put("avatar", UserInfo.avatar);
                        setData();
                    });
                }
            }

            @Override
            public void onFailure(String errorCode) {
                checkReLogin(errorCode);
            }
        });
    }

    /**
     * Error code 29999 means an expired login: stored user info is cleared and the screen closes.
     * Any other code is shown as a toast.
     */
    private void checkReLogin(String errorCode) {
        if ("29999".equals(errorCode)) {
            ToastUtils.showShort("登录过期，请重新登录");
            UserInfoUtil.removeUserInfo();
            finish();
            return;
        }

        ToastUtils.showShort(errorCode);
    }

    private void updateNickname(String nickname) {
        // Only the nickname slot is filled; mobile and code are sent empty, the reverse of the
        // mobile-change screen.
        DataCenter.updateUserInfo(UserInfo.uid, nickname, "", "", UserInfo.token, new DataCenter.DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                mHandler.post(() -> {
                    // A false reply is treated as an expired login; the local nickname changes
                    // only after the server accepts the new one.
                    if (!success) {
                        reLogin();
                    } else {
                        UserInfoUtil.updateNickname(nickname);
                        setData();
                        ToastUtils.showShort(getString(R.string.mine_nickname_update_success));
                    }
                });
            }

            @Override
            public void onFailure(String errorCode) {
                checkReLogin(errorCode);
            }
        });
    }

    /**
     * Does the same clearing and closing as the 29999 branch of checkReLogin, but shows the
     * token-invalid message instead.
     */
    private void reLogin() {
        UserInfoUtil.removeUserInfo();
        ToastUtils.showShort(getString(R.string.mine_token_invalidate));
        finish();
    }

    @Override
    public void finish() {
        // Every close path runs through here, including expired logins and an empty uid. RESULT_OK
        // therefore means the user logged out, either directly or after a mobile change.
        if (mClickLogout) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }

        super.finish();
    }

    /**
     * 初始化标题栏
     */
    public void initActionBar() {
        // mActionBar must already have been set by initView.
        mActionBar.setTitle(getString(R.string.mine_user_center));
        mActionBar.setBackVisibility(View.VISIBLE);
    }

    private void initView() {
        mTvLogout = findViewById(R.id.tv_logout);
        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvNickname = findViewById(R.id.tv_nickname);
        mTvMobile = findViewById(R.id.tv_mobile);
        mRlAvatar = findViewById(R.id.rl_avatar);
        mRlNickname = findViewById(R.id.rl_nickname);
        mRlUpdateMobile = findViewById(R.id.rl_update_mobile);
        mActionBar = findViewById(R.id.action_bar);
    }
}
