/*
 * Runs login with a phone number and a password. The login button hides the keyboard, requires
 * both fields and calls DataCenter.login with the "pwd" type. On success, the user's uid,
 * nickname, avatar and token are written to the disk cache and to UserInfo, and the screen
 * finishes with RESULT_OK. The link back to code login, the back arrow and hardware back all
 * finish with RESULT_CANCELED, so only a completed login or registration reports success to the
 * opener. The agreement text here is a notice with links; there is no checkbox gating login.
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
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zenbefen.kanxiuzhou.constant.ActivityName;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.global.ConfigInfo;
import com.zenbefen.kanxiuzhou.global.UserInfo;
import com.zenbefen.kanxiuzhou.mine.R;
import com.zenbefen.kanxiuzhou.model.UserModel;
import com.zenbefen.kanxiuzhou.util.ActivityResultUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;

import java.util.HashMap;

public class MineLoginByPasswordActivity extends BaseActivity {
    private CustomActionBar mActionBar;
    private EditText mEtUsername;
    private EditText mEtPassword;
    private TextView mTvLogin;
    private TextView mTvTips;
    private TextView mTvLoginByVerificationCode;
    /**
     * Used only to delay focusing the username field and showing the keyboard.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_login_by_password);
        initView();
        initActionBar();
        initTips();
        setListeners();
        showInputKeyboard();
    }

    private void setListeners() {
        mTvLogin.setOnClickListener(view -> login());

        // Returns RESULT_CANCELED so that the code-login screen which opened this one stays open
        // instead of finishing along with it.
        mTvLoginByVerificationCode.setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    private void initTips() {
        // Link offsets count from 0 on the bare text: 《用户协议》 covers 0–6, 和 sits at 6, and 《隐私政策》
        // covers 7–13.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append("《用户协议》和《隐私政策》");
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.mine_colorTheme));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.mine_colorTheme));
        stringBuilder.setSpan(colorSpan1, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(colorSpan2, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(MineLoginByPasswordActivity.this);
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "0");
                InnerUrlUtils.goTo(MineLoginByPasswordActivity.this, InnerUrlUtils.createInnerUrl(ActivityName.CUSTOM, params));
            }

            // With no super call, neither the underline nor the default link color is drawn; the
            // ForegroundColorSpan supplies the color.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(MineLoginByPasswordActivity.this);
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "1");
                InnerUrlUtils.goTo(MineLoginByPasswordActivity.this, InnerUrlUtils.createInnerUrl(ActivityName.CUSTOM, params));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The seven-character prefix pushes both link spans to 7–13 and 14–20, because text
        // inserted at an EXCLUSIVE_EXCLUSIVE span's start stays outside it.
        stringBuilder.insert(0, "登录即表示同意");

        mTvTips.setText(stringBuilder);
        // Without LinkMovementMethod, taps on the ClickableSpan links would not reach onClick.
        mTvTips.setMovementMethod(LinkMovementMethod.getInstance());
        mTvTips.setHighlightColor(Color.TRANSPARENT);
    }

    private void login() {
        // The keyboard is hidden before validation, so it is gone even when a toast rejects the
        // input.
        KeyboardUtils.hideSoftInput(this);
        String username = mEtUsername.getText().toString();
        String password = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showShort(getString(R.string.mine_mobile_cannot_empty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(getString(R.string.mine_password_empty));
            return;
        }
        // "pwd" marks the second argument as a password; the code screen makes the same call with
        // "sms".
        DataCenter.login(username, password, "pwd", ConfigInfo.uuid, new DataCenter.DataCallback<UserModel>() {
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

    /**
     * 保存用户信息
     */
    private void saveLoginInfo(UserModel userModel) {
        // The values go to the disk cache first and then to the in-memory UserInfo fields;
        // loginTime is the current epoch milliseconds stored as a decimal string.
        String uid = userModel.getUid();
        String nickname = userModel.getNickname();
        String avatar = userModel.getAvatar();
        String token = userModel.getToken();
        CacheDiskStaticUtils.put("uid", uid);
        CacheDiskStaticUtils.put("nickname", nickname);
        CacheDiskStaticUtils.put("avatar", avatar);
        CacheDiskStaticUtils.put("token", token);
        CacheDiskStaticUtils.put("loginTime", System.currentTimeMillis() + "");
        // The UserInfo fields give the running process the same values without reading the cache
        // again.
        UserInfo.uid = uid;
        UserInfo.nickname = nickname;
        UserInfo.avatar = avatar;
        UserInfo.token = token;
    }

    private void initActionBar() {
        BarUtils.setStatusBarLightMode(this, true);
        mActionBar.setBackground(Color.WHITE);
        mActionBar.setBackImageResource(R.drawable.mine_back_arrow_black);
        mActionBar.setBackVisibility(View.VISIBLE);
        // Register is shown here, unlike on code login; a RESULT_OK from it is passed up and
        // closes this screen.
        mActionBar.setRegisterVisibility(View.VISIBLE);
        mActionBar.setTitle(getString(R.string.mine_login));
        mActionBar.setTitleColor(Color.BLACK);
        mActionBar.setRegisterClickListener(view ->
                InnerUrlUtils.goTo(MineLoginByPasswordActivity.this, InnerUrlUtils.createInnerUrl(ActivityName.REGISTER), new ActivityResultUtil.Callback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }));
        // The back arrow reports RESULT_CANCELED, as hardware back does in onKeyDown.
        mActionBar.setBackClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    private void showInputKeyboard() {
        // Focus and keyboard wait 300 ms after onCreate.
        mHandler.postDelayed(() -> {
            mEtUsername.requestFocus();
            KeyboardUtils.showSoftInput();
        }, 300);
    }

    private void initView() {
        mActionBar = findViewById(R.id.action_bar);
        mEtUsername = findViewById(R.id.et_username);
        mEtPassword = findViewById(R.id.et_password);
        mTvLogin = findViewById(R.id.tv_login);
        mTvTips = findViewById(R.id.tv_tips);
        mTvLoginByVerificationCode = findViewById(R.id.tv_login_by_verification_code);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the cancel result is recorded here; super still handles the key and closes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }
}
