/*
 * Runs login with a phone number and an SMS code. Tapping the code button asks DataCenter for a
 * code. If the reply's error code is 39999, a graph-code dialog opens, and confirming it repeats
 * the request with that code. Any other successful reply starts a 60-second countdown on the
 * button. Login is refused until the number, the code and the agreement checkbox are all filled
 * in; then DataCenter.login is called with the "sms" type, and a successful reply stores the user
 * and finishes with RESULT_OK. The register and password-login screens are opened for a result,
 * and a RESULT_OK from either is passed up to this screen's caller.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zenbefen.kanxiuzhou.constant.ActivityName;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.global.ConfigInfo;
import com.zenbefen.kanxiuzhou.mine.R;
import com.zenbefen.kanxiuzhou.model.UserModel;
import com.zenbefen.kanxiuzhou.model.VerificationCodeModel;
import com.zenbefen.kanxiuzhou.util.ActivityResultUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.util.UserInfoUtil;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;
import com.zenbefen.kanxiuzhou.view.MineGraphCodeDialog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码登录页面
 */
public class MineLoginActivity extends BaseActivity {
    private EditText mEtUsername;
    private EditText mEtCode;
    private TextView mTvGetVerificationCode;
    private TextView mTvLogin;
    private TextView mTvLoginByPassword;
    private CustomActionBar mActionBar;
    private TextView mTvTips;
    private ImageView mIvAgreement;
    /**
     * Agreement state, toggled by the checkbox image; login() returns early while it is false.
     */
    private boolean mIsChecked = false;
    /**
     * Countdown timer, replaced on each successful send and cancelled when the count reaches zero
     * or the activity is destroyed.
     */
    private Timer mTimer;
    /**
     * Seconds shown on the code button; reset to 60 at each start and decremented once per tick.
     */
    private int mCount = 60;
    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity; Timer
     * ticks and code-request replies are posted through it before views are touched.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the other setup steps because each of them uses the views it
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_login);
        initView();
        initActionBar();
        initTips();
        setListeners();
        showInputKeyboard();
    }

    private void initActionBar() {
        BarUtils.setStatusBarLightMode(this, true);
        mActionBar.setBackground(Color.WHITE);
        mActionBar.setBackVisibility(View.VISIBLE);
        mActionBar.setBackImageResource(R.drawable.mine_back_arrow_black);
        // The register entry is hidden on this screen; the password screen shows it.
        mActionBar.setRegisterVisibility(View.GONE);
        mActionBar.setTitle(getString(R.string.mine_login));
        mActionBar.setTitleColor(Color.BLACK);
        mActionBar.setRegisterTextColor(Color.BLACK);
        // The register screen opens for a result; only RESULT_OK closes this screen too, passing
        // the success on to whoever opened it.
        mActionBar.setRegisterClickListener(view ->
                InnerUrlUtils.goTo(MineLoginActivity.this,
                        InnerUrlUtils.createInnerUrl(ActivityName.REGISTER), new ActivityResultUtil.Callback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                if (resultCode == RESULT_OK) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        }));
        // The back arrow reports a cancel, so the caller can tell it apart from a finished login.
        mActionBar.setBackClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    private void setListeners() {
        mTvGetVerificationCode.setOnClickListener(view -> {
            mEtCode.requestFocus();
            // The first request always sends an empty graph code; a graph code is added only after
            // the server asks for one.
            getVerificationCode(mEtUsername.getText().toString(), "");
        });
        mTvLogin.setOnClickListener(view -> {
            login();
        });
        mTvLoginByPassword.setOnClickListener(view -> {
            // Password login returns RESULT_OK on success, which is relayed here; its switch-back
            // link returns RESULT_CANCELED and leaves this screen open.
            InnerUrlUtils.goTo(this,
                    InnerUrlUtils.createInnerUrl(ActivityName.LOGIN_BY_PASSWORD),
                    new ActivityResultUtil.Callback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            if (resultCode == RESULT_OK) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
        });

        // Changes the image and mIsChecked together, so the picture matches the state that login()
        // reads.
        mIvAgreement.setOnClickListener(view -> {
            if (mIsChecked) {
                mIvAgreement.setImageResource(R.drawable.mine_register_uncheck);
                mIsChecked = false;
            } else {
                mIvAgreement.setImageResource(R.drawable.mine_register_checked);
                mIsChecked = true;
            }
        });
    }

    private void login() {
        // The checks run in order (number, code, agreement); the first failure shows its toast and
        // stops, and the request is sent only when all three pass.
        String username = mEtUsername.getText().toString();
        String code = mEtCode.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showShort(getString(R.string.mine_mobile_cannot_empty));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort(getString(R.string.mine_code_cannot_empty));
            return;
        }
        if (!mIsChecked) {
            ToastUtils.showShort(getString(R.string.mine_unchecked));
            return;
        }
        // The "sms" type marks the second argument as an SMS code; the password screen makes the
        // same call with "pwd".
        DataCenter.login(username, code, "sms", ConfigInfo.uuid, new DataCenter.DataCallback<UserModel>() {
            @Override
            public void onSuccess(UserModel model) {
                saveLoginInfo(model);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.showShort(message);
            }
        });
    }

    private void getVerificationCode(String username, String graphCode) {
        // graphCode is empty on the first try and holds the dialog's input on the retry.
        DataCenter.getVerificationCode(username, ConfigInfo.uuid, graphCode, new DataCenter.DataCallback<VerificationCodeModel>() {
            @Override
            public void onSuccess(VerificationCodeModel model) {
                // Handling is posted through mHandler and skipped once the activity is destroyed,
                // because it touches views and may open a dialog.
                mHandler.post(() -> {
                    if (isDestroyed()) return;
                    // A reply with errorCode "39999" starts no countdown; instead the dialog's
                    // confirm calls this method again with the typed graph code.
                    if ("39999".equals(model.getErrorCode())) {
                        // 需要图形验证码
                        showGraphView();
                    } else {
                        // 短信验证码发送成功，开始计时
                        startCountDown();
                        ToastUtils.showShort("短信验证码已发送");
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.showShort(message);
            }
        });
    }

    private void showGraphView() {
        MineGraphCodeDialog dialog = new MineGraphCodeDialog(this);
        // The phone number is read again at confirm time, so an edit made while the dialog is open
        // is used.
        dialog.setOnConfirmListener(code -> getVerificationCode(mEtUsername.getText().toString(), code));
        dialog.show();
    }

    private void startCountDown() {
        mCount = 60;
        // A second reply restarts the count on one timer.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The task runs at once and then every 1000 ms on the Timer's own thread, which is why
        // each tick posts to mHandler.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(() -> {
                    mEtCode.requestFocus();
                    // The button is disabled on every tick, so it cannot request another code
                    // while counting.
                    mTvGetVerificationCode.setClickable(false);
                    // The value is shown before it is decremented. The first tick shows 60; the
                    // sixtieth tick, about 59 seconds in, shows 1 and leaves mCount at 0, which
                    // restores the button and stops the timer.
                    mTvGetVerificationCode.setText(getString(R.string.mine_send_again, mCount--));
                    if (mCount == 0) {
                        mTvGetVerificationCode.setClickable(true);
                        mTvGetVerificationCode.setText(R.string.mine_get_code);
                        mTimer.cancel();
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so that none post view updates after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void saveLoginInfo(UserModel userModel) {
        UserInfoUtil.saveUserInfo(userModel);
    }

    private void showInputKeyboard() {
        // Focus and keyboard are deferred by 300 ms after onCreate rather than requested during
        // it.
        mHandler.postDelayed(() -> {
            mEtUsername.requestFocus();
            KeyboardUtils.showSoftInput();
        }, 300);
    }

    private void initTips() {
        // Spans are set on the bare link text before the prefix is added, so offsets count from 0:
        // 《用户协议》 covers 0–6, 和 sits at 6, and 《隐私政策》 covers 7–13.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append("《用户协议》和《隐私政策》");
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.mine_colorTheme));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.mine_colorTheme));
        stringBuilder.setSpan(colorSpan1, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(colorSpan2, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(MineLoginActivity.this);
                HashMap<String, String> params = new HashMap<>();
                // The first link sends type "0" and the second sends "1"; both open the same
                // CUSTOM page.
                params.put("type", "0");
                InnerUrlUtils.goTo(MineLoginActivity.this, InnerUrlUtils.createInnerUrl(ActivityName.CUSTOM, params));
            }

            // Overriding without calling super drops both the underline and the default link
            // color, leaving the theme-colored ForegroundColorSpan to set the color.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(MineLoginActivity.this);
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "1");
                InnerUrlUtils.goTo(MineLoginActivity.this, InnerUrlUtils.createInnerUrl(ActivityName.CUSTOM, params));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The seven-character insert at 0 shifts every span, since EXCLUSIVE_EXCLUSIVE spans do
        // not take in text inserted at their start; the links end up at 7–13 and 14–20.
        stringBuilder.insert(0, "我已阅读并同意");

        mTvTips.setText(stringBuilder);
        // LinkMovementMethod is what lets taps reach the ClickableSpan onClick methods; the
        // transparent highlight hides the press background.
        mTvTips.setMovementMethod(LinkMovementMethod.getInstance());
        mTvTips.setHighlightColor(Color.TRANSPARENT);
    }

    private void initView() {
        mEtUsername = findViewById(R.id.et_username);
        mTvGetVerificationCode = findViewById(R.id.tv_get_code);
        mTvLogin = findViewById(R.id.tv_login);
        mEtCode = findViewById(R.id.et_code);
        mActionBar = findViewById(R.id.action_bar);
        mTvLoginByPassword = findViewById(R.id.tv_login_by_password);
        mTvTips = findViewById(R.id.tv_tips);
        mIvAgreement = findViewById(R.id.iv_agreement);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back only records the cancel result; super still handles the key and closes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Closing paths that call finish (back arrow, login success, relayed results) come through
        // here, so the keyboard is hidden whichever of them closes the screen.
        KeyboardUtils.hideSoftInput(this);
        super.finish();
    }
}
