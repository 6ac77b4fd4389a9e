/*
 * Shows a timed splash advertisement: a full-size image that steps through the covers of the given
 * models, with a rounded skip button that counts down. Callers set the image list, then optionally
 * the period and jump URL, and then call start. A Timer fires once per second and posts each tick
 * to the UI thread, where mCount and mCurrentImageIndex decide the countdown text and which cover
 * Glide loads. When the total time runs out or skip is tapped, the main page opens with jumpUrl as
 * a parameter and the hosting Activity finishes. Tapping the image instead opens the main page and
 * then the current item's inner URL.
 */
package com.zenbefen.kanxiuzhou.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenbefen.kanxiuzhou.constant.ActivityName;
import com.zenbefen.kanxiuzhou.model.AdvertisementModel;
import com.zenbefen.kanxiuzhou.util.DisplayUtils;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AdvertisementImageView extends FrameLayout {
    /**
     * Values for setJumpButtonPosition; the two top values set only a horizontal gravity, so the
     * button stays at the FrameLayout's default top edge.
     */
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;
    /**
     * Display time per image in milliseconds; the timer still ticks every 1000 ms, so the period
     * only decides at which ticks the image index moves.
     */
    private int mPeriod = 1000;
    private String mJumpUrl;
    private ArrayList<AdvertisementModel> mImageList;
    private Context mContext;
    private ImageView mIvAdvertisement;
    private TextView mTvJump;
    private Timer mTimer;
    //总时长
    private int mTotalTime;
    //当前计数
    private int mCount = 0;
    //当前展示的广告索引
    private int mCurrentImageIndex = -1;

    public AdvertisementImageView(Context context) {
        super(context);
        init(context);
    }

    public AdvertisementImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdvertisementImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds both children in code. The image fills the frame and is stretched with FIT_XY, and
     * the button stays GONE until the first timer tick gives it text. Its margins are 20 dp at the
     * sides and 30 dp at the top and bottom.
     */
    private void init(Context context) {
        this.mContext = context;
        mIvAdvertisement = new ImageView(mContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mIvAdvertisement.setLayoutParams(layoutParams);
        mIvAdvertisement.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mIvAdvertisement);

        mTvJump = new TextView(mContext);
        GradientDrawable drawable = new GradientDrawable();
        //设置圆角
        drawable.setCornerRadius(DisplayUtils.dip2px(mContext, 10));
        //设置背景颜色
        drawable.setColor(Color.parseColor("#7F3c3f41"));
        drawable.setAlpha(200);
        mTvJump.setGravity(Gravity.CENTER);
        mTvJump.setBackground(drawable);
        mTvJump.setTextColor(Color.WHITE);
        mTvJump.setPadding(DisplayUtils.dip2px(mContext, 10)
                , DisplayUtils.dip2px(mContext, 7)
                , DisplayUtils.dip2px(mContext, 10)
                , DisplayUtils.dip2px(mContext, 5)
        );
        LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.setMargins(DisplayUtils.dip2px(mContext, 20), DisplayUtils.dip2px(mContext, 30), DisplayUtils.dip2px(mContext, 20), DisplayUtils.dip2px(mContext, 30));
        mTvJump.setLayoutParams(tvParams);
        mTvJump.setVisibility(GONE);
        addView(mTvJump);

        setListener();
    }

    public void setJumpUrl(String jumpUrl) {
        this.mJumpUrl = jumpUrl;
    }

    public void setImageUrlList(ArrayList<AdvertisementModel> imageList) {
        this.mImageList = imageList;
        // 未调用setPeriod时按默认时长计算总时长
        mTotalTime = mPeriod * imageList.size();
    }

    /**
     * Reads the list size, so setImageUrlList must be called first; for example, 2000 ms with 3
     * images gives a total of 6000 ms.
     */
    public void setPeriod(int time) {
        this.mPeriod = time;
        mTotalTime = time * mImageList.size();
    }

    public void setJumpButtonPosition(int position) {
        LayoutParams layoutParams = (LayoutParams) mTvJump.getLayoutParams();
        // Any other value leaves the current gravity unchanged.
        switch (position) {
            case LEFT_TOP:
                layoutParams.gravity = Gravity.START;
                break;
            case RIGHT_TOP:
                layoutParams.gravity = Gravity.END;
                break;
            case LEFT_BOTTOM:
                layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                break;
            case RIGHT_BOTTOM:
                layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                break;
            default:
                break;
        }
    }

    public void start() {
        // The cover URLs are copied into a new list once here, so adding to or removing from the
        // model list after start does not change which images load.
        final ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < mImageList.size(); i++) {
            urls.add(mImageList.get(i).getCover());
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on its own thread, so each tick is posted to the UI thread before
                // it touches views or counters.
                mTvJump.post(() -> {
                    // mCount counts 1-second ticks. With 3000 ms and 2 images, ticks 0 to 5 show 6
                    // down to 1, and tick 6 navigates; a total that is not whole seconds ends at the
                    // first tick past it.
                    if (mCount * 1000 >= mTotalTime) {
                        mTimer.cancel();
                        goToMainActivity();
                    } else {
                        String text = "跳过 " + ((mTotalTime / 1000) - mCount);
                        mTvJump.setText(text);
                        if (mTvJump.getVisibility() == View.GONE) {
                            mTvJump.setVisibility(View.VISIBLE);
                        }
                        // Moves the index by at most one per tick, once elapsed time reaches the
                        // next period boundary. With 2000 ms per image, ticks 0 and 2 load images
                        // 0 and 1, while ticks 1 and 3 keep the current image.
                        if (mCount * 1000 / mPeriod > mCurrentImageIndex) {
                            mCurrentImageIndex++;
                            if (mCurrentImageIndex >= 0 && mCurrentImageIndex < urls.size()) {
                                // The cast needs the view to live in an Activity; the Glide load
                                // is skipped once that Activity is destroyed.
                                if (!((Activity) mContext).isDestroyed()) {
                                    Glide.with(mContext).load(urls.get(mCurrentImageIndex)).into(mIvAdvertisement);
                                }
                            }
                        }
                        mCount++;
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 页面关闭后停止倒计时
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void setListener() {
        // Does nothing before the first tick, while the index is still -1, so the timer is never
        // touched before start.
        mIvAdvertisement.setOnClickListener(view -> {
            goToActivity();
        });

        mTvJump.setOnClickListener(view -> {
            // The button only becomes visible on a tick, after start has created mTimer.
            mTimer.cancel();
            goToMainActivity();
        });
    }

    private void goToMainActivity() {
        HashMap<String, String> map = new HashMap<>();
        map.put("jumpUrl", mJumpUrl);
        LogUtil.i(getClass().getName(), "AD jumpUrl: " + mJumpUrl);
        InnerUrlUtils.goTo(mContext, InnerUrlUtils.createInnerUrl(ActivityName.MAIN, map));
        finishActivity();
    }

    /**
     * Acts only while an image is showing. It opens the main page before the item's inner URL, and
     * the inner URL is skipped when it is empty.
     */
    private void goToActivity() {
        if (mCurrentImageIndex >= 0 && mCurrentImageIndex < mImageList.size()) {
            String url = mImageList.get(mCurrentImageIndex).getInnerUrl();
            mTimer.cancel();
            InnerUrlUtils.goTo(mContext, InnerUrlUtils.createInnerUrl(ActivityName.MAIN));
            if (!TextUtils.isEmpty(url)) {
                InnerUrlUtils.goTo(mContext, url);
            }
            finishActivity();
        }
    }

    /**
     * With a non-Activity context the page is left open.
     */
    private void finishActivity() {
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }
}
