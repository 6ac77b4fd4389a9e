/*
 * Lets a signed-in user replace their mobile number: they type a number, request an SMS code, then
 * submit the number and code together. getVerificationCode may first require an image code through
 * a dialog. Once the SMS is sent, a one-second countdown keeps the request button disabled.
 * Submitting sends both fields with the stored uid and token; on success it clears stored user
 * info and closes. Server error codes go through checkReLogin, and mHandler moves timer ticks and
 * replies onto the main thread.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.global.ConfigInfo;
import com.zenbefen.kanxiuzhou.global.UserInfo;
import com.zenbefen.kanxiuzhou.mine.R;
import com.zenbefen.kanxiuzhou.model.VerificationCodeModel;
import com.zenbefen.kanxiuzhou.util.UserInfoUtil;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;
import com.zenbefen.kanxiuzhou.view.MineGraphCodeDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 更换手机号
 *
 */
public class MineUpdateMobileActivity extends BaseActivity {

    private CustomActionBar mActionBar;

    private EditText mEtUsername, mEtVerificationCode;

    private TextView mTvUpdateMobile, mTvGetVerificationCode;

    /**
     * 发送验证码间隔
     */
    private int mCount = 60;

    /**
     * Holds only the latest countdown timer, so a new countdown or onDestroy can cancel it.
     */
    private Timer mTimer;

    /**
     * Built on the thread that creates the activity, which is the main thread, so posted work may
     * touch views.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_update_mobile);

        initView();
        initActionBar();
        setListeners();

        mHandler.postDelayed(() -> {
            mEtUsername.requestFocus();
            KeyboardUtils.showSoftInput();
        }, 300);
    }

    private void setListeners() {

        mTvUpdateMobile.setOnClickListener(view -> {
            String mobile = mEtUsername.getText().toString();
            String verificationCode = mEtVerificationCode.getText().toString();

            // Only emptiness is checked here; the 11-character rule applies to the code request,
            // not to submission.
            if (TextUtils.isEmpty(mobile)) {
                ToastUtils.showShort(getString(R.string.mine_mobile_cannot_empty));
                return;
            }

            if (TextUtils.isEmpty(verificationCode)) {
                ToastUtils.showShort(getString(R.string.mine_code_cannot_empty));
                return;
            }

            // The nickname slot is sent empty and the mobile slot carries the new number; the user
            // center's nickname update fills the slots the other way round.
            DataCenter.updateUserInfo(UserInfo.uid, "", mobile,
                    verificationCode,
                    UserInfo.token, new DataCenter.DataCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean success) {
                            // false 表示签名失效（29999）
                            if (!success) {
                                checkReLogin("29999");
                                return;
                            }
                            // Success clears the stored user info before closing, the same as an
                            // expired login does.
                            UserInfoUtil.removeUserInfo();
                            ToastUtils.showShort(getString(R.string.mine_change_mobile_success));
                            finish();
                        }

                        @Override
                        public void onFailure(String errorCode) {
                            checkReLogin(errorCode);
                        }
                    });
        });

        mTvGetVerificationCode.setOnClickListener(view -> {
            String mobile = mEtUsername.getText().toString();
            // Only the length is checked, so any 11 characters pass: 12345678901 passes, while
            // 1234567890 (10 characters) is rejected.
            if (11 != mobile.length()) {
                ToastUtils.showShort(getString(R.string.mine_input_correct_mobile));
                return;
            }

            // The first request carries an empty image code; a code typed in the dialog arrives
            // later through showGraphView.
            getVerificationCode(mobile, "");
        });
    }

    /**
     * Error code 29999 is handled as an expired login: stored user info is cleared and the screen
     * closes. Any other code is shown to the user as is.
     */
    final void checkReLogin(String errorCode) {
        if ("29999".equals(errorCode)) {
            ToastUtils.showShort("登录过期，请重新登录");
            UserInfoUtil.removeUserInfo();
            finish();
            return;
        }

        ToastUtils.showShort(errorCode);
    }

    private void getVerificationCode(String mobile, String graphCode) {
        DataCenter.getVerificationCode(mobile, ConfigInfo.uuid, graphCode, new DataCenter.DataCallback<VerificationCodeModel>() {
            @Override
            public void onSuccess(VerificationCodeModel verificationCodeModel) {
                mHandler.post(() -> {
                    // The reply may arrive after the activity is gone, so views are left alone
                    // then.
                    if (isDestroyed()) return;
                    // When the reply's error code is 39999, no countdown starts; an image-code
                    // dialog is shown instead, and the request is sent again from it.
                    if ("39999".equals(verificationCodeModel.getErrorCode())) {
                        showGraphView();
                        return;
                    }

                    startCountDown();
                    ToastUtils.showShort("短信验证码已发送");
                });
            }

            @Override
            public void onFailure(String errorCode) {
                ToastUtils.showShort(errorCode);
            }
        });
    }

    private void showGraphView() {
        MineGraphCodeDialog mineGraphCodeDialog = new MineGraphCodeDialog(this);
        // The retry reads the mobile field at confirm time, so edits made while the dialog was
        // open are used.
        mineGraphCodeDialog.setOnConfirmListener(graphCode -> getVerificationCode(mEtUsername.getText().toString(), graphCode));
        mineGraphCodeDialog.show();
    }

    /**
     * Example: the task runs at once and then every 1000 ms. The first tick shows 60 and leaves
     * mCount at 59, and the tick at 59 s shows 1. The tick at 60 s finds 0, restores the button
     * and cancels, so the button stays unclickable for about 60 seconds.
     */
    private void startCountDown() {
        mCount = 60;
        // A second reply restarts the count on one timer.
        if (mTimer != null) {
            mTimer.cancel();
        }
        Timer timer = new Timer();
        mTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(() -> {
                    if (0 == mCount) {
                        mTvGetVerificationCode.setClickable(true);
                        mTvGetVerificationCode.setText(R.string.mine_get_code);
                        // Cancels the timer this task belongs to, captured locally, rather than
                        // mTimer, which a later countdown may already have replaced.
                        timer.cancel();
                        return;
                    }

                    mTvGetVerificationCode.setText(getString(R.string.mine_send_again, (mCount--)));
                    mTvGetVerificationCode.setClickable(false);
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks so no new updates are posted for views of a destroyed activity.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void initActionBar() {
        mActionBar = findViewById(R.id.action_bar);
        mActionBar.setBackVisibility(View.VISIBLE);
        mActionBar.setTitle(getString(R.string.mine_update_mobile));
    }

    private void initView() {
        mEtUsername = findViewById(R.id.et_username);
        mEtVerificationCode = findViewById(R.id.et_verification_code);
        mTvGetVerificationCode = findViewById(R.id.tv_get_verification_code);
        mTvUpdateMobile = findViewById(R.id.tv_update_mobile);
    }
}
