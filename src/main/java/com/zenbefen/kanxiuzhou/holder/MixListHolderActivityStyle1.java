/*
 * Fills an activity row in the mixed list from an ItemActivityModel. The cover goes through Glide
 * into a custom target, which sets the image view's height from the picture's aspect ratio and
 * then shows it. Title, publish time and a colored status label are set directly. A row click
 * sends analytics event 20002, opens the item's inner URL and records a browsing-history entry.
 * The cover request is kept in a field so that the next bind can cancel it.
 */
package com.zenbefen.kanxiuzhou.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.mixlist.R;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.model.ItemActivityModel;
import com.zenbefen.kanxiuzhou.util.DatabaseUtil;
import com.zenbefen.kanxiuzhou.util.DisplayUtils;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;

import java.util.HashMap;

/**
 * @描述 活动样式1
 */
public class MixListHolderActivityStyle1 extends MixListHolderBase {
    private Context mContext;
    private ImageView mIvCover;
    /**
     * Glide target from the latest bind, kept only so the following bind can clear it.
     */
    private CustomTarget<Drawable> mCoverTarget;
    private TextView mTvTitle;
    private TextView mTvStatus;
    private TextView mTvTime;
    private View mView;

    public MixListHolderActivityStyle1(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mIvCover = itemView.findViewById(R.id.iv_cover);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mTvStatus = itemView.findViewById(R.id.tv_status);
        mTvTime = itemView.findViewById(R.id.tv_time);
        mView = itemView;
    }

    @Override
    public void bindHolder(BaseModel model) {
        // A model of any other type leaves the row's previous text, cover and click listener
        // untouched.
        if (model instanceof ItemActivityModel) {
            ItemActivityModel activityModel = (ItemActivityModel) model;
            String innerUrl = activityModel.getInnerUrl();
            String cover = activityModel.getCover();
            String title = activityModel.getTitle();
            String publishTime = activityModel.getPublishTime();
            activityModel.getStatus();
            String statusText = activityModel.getStatusText();
            String statusBackgroundColor = activityModel.getStatusBackgroundColor();

            // A CustomTarget is used so the drawable's real size is known before the cover height
            // is set. mIvCover is filled only after that.
            // Clears the previous bind's cover request, so it cannot land late in this row.
            Glide.with(mContext).clear(mCoverTarget);
            // The target returned here replaces the stored one, so only the newest request for
            // this row stays live.
            mCoverTarget = Glide.with(mContext)
                    .load(cover)
                    .placeholder(R.drawable.mix_list_default_16_9)
                    .error(R.drawable.mix_list_default_16_9)
                    .into(new CoverTarget(mIvCover) {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The height is (screen width − 20dp) × height/width; for example, if
                            // 20dp is 60 px on a 1080 px wide screen, a 1600×900 image gives 1020
                            // × 0.5625 = 573 px. mContext must be an Activity, or the cast throws
                            // ClassCastException.
                            float intrinsicWidth = resource.getIntrinsicWidth();
                            float intrinsicHeight = resource.getIntrinsicHeight();
                            //按图片比例设置封面高度
                            mIvCover.getLayoutParams().height = (int) ((DisplayUtils.getScreenWidth((Activity) mContext) - DisplayUtils.dip2px(mContext, 20.0F)) * (intrinsicHeight / intrinsicWidth));
                            Glide.with(mContext).load(resource)
                                    .placeholder(R.drawable.mix_list_default_16_9)
                                    .error(R.drawable.mix_list_default_16_9)
                                    .into(mIvCover);
                        }
                    });

            mTvTitle.setText(title);
            mTvTime.setText(publishTime);
            mTvStatus.setText(statusText);
            // An empty or null color falls back to #2F4056, but a non-empty string that is not a
            // valid color makes parseColor throw.
            mTvStatus.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(statusBackgroundColor) ? "#2F4056" : statusBackgroundColor));
            // The listener captures this bind's model, title and innerUrl, and each bind replaces
            // it, so a recycled row opens the item it currently shows.
            mView.setOnClickListener(view -> {
                HashMap<String, String> map = new HashMap<>();
                map.put("EventCode", "20002");
                map.put("EventName", "新闻列表点击");
                map.put("PageType", "互动");
                map.put("SelfObjectId", activityModel.getId());
                map.put("EventObjectName", title);
                map.put("EventObjectType", "C01");
                // PageType is fixed to 互动 here, while the other holders send 首页. The event is sent
                // before navigation starts.
                GsManager.getInstance().onEvent("20002", GsUtil.getJSONObject(map));
                InnerUrlUtils.goTo(mContext, innerUrl);
                // The history entry uses the raw innerUrl and title and is written after goTo is
                // called.
                DatabaseUtil.insertBrowsingHistory(mContext, innerUrl, title);
            });
        }
    }
}
