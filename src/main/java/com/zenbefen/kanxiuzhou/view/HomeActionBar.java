/*
 * Collapsing home header whose child views move as onOffsetChanged is fed a scroll offset: the
 * background, logo and scan button slide up, and the search box slides right and up beside the tab
 * bar. The movement distances are measured lazily on the first offset call, once the layout has
 * sizes. The remaining methods load images through Glide with bundled placeholders and restyle the
 * search box's GradientDrawable background.
 */
package com.zenbefen.kanxiuzhou.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.zenbefen.kanxiuzhou.home.R;
import com.zenbefen.kanxiuzhou.util.DisplayUtils;
import com.zenbefen.kanxiuzhou.util.SystemUtils;

/**
 * @description 自定义HomeActionBar
 */
public class HomeActionBar extends FrameLayout {

    private ImageView mIvBg;
    private TabLayout mTabLayout;
    private TextView mTvSearch;
    private ImageView mIvLogo;
    private ImageView mIvScan;
    private FrameLayout mFlSearch;
    private Context mContext;
    private View mView;
    /**
     * The five fields below hold distances measured once on the first onOffsetChanged call and
     * reused for every later offset.
     */
    private int mDeltaX;
    private float mDeltaY;
    private float mDeltaWidth;
    private float mTabLayoutDeltaX;

    private boolean mIsInit;

    public HomeActionBar(@NonNull Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public HomeActionBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public HomeActionBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.home_action_bar, this, true);
        mTvSearch = mView.findViewById(R.id.tv_search);
        mIvScan = mView.findViewById(R.id.iv_scan);
        mTabLayout = mView.findViewById(R.id.tab_layout);
        mIvBg = mView.findViewById(R.id.iv_bg);
        mIvLogo = mView.findViewById(R.id.iv_logo);
        mFlSearch = mView.findViewById(R.id.fl_search);
    }

    public void onOffsetChanged(int offset) {
        // Measurement is deferred to the first offset call because widths and positions are only
        // known after layout.
        if (!mIsInit) {
            mIsInit = true;
            //宽高等数据初始化
            setMinimumHeight(mTabLayout.getHeight() + SystemUtils.getStatusBarHeight(getContext()));
            // Horizontal travel that brings the search box's right edge to 15dp from the bar's
            // right edge.
            mDeltaX = getWidth() - mTvSearch.getRight() - ConvertUtils.dp2px(15);
            mDeltaY = mTabLayout.getTop() - mFlSearch.getTop() + ConvertUtils.dp2px(2);
            // How much the search box can shrink, from its laid-out width down to its minimum
            // width; applied as left padding on its container.
            mDeltaWidth = mTvSearch.getWidth() - mTvSearch.getMinimumWidth();
            mTabLayoutDeltaX = mTvSearch.getMinimumWidth() + ConvertUtils.dp2px(30);
        }
        //HomeActionBar滑动比例
        float fraction = -offset / (float) (getHeight() - getMinimumHeight());
        //背景、logo、扫一扫按滑动比例上移，最多上移一个状态栏高度
        float translationY = -SystemUtils.getStatusBarHeight(getContext()) * fraction;
        mIvBg.setTranslationY(translationY);
        mIvLogo.setTranslationY(translationY);
        mIvScan.setTranslationY(translationY);
        //常态时，搜索框和分类栏具有一定间距，小态时两者粘联在一起
        if (fraction <= 0.5) {
            //搜索框向右平移直到和屏幕右边界具有一定间距
            mTvSearch.setTranslationX(mDeltaX * fraction / 0.5f);
            mFlSearch.setPadding((int) (mDeltaWidth * fraction / 0.5f), 0, 0, 0);
        } else {
            mTvSearch.setTranslationX(mDeltaX);
            mFlSearch.setPadding((int) mDeltaWidth, 0, 0, 0);
        }
        //搜索框向上平移和分类栏持平
        mTvSearch.setTranslationY(mDeltaY * fraction);
        //分类栏右侧留出搜索框的位置
        mTabLayout.setPadding(mTabLayout.getPaddingLeft(), mTabLayout.getPaddingTop(), (int) (mTabLayoutDeltaX * fraction), mTabLayout.getPaddingBottom());
    }

    //设置背景
    public void setBackground(String url) {
        // Same drawable for placeholder and error, so a failed load still shows the default
        // background.
        Glide.with(getContext()).load(url).placeholder(R.drawable.home_action_bar_bg).error(R.drawable.home_action_bar_bg).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                //获取图片高宽比
                float ratio = resource.getIntrinsicHeight() / (float) resource.getIntrinsicWidth();
                //适配屏幕宽高
                ViewGroup.LayoutParams lp = mIvBg.getLayoutParams();
                // Scales the image to the screen width while keeping its aspect ratio. For
                // example, a 750x400 image gives ratio 0.533, so a 1080px-wide screen gets a
                // height of about 576px. The bar then gets that height plus 47dp for the row below
                // it. The context must be an Activity.
                lp.height = (int) (DisplayUtils.getScreenWidth((Activity) mContext) * ratio);
                mView.getLayoutParams().height = lp.height + ConvertUtils.dp2px(47);
                Glide.with(mContext).load(resource).into(mIvBg);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    //设置logo
    public void setLogoImage(String url) {
        Glide.with(getContext()).load(url).placeholder(R.drawable.home_action_bar_logo).error(R.drawable.home_action_bar_logo).into(mIvLogo);
    }

    //设置搜索框图标
    public void setSearchImage(String url) {
        Glide.with(getContext()).load(url).placeholder(R.drawable.home_search_new).error(R.drawable.home_search_new).into(new CustomTarget<Drawable>() {

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                //更新drawable
                resource.setBounds(0, 0, resource.getMinimumWidth(), resource.getMinimumHeight());
                mTvSearch.setCompoundDrawables(null, null, resource, null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    //设置扫一扫
    public void setScanImage(String url) {
        Glide.with(getContext()).load(url).placeholder(R.drawable.home_action_bar_scan).error(R.drawable.home_action_bar_scan).into(mIvScan);
    }

    //设置搜索框的边框颜色
    public void setSearchBorderColor(String color) {
        // Requires the search box background to be a GradientDrawable. Color.parseColor throws
        // IllegalArgumentException for a color string it does not recognise.
        GradientDrawable drawable = (GradientDrawable) mTvSearch.getBackground();
        // Draws the border 0.5dp wide in the given color.
        drawable.setStroke(ConvertUtils.dp2px(0.5f), Color.parseColor(color));
        mTvSearch.setBackground(drawable);
    }

    //设置搜索框的背景颜色
    public void setSearchBackgroundColor(String color) {
        GradientDrawable drawable = (GradientDrawable) mTvSearch.getBackground();
        // Fills the same GradientDrawable with the given color, leaving its stroke as it is.
        drawable.setColor(Color.parseColor(color));
        mTvSearch.setBackground(drawable);
    }

    //设置搜索框的字体颜色
    public void setSearchTextColor(String color) {
        mTvSearch.setTextColor(Color.parseColor(color));
    }

    //设置扫一扫监听
    public void setScanClickListener(View.OnClickListener listener) {
        mIvScan.setOnClickListener(listener);
    }

    //设置搜索框监听
    public void setSearchClickListener(View.OnClickListener listener) {
        mTvSearch.setOnClickListener(listener);
    }

    public TextView getSearchView() {
        return mTvSearch;
    }

    public ImageView getScanView() {
        return mIvScan;
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }
}
