/*
 * Builds a title bar from a fixed layout of back, close, logo, title, scan, more, register,
 * search, save and manage controls, and exposes setters that pass visibility, text, color and
 * click listeners to those child views. The constructor inflates and looks up the children first,
 * then installs default listeners, so every setter depends on that lookup having run. Back and
 * close finish the hosting Activity by default. The background takes ConfigInfo.themeColor when it
 * is non-empty.
 */
package com.zenbefen.kanxiuzhou.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.zenbefen.kanxiuzhou.base.R;
import com.zenbefen.kanxiuzhou.global.ConfigInfo;
import com.zenbefen.kanxiuzhou.util.SystemUtils;

public class CustomActionBar extends FrameLayout {

    private ImageView mIvBack;
    private TextView mTvClose;
    private ImageView mIvLogo;
    public ImageView mIvMore;
    private TextView mTvTitle;
    public ImageView mIvScan;
    private TextView mTvRegister;
    private ImageView mIvSearch;
    private Context mContext;
    /**
     * Set only when the constructing context is itself an Activity. With any other context, such
     * as a wrapper, it stays null and the default back and close clicks do nothing.
     */
    private Activity mActivity;
    private ImageView mIvSave;
    private TextView mTvManage;

    public CustomActionBar(Context context) {
        this(context, null);
    }

    public CustomActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before setListeners, because setListeners dereferences mIvBack and
     * mTvClose, which are only assigned by the lookups in initView.
     */
    public CustomActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        if (context instanceof Activity){
            this.mActivity = (Activity) mContext;
        }
        initView();
        setListeners();
    }

    /**
     * Takes a color int, not a drawable, and replaces any theme color applied during initView.
     */
    public void setBackground(int color){
        setBackgroundColor(color);
    }

    /**
     * Alpha follows View.setAlpha: 0 is fully transparent and 1 is opaque.
     */
    public void setTitleAlpha(float alpha){
        mTvTitle.setAlpha(alpha);
    }

    public void setTitleColor(int color){
        mTvTitle.setTextColor(color);
    }

    public void setTitle(String title){
        mTvTitle.setText(title);
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE, like the other visibility setters here.
     */
    public void setTitleVisibility(int visibility){
        mTvTitle.setVisibility(visibility);
    }

    public void setScanVisibility(int visibility){
        mIvScan.setVisibility(visibility);
    }

    public void setScanClickListener(OnClickListener listener){
        mIvScan.setOnClickListener(listener);
    }

    public void setRegisterVisibility(int visibility){
        mTvRegister.setVisibility(visibility);
    }

    public void setRegisterClickListener(OnClickListener listener){
        mTvRegister.setOnClickListener(listener);
    }

    public void setRegisterTextColor(int color){
        mTvRegister.setTextColor(color);
    }

    public void setMoreVisibility(int visibility){
        mIvMore.setVisibility(visibility);
    }

    public void setMoreClickListener(OnClickListener listener){
        mIvMore.setOnClickListener(listener);
    }

    /**
     * A view holds a single click listener, so this replaces the default finish-the-Activity
     * behavior installed by setListeners.
     */
    public void setBackClickListener(OnClickListener listener){
        mIvBack.setOnClickListener(listener);
    }

    public void setBackVisibility(int visibility){
        mIvBack.setVisibility(visibility);
    }

    /**
     * src is a drawable resource id.
     */
    public void setBackImageResource(int src){
        mIvBack.setImageResource(src);
    }


    public void setCloseVisibility(int visibility){
        mTvClose.setVisibility(visibility);
    }

    /**
     * Replaces the default finish behavior, as setBackClickListener does for the back icon.
     */
    public void setCloseClickListener(OnClickListener listener){
        mTvClose.setOnClickListener(listener);
    }

    public void setLogoVisibility(int visibility){
        mIvLogo.setVisibility(visibility);
    }

    public void setSearchVisibility(int visibility){
        mIvSearch.setVisibility(visibility);
    }

    public void setSearchClickListener(OnClickListener listener){
        mIvSearch.setOnClickListener(listener);
    }

    public void setSaveClickListener(OnClickListener listener){
        mIvSave.setOnClickListener(listener);
    }

    public void setSaveVisibility(int visibility){
        mIvSave.setVisibility(visibility);
    }


    public void setManageVisibility(int visibility){
        mTvManage.setVisibility(visibility);
    }

    public void setManageText(String text){
        mTvManage.setText(text);
    }

    public void setManageClickListener(OnClickListener listener){
        mTvManage.setOnClickListener(listener);
    }

    /**
     * Default behavior for back and close is to finish mActivity when it exists.
     */
    private void setListeners() {
        mIvBack.setOnClickListener(v -> {
            if (mActivity != null) {
                mActivity.finish();
            }
        });
        mTvClose.setOnClickListener(v -> {
            if (mActivity != null){
                mActivity.finish();
            }
        });
    }

    private void initView() {
        // Inflating with this as root attaches the layout's children directly under this
        // FrameLayout. findViewById then searches them, and a missing id leaves the matching field
        // null.
        LayoutInflater.from(mContext).inflate(R.layout.base_layout_action_bar, this);
        mIvBack = findViewById(R.id.iv_back);
        mTvClose = findViewById(R.id.tv_close);
        mTvTitle = findViewById(R.id.tv_title);
        mIvScan = findViewById(R.id.iv_scan);
        mIvMore = findViewById(R.id.iv_more);
        mTvRegister = findViewById(R.id.tv_register);
        mIvLogo = findViewById(R.id.iv_logo);
        mIvSearch = findViewById(R.id.iv_search);
        mIvSave = findViewById(R.id.iv_save);
        mTvManage = findViewById(R.id.tv_manage);
        // Leave room for the status bar above the action bar content
        setPadding(0, SystemUtils.getStatusBarHeight(mContext), 0, ConvertUtils.dp2px(2));
        // The theme color is read once, at construction, so later changes to ConfigInfo.themeColor
        // do not recolor existing bars. Color.parseColor accepts forms like #RRGGBB or #AARRGGBB
        // and throws IllegalArgumentException on anything unparseable.
        if (!TextUtils.isEmpty(ConfigInfo.themeColor)) {
            setBackgroundColor(Color.parseColor(ConfigInfo.themeColor));
        }

    }
}
