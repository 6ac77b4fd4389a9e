/*
 * Builds the "mine" tab: a profile header whose avatar, nickname and login prompt change with
 * login state, above a menu of entries that open other screens. onCreateView binds the views,
 * themes the header, wires the click handlers and fills in the version. onResume re-reads the
 * global UserInfo on every return, so the header reflects logins or logouts made on other screens.
 * Every navigation goes through InnerUrlUtils, which builds an inner URL from an ActivityName and
 * optional string parameters. The login and scan flows also pass a callback that receives the
 * started screen's result, and scanning asks for storage and camera permissions first.
 */
package com.zenbefen.kanxiuzhou.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.zenbefen.kanxiuzhou.constant.ActivityName;
import com.zenbefen.kanxiuzhou.global.ConfigInfo;
import com.zenbefen.kanxiuzhou.global.UserInfo;
import com.zenbefen.kanxiuzhou.mine.R;
import com.zenbefen.kanxiuzhou.util.ActivityResultUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.util.SystemUtils;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import java.util.HashMap;
import java.util.List;

/**
 * 我的
 */
public class MineFragment extends Fragment {

    /**
     * Taken from the inflated view in onCreateView and used for Glide loads, asset access and
     * navigation, so it is only valid once the view has been created.
     */
    private Context mContext;

    private ImageView mIvAvatar;
    private FrameLayout mActionBar;

    private TextView mTvVersion;

    private TextView mTvLogin;
    private TextView mTvNickname;
    private LinearLayout mLlUpdateInfo;

    // 菜单栏
    private LinearLayout mLlFavorite;
    private LinearLayout mLlBrowsingHistory;
    private RelativeLayout mRlScan;
    private RelativeLayout mRlSettings;
    /**
     * Only tinted with the theme colour in initView; it has no click handler.
     */
    private RelativeLayout mRlBackground;
    private RelativeLayout mRlFeedback;

