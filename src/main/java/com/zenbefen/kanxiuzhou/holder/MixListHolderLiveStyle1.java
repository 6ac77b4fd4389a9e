/*
 * Binds a live-stream row from an ItemLiveModel. Glide loads the cover into a custom target whose
 * callback sizes the cover view's height from the image's aspect ratio before showing it. The
 * title, start time and a status label are set from the model; the status code picks the label's
 * text and background colour. Tapping the row sends a "20002" event, opens the inner URL and saves
 * a browsing-history entry. The only state carried between binds is mCoverTarget, which lets each
 * bind cancel the previous cover load.
 */
package com.zenbefen.kanxiuzhou.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.zenbefen.kanxiuzhou.model.ItemLiveModel;
import com.zenbefen.kanxiuzhou.util.DatabaseUtil;
import com.zenbefen.kanxiuzhou.util.DisplayUtils;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;

import java.util.HashMap;

public class MixListHolderLiveStyle1 extends MixListHolderBase {
    private ImageView mIvCover;
    /**
     * The Glide target from the latest bind, or null before the first bind; RequestManager.clear
     * ignores a null target.
     */
    private CustomTarget<Drawable> mCoverTarget;
    private TextView mTvTitle;
    private TextView mTvStatus;
    private TextView mTvTime;
    private View mView;
    private Context mContext;

    public MixListHolderLiveStyle1(View itemView) {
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
        if (model instanceof ItemLiveModel) {
            ItemLiveModel itemModel = (ItemLiveModel) model;
            String innerUrl = itemModel.getInnerUrl();
            String coverUrl = itemModel.getCover();
            String title = itemModel.getTitle();
            String time = itemModel.getStartTime();
            String status = itemModel.getStatus();
            // A CustomTarget is used so the intrinsic size is known before display. The view
            // height is set from it, then the decoded drawable is loaded into the view.
            // Clears the previous bind's cover request, so it cannot land late in this row.
            Glide.with(mContext).clear(mCoverTarget);
            // The placeholder and error drawables are the same 16:9 default. The returned target
            // is kept so the next bind can clear it.
            mCoverTarget = Glide.with(mContext).load(coverUrl).placeholder(R.drawable.mix_list_default_16_9).error(R.drawable.mix_list_default_16_9).into(new CoverTarget(mIvCover) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // Floats keep the ratio from being truncated by integer division. For example,
                    // a 1280x720 image on a 1080px-wide screen where dip2px(20) is 60 gives (1080
                    // - 60) * 0.5625 = 573.75, stored as 573.
                    float width = resource.getIntrinsicWidth();
                    float height = resource.getIntrinsicHeight();
                    // Scale the cover height to the screen width minus margins, keeping the image ratio
                    int coverHeight = (int) ((DisplayUtils.getScreenWidth((Activity) mContext) - DisplayUtils.dip2px(mContext, 20)) * (height / width));
                    mIvCover.getLayoutParams().height = coverHeight;
                    // The decoded drawable goes back through Glide into mIvCover, with the same
                    // placeholder and error, after the height is set.
                    Glide.with(mContext).load(resource).placeholder(R.drawable.mix_list_default_16_9).error(R.drawable.mix_list_default_16_9).into(mIvCover);
                }
            });
            mTvTitle.setText(title);
            mTvTime.setText(time);
            // The codes are compared as "0".equals(status), so a null status matches nothing. Any
            // value outside "0" to "3" leaves the label text and colour from the row's previous
            // bind.
            if ("0".equals(status)) {
                mTvStatus.setText("直播结束");
                mTvStatus.setBackgroundColor(Color.parseColor("#393D49"));
            } else if ("1".equals(status)) {
                mTvStatus.setText("正在直播");
                mTvStatus.setBackgroundColor(Color.parseColor("#1E9FFF"));
            } else if ("2".equals(status)) {
                mTvStatus.setText("直播预告");
                mTvStatus.setBackgroundColor(Color.parseColor("#FFB800"));
            } else if ("3".equals(status)) {
                mTvStatus.setText("直播回顾");
                mTvStatus.setBackgroundColor(Color.parseColor("#2F4056"));
            }

            // The listener is replaced on each bind and captures this bind's innerUrl and title,
            // so a recycled row opens its current item.
            mView.setOnClickListener(v -> {

                HashMap<String, String> params = new HashMap<>();
                params.put("EventCode", "20002");
                params.put("EventName", "新闻列表点击");
                params.put("PageType", "首页");
                params.put("SelfObjectId", itemModel.getId());
                params.put("EventObjectName", title);
                params.put("EventObjectType", "C01");
                params.put("EventChannelClassId", itemModel.getPublishCategoryId());
                params.put("EventChannelClassName", itemModel.getPublishCategoryName());
                GsManager.getInstance().onEvent("20002", GsUtil.getJSONObject(params));
                InnerUrlUtils.goTo(mContext, innerUrl);
                // The history entry is written after goTo, with the same URL and title as the
                // navigation.
                DatabaseUtil.insertBrowsingHistory(mContext, innerUrl, title);
            });
        }
    }
}
