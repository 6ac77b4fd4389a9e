/*
 * Registers a new account by phone number, SMS verification code and password, then saves the
 * returned user and finishes with RESULT_OK. Tapping the code button requests an SMS. If the
 * reply's error code is "39999", a graphic-code dialog opens and its input goes back through the
 * same request; otherwise a 60-second countdown starts on a Timer whose ticks are posted to a
 * main-thread Handler. Before calling DataCenter.register, the register button checks the two
 * passwords and the agreement checkbox. The agreement text holds two clickable spans that open the
 * CUSTOM page with type "0" or "1", and back navigation reports RESULT_CANCELED.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zenbefen.kanxiuzhou.constant.ActivityName;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.global.ConfigInfo;
import com.zenbefen.kanxiuzhou.mine.R;
import com.zenbefen.kanxiuzhou.model.UserModel;
import com.zenbefen.kanxiuzhou.model.VerificationCodeModel;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.util.UserInfoUtil;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;
import com.zenbefen.kanxiuzhou.view.MineGraphCodeDialog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MineRegisterActivity extends BaseActivity {

    private TextView mTvGetVerificationCode;
    private EditText mEtUsername;
    private TextView mTvRegister;
    private EditText mEtVerificationCode;
    private CustomActionBar mActionBar;
    private ImageView mIvAgreement;
    private TextView mTvAgreement;
    private EditText mEtPassword;
    private EditText mEtConfirmPassword;

    /**
     * Whether the agreement box is ticked; starts false, is flipped only by the checkbox image,
     * and registration is refused while it is false.
     */
    private boolean mIsChecked;
    /**
     * Seconds left in the resend countdown; reset to 60 on each successful code request and
     * lowered once per timer tick.
     */
    private int mCount = 60;
    /**
     * The one live countdown timer; replaced on each restart and cancelled in onDestroy.
     */
    private Timer mTimer;
    /**
     * Created during construction on the main thread, so it posts to the main looper; timer ticks
     * and network replies go through it before touching views.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_register);
        initView();
        initActionBar();
        setListeners();

        // Focus and the soft keyboard are requested 300 ms after the views are set up, not
        // directly inside onCreate.
        mHandler.postDelayed(() -> {
            mEtUsername.requestFocus();
            KeyboardUtils.showSoftInput();
        }, 300);
    }

    private void setListeners() {
        // An empty phone number is rejected before any request; this first request always sends an
        // empty graphic code.
        mTvGetVerificationCode.setOnClickListener(view -> {
            String mobile = mEtUsername.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                ToastUtils.showShort(getString(R.string.mine_mobile_cannot_empty));
                return;
            }
            getVerificationCode(mobile, "");
        });

        mTvRegister.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(this);
            String mobile = mEtUsername.getText().toString();
            String password = mEtPassword.getText().toString();
            String confirmPassword = mEtConfirmPassword.getText().toString();
            String code = mEtVerificationCode.getText().toString();

            // An empty password, or one that differs from the confirmation, stops here with a
            // mismatch toast; the phone number and code are sent as typed.
            if (TextUtils.isEmpty(password) || !password.equals(confirmPassword)) {
                ToastUtils.showShort("两次密码不一致");
                return;
            }

            // Checked after the passwords, so a password mismatch is reported before a missing
            // agreement tick.
            if (!mIsChecked) {
                ToastUtils.showShort(getString(R.string.mine_unchecked));
                return;
            }

            DataCenter.register(mobile, password, code, ConfigInfo.uuid, new DataCenter.DataCallback<UserModel>() {
                @Override
                public void onSuccess(UserModel userModel) {
                    ToastUtils.showShort("注册成功");
                    // The user is saved before setResult and finish, so the data is stored by the
                    // time RESULT_OK is delivered.
                    UserInfoUtil.saveUserInfo(userModel);
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(String msg) {
                    ToastUtils.showShort(msg);
                }
            });
        });

        // Each tap flips mIsChecked and swaps the image to match, keeping the flag and the picture
        // in step.
        mIvAgreement.setOnClickListener(v -> {
            if (mIsChecked) {
                mIvAgreement.setImageResource(R.drawable.mine_register_uncheck);
                mIsChecked = false;
            } else {
                mIvAgreement.setImageResource(R.drawable.mine_register_checked);
                mIsChecked = true;
            }
        });
    }

    /**
     * Requests an SMS code for the number; graphCode is empty on the first try and holds the
     * user's text when called again from the graphic-code dialog.
     */
    private void getVerificationCode(String mobile, String graphCode) {
        DataCenter.getVerificationCode(mobile, ConfigInfo.uuid, graphCode, new DataCenter.DataCallback<VerificationCodeModel>() {
            @Override
            public void onSuccess(VerificationCodeModel verificationCodeModel) {
                mHandler.post(() -> {
                    // A reply that arrives after the screen is closed is ignored.
                    if (isDestroyed()) return;
                    // Error code "39999" asks for a graphic code instead of starting the
                    // countdown; any other code in a successful reply is treated as sent.
                    if ("39999".equals(verificationCodeModel.getErrorCode())) {
                        showGraphView();
                    } else {
                        startCountDown();
                        ToastUtils.showShort("短信验证码已发送");
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    private void showGraphView() {
        MineGraphCodeDialog mineGraphCodeDialog = new MineGraphCodeDialog(this);
        // Each confirm re-reads the current phone field and retries; a repeated "39999" reply
        // opens a fresh dialog.
        mineGraphCodeDialog.setOnConfirmListener(msg -> {
            getVerificationCode(mEtUsername.getText().toString(), msg);
        });
        mineGraphCodeDialog.show();
    }

    private void startCountDown() {
        mCount = 60;
        // A second reply restarts the count on one timer.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Held in a final local, so each tick cancels its own timer even after mTimer points to a
        // newer one.
        final Timer timer = new Timer();
        mTimer = timer;
        // Runs at once and then every 1000 ms on the Timer thread, so all view work is posted to
        // mHandler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(() -> {
                    // Example: the first tick shows 60 and leaves 59; the tick after the one
                    // showing 1 finds 0, re-enables the button and stops, so 61 ticks span about
                    // 60 seconds.
                    if (mCount == 0) {
                        mTvGetVerificationCode.setClickable(true);
                        mTvGetVerificationCode.setText(R.string.mine_get_code);
                        timer.cancel();
                        return;
                    }
                    // The post-decrement shows the current value before lowering it; the button
                    // stays unclickable for the whole count.
                    mTvGetVerificationCode.setText(getString(R.string.mine_send_again, mCount--));
                    mTvGetVerificationCode.setClickable(false);
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a countdown that is still running, so no more ticks are posted after the views are
        // gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void initActionBar() {
        mActionBar.setBackVisibility(View.VISIBLE);
        mActionBar.setTitle(getString(R.string.mine_action_bar_register));
        mActionBar.setBackClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    private void initView() {
        mTvGetVerificationCode = findViewById(R.id.tv_get_verification_code);
        mEtUsername = findViewById(R.id.et_username);
        mTvRegister = findViewById(R.id.tv_register);
        mEtVerificationCode = findViewById(R.id.et_verification_code);
        mActionBar = findViewById(R.id.action_bar);
        mIvAgreement = findViewById(R.id.iv_agreement);
        mTvAgreement = findViewById(R.id.tv_agreement);
        mEtPassword = findViewById(R.id.et_password);
        mEtConfirmPassword = findViewById(R.id.et_confirm_password);
        initAgreement();
    }

    private void initAgreement() {
        // Builds the agreement sentence with the two bracketed titles colored in the theme color
        // and clickable.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append("《用户协议》和《隐私政策》");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.mine_colorTheme));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.mine_colorTheme));
        // Offsets index the title string before the prefix is added: 0–6 covers the first
        // six-character bracketed title, index 6 is the joining character, and 7–13 covers the
        // second title.
        spanBuilder.setSpan(foregroundColorSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(foregroundColorSpan2, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan startAgreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                HashMap<String, String> extraMap = new HashMap<>();
                extraMap.put("type", "0");
                InnerUrlUtils.goTo(MineRegisterActivity.this, InnerUrlUtils.createInnerUrl(ActivityName.CUSTOM, extraMap));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Drops the default link underline, leaving only the theme color.
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan startPolicy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                HashMap<String, String> extraMap = new HashMap<>();
                extraMap.put("type", "1");
                InnerUrlUtils.goTo(MineRegisterActivity.this, InnerUrlUtils.createInnerUrl(ActivityName.CUSTOM, extraMap));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spanBuilder.setSpan(startAgreement, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(startPolicy, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Inserting at 0 shifts the exclusive spans right by the prefix's 7 characters without
        // widening them, so they end at 7–13 and 14–20 and still cover only the titles.
        spanBuilder.insert(0, "我已阅读并同意");
        mTvAgreement.setText(spanBuilder);
        // Without LinkMovementMethod the clickable spans get no taps; the transparent highlight
        // hides the press background.
        mTvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        mTvAgreement.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The cancel result is set before the default back handling runs.
            setResult(RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }
}