    // 字体图标
    private TextView mTvIconFavorite;
    /**
     * Each mTvIcon* view shows a glyph from the asset icon font loaded in initIconFont rather than
     * an image.
     */
    private TextView mTvIconMessage;
    private TextView mTvIconHistory;
    private TextView mTvIconFontSize;
    private TextView mTvIconScan;
    private TextView mTvIconFeedback;
    private TextView mTvIconSettings;
    private TextView mTvIconVersion;
    private Typeface mTypeface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_main, container, false);
        // Must be set before the calls below, since initActionBar and initIconFont read mContext.
        mContext = view.getContext();
        initView(view);
        initActionBar();
        setListeners();
        setVersionInfo();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state is refreshed here rather than in onCreateView so that returning from the
        // login, user-centre or settings screens updates the header without rebuilding the view.
        setUserInfo();
    }

    private void setUserInfo() {
        // Login state is judged by a non-empty token here, while the avatar and favourite clicks
        // judge it by a non-empty uid.
        if (!TextUtils.isEmpty(UserInfo.token)) { // 已登录
            setLoginInfo();
        } else { // 未登录
            hideViewOfLogin();
            // The default avatar is reloaded with the same circular crop so a previous user's
            // picture does not stay on screen after logout.
            Glide.with(mContext).load(R.drawable.mine_avatar_default).
                    apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mIvAvatar);
        }
    }

    private void showViewOfLogin() {
        mTvLogin.setVisibility(View.GONE);
        mTvNickname.setVisibility(View.VISIBLE);
        mLlUpdateInfo.setVisibility(View.VISIBLE);
    }

    private void hideViewOfLogin() {
        mTvLogin.setVisibility(View.VISIBLE);
        mTvNickname.setVisibility(View.GONE);
        mLlUpdateInfo.setVisibility(View.GONE);
    }

    private void setLoginInfo() {
        // The signature is the cached "avatarUpdateTime" string (empty when absent), so Glide
        // builds a new cache key and refetches the same avatar URL whenever that value changes; an
        // empty avatar falls back to the bundled default drawable.
        Glide.with(mContext).load(TextUtils.isEmpty(UserInfo.avatar) ? R.drawable.mine_avatar_default : UserInfo.avatar)
                .signature(new ObjectKey(CacheDiskStaticUtils.getString("avatarUpdateTime", "")))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.drawable.mine_avatar_default)
                .error(R.drawable.mine_avatar_default).
                into(mIvAvatar);
        // The nickname is set before the logged-in views are made visible, so they never appear
        // with stale text.
        mTvNickname.setText(UserInfo.nickname);
        showViewOfLogin();
    }

    private void setListeners() {
        mRlScan.setOnClickListener(v -> {
            // Asks for storage and camera permissions together, shows the reason dialog before the
            // system prompt, and on permanent denial offers a dialog leading to the app settings;
            // both dialogs use the theme colour.
            PermissionX.init(this)
                    .permissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA)
                    .setDialogTintColor(ConfigInfo.getThemeColor(), ConfigInfo.getThemeColor())
                    .explainReasonBeforeRequest()
                    .onExplainRequestReason((ExplainScope scope, List<String> deniedList) -> scope.showRequestReasonDialog(deniedList, "扫一扫需要您同意以下权限才能正常使用", "确定", "取消"))
                    .onForwardToSettings((ForwardScope scope, List<String> deniedList) -> scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置中手动开启以下权限", "确定", "取消"))
                    .request((allGranted, grantedList, deniedList) -> {
                        // Scanning starts only when every requested permission is granted; a
                        // partial grant does nothing further.
                        if (allGranted) {
                            goToScan();
                        }
                    });
        });

        mRlSettings.setOnClickListener(v -> goSettingsActivity());

        mIvAvatar.setOnClickListener(v -> {
            // Logged-out users are sent to login instead of the user centre; favourites below
            // follow the same rule.
            if (TextUtils.isEmpty(UserInfo.uid)) { // 未登录
                goLoginActivity();
            } else { // 已登录
                goUserCenterActivity();
            }
        });

        mTvLogin.setOnClickListener(v -> goLoginActivity());

        mTvNickname.setOnClickListener(v -> goUserCenterActivity());

        mLlUpdateInfo.setOnClickListener(v -> goUserCenterActivity());

        mLlFavorite.setOnClickListener(v -> {
            if (TextUtils.isEmpty(UserInfo.uid)) {
                goLoginActivity();
            } else {
                goFavoriteActivity();
            }
        });

        mLlBrowsingHistory.setOnClickListener(v -> goBrowsingHistoryActivity());

        // Feedback opens a web page in the inner web screen; "shareable" set to "0" is passed
        // along with the page address as "shareUrl".
        mRlFeedback.setOnClickListener(v -> {
            HashMap<String, String> param = new HashMap<>();
            param.put("shareable", "0");
            param.put("shareUrl", "https://news.example/wap/suggest.html");
            InnerUrlUtils.goTo(mContext, InnerUrlUtils.createInnerUrl(ActivityName.WEB, param));
        });

    }

    private void goToScan() {
        // Starts the scan screen with a result callback; the scanned text comes back in the
        // "codedContent" extra.
        InnerUrlUtils.goTo(getActivity(), InnerUrlUtils.createInnerUrl(ActivityName.SCAN), new ActivityResultUtil.Callback() {
            @Override
            public void onResult(int code, Intent data) {
                // A null result intent is ignored with no message, while a result with empty text
                // shows a recognition-failure toast.
                if (data != null) {
                    String codedContent = data.getStringExtra("codedContent");
                    if (TextUtils.isEmpty(codedContent)) {
                        ToastUtils.showShort("二维码识别失败");
                    } else {
                        // Any non-empty scanned text is handed to the inner web screen as its
                        // "shareUrl" without further checks.
                        HashMap<String, String> param = new HashMap<>();
                        param.put("shareUrl", codedContent);
                        InnerUrlUtils.goTo(mContext, InnerUrlUtils.createInnerUrl(ActivityName.WEB, param));
                    }
                }
            }
        });
    }

    private void setVersionInfo() {
        // Fills the format placeholder in the mine_version_num string with the installed app's
        // version name.
        mTvVersion.setText(String.format(getString(R.string.mine_version_num), AppUtils.getAppVersionName()));
    }

    private void initActionBar() {
        // Top padding equal to the status-bar height pushes the bar's content below the status
        // bar; the bottom padding is kept and left and right padding become zero.
        mActionBar.setPadding(0, SystemUtils.getStatusBarHeight(mContext), 0, mActionBar.getPaddingBottom());
        // Without a configured theme colour the layout's own background stays; Color.parseColor
        // throws IllegalArgumentException for a string it cannot parse.
        if (!TextUtils.isEmpty(ConfigInfo.themeColor)) {
            mActionBar.setBackgroundColor(Color.parseColor(ConfigInfo.themeColor));
        }
    }

    private void initView(View view) {
        mIvAvatar = view.findViewById(R.id.iv_avatar);
        mActionBar = view.findViewById(R.id.action_bar);
        mTvVersion = view.findViewById(R.id.tv_version);
        mRlScan = view.findViewById(R.id.rl_scan);
        mRlSettings = view.findViewById(R.id.rl_settings);
        mTvLogin = view.findViewById(R.id.tv_login);
        mTvNickname = view.findViewById(R.id.tv_nickname);
        mLlUpdateInfo = view.findViewById(R.id.ll_update_info);
        mLlFavorite = view.findViewById(R.id.ll_favorite);
        mLlBrowsingHistory = view.findViewById(R.id.ll_history);
        mRlBackground = view.findViewById(R.id.rl_background);
        mRlFeedback = view.findViewById(R.id.rl_feedback);

        mTvIconFavorite = view.findViewById(R.id.tv_icon_favorite);
        mTvIconMessage = view.findViewById(R.id.tv_icon_message);
        mTvIconHistory = view.findViewById(R.id.tv_icon_history);
        mTvIconFontSize = view.findViewById(R.id.tv_icon_font_size);
        mTvIconScan = view.findViewById(R.id.tv_icon_scan);
        mTvIconFeedback = view.findViewById(R.id.tv_icon_feedback);
        mTvIconSettings = view.findViewById(R.id.tv_icon_settings);
        mTvIconVersion = view.findViewById(R.id.tv_icon_version);

        if (!TextUtils.isEmpty(ConfigInfo.themeColor)) {
            mRlBackground.setBackgroundColor(Color.parseColor(ConfigInfo.themeColor));
        }
        initIconFont();
    }

    private void initIconFont() {
        // Loads the icon font from the app assets once per view creation and applies it to every
        // menu icon view below.
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf");
        mTvIconFavorite.setTypeface(mTypeface);
        // setTextSize(float) takes scaled-pixel units, so the icons scale with the user's
        // font-size setting.
        mTvIconFavorite.setTextSize(25);
        mTvIconMessage.setTypeface(mTypeface);
        mTvIconMessage.setTextSize(25);
        mTvIconHistory.setTypeface(mTypeface);
        mTvIconHistory.setTextSize(25);
        mTvIconFontSize.setTypeface(mTypeface);
        mTvIconFontSize.setTextSize(20);
        mTvIconScan.setTypeface(mTypeface);
        mTvIconScan.setTextSize(20);
        mTvIconFeedback.setTypeface(mTypeface);
        mTvIconFeedback.setTextSize(18);
        mTvIconSettings.setTypeface(mTypeface);
        mTvIconSettings.setTextSize(20);
        mTvIconVersion.setTypeface(mTypeface);
        mTvIconVersion.setTextSize(20);
    }

    private void goUserCenterActivity() {
        InnerUrlUtils.goTo(getActivity(), InnerUrlUtils.createInnerUrl(ActivityName.USER_CENTER));
    }

    private void goLoginActivity() {
        // On any result from the login screen the callback calls setLoginInfo, which reads the
        // current UserInfo fields.
        InnerUrlUtils.goTo(getActivity(), InnerUrlUtils.createInnerUrl(ActivityName.LOGIN), new ActivityResultUtil.Callback() {
            @Override
            public void onResult(int code, Intent data) {
                setLoginInfo();
            }
        });
    }

    private void goSettingsActivity() {
        InnerUrlUtils.goTo(getActivity(), InnerUrlUtils.createInnerUrl(ActivityName.SETTINGS));
    }

    private void goFavoriteActivity() {
        HashMap<String, String> param = new HashMap<>();
        param.put("dataType", "dataTypeCollect");
        // The list screen receives the uid and token as plain string parameters, along with its
        // title and the flag that enables edit mode.
        param.put("uid", UserInfo.uid);
        param.put("token", UserInfo.token);
        param.put("actionBarTitle", "我的收藏");
        param.put("enableEditMode", "1");
        InnerUrlUtils.goTo(getActivity(), InnerUrlUtils.createInnerUrl(ActivityName.MIX_LIST, param));
    }

    private void goBrowsingHistoryActivity() {
        InnerUrlUtils.goTo(getActivity(), InnerUrlUtils.createInnerUrl(ActivityName.BROWSING_HISTORY));
    }


}
