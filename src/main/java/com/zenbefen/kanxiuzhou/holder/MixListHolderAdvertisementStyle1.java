/*
 * Fills an image-advertisement row from an ItemAdvertisementModel: a single cover whose height
 * follows the picture's aspect ratio, plus a click target. The image is loaded by Glide into a
 * custom target, which resizes the image view before handing the drawable back to Glide for
 * display. The target is kept between binds so that a rebind cancels the previous request. A click
 * sends analytics event 20002 with the item's channel id and name, then opens the inner URL.
 * Unlike the activity row, it records no browsing history.
 */
package com.zenbefen.kanxiuzhou.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.mixlist.R;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.model.ItemAdvertisementModel;
import com.zenbefen.kanxiuzhou.util.DisplayUtils;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;

import java.util.HashMap;

/**
 * @描述 广告样式1|图片广告
 */
public class MixListHolderAdvertisementStyle1 extends MixListHolderBase {
    private final ImageView mIvCover;
    /**
     * Last cover request, cleared at the start of the next bind.
     */
    private CustomTarget<Drawable> mCoverTarget;
    private final Context mContext;

    public MixListHolderAdvertisementStyle1(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mIvCover = itemView.findViewById(R.id.iv_cover);
    }

    @Override
    public void bindHolder(BaseModel model) {
        // Models of other types are ignored, so the row keeps whatever it showed before.
        if (model instanceof ItemAdvertisementModel) {
            ItemAdvertisementModel advertisementModel = (ItemAdvertisementModel) model;
            String cover = advertisementModel.getCover();
            String innerUrl = advertisementModel.getInnerUrl();
            // The cover height follows the image's aspect ratio, so the drawable is caught in a
            // CustomTarget before it is shown.
            // Clears the previous bind's cover request, so it cannot land late in this row.
            Glide.with(mContext).clear(mCoverTarget);
            mCoverTarget = Glide.with(mContext)
                    .load(cover)
                    .placeholder(R.drawable.mix_list_default_16_9)
                    .error(R.drawable.mix_list_default_16_9)
                    .into(new CoverTarget(mIvCover) {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The width here is screen width minus 26dp, 6dp narrower than the
                            // activity style; for example, if 26dp is 78 px on a 1080 px screen, a
                            // 750×300 image gives 1002 × 0.4 = 400 px. mContext must be an
                            // Activity for the cast.
                            float intrinsicWidth = resource.getIntrinsicWidth();
                            float intrinsicHeight = resource.getIntrinsicHeight();
                            //按图片比例设置封面高度
                            mIvCover.getLayoutParams().height
                                    = (int) ((DisplayUtils.getScreenWidth((Activity) mContext) - DisplayUtils.dip2px(mContext, 26.0F)) * (intrinsicHeight / intrinsicWidth));
                            // The drawable already decoded is loaded again through Glide, so that
                            // Glide, not this target, puts it into mIvCover after the height is
                            // set.
                            Glide.with(mContext)
                                    .load(resource)
                                    .placeholder(R.drawable.mix_list_default_16_9)
                                    .error(R.drawable.mix_list_default_16_9)
                                    .into(mIvCover);
                        }
                    });
            // The listener is set on itemView and replaced on each bind, so it always refers to
            // this bind's advertisement and innerUrl.
            itemView.setOnClickListener(view -> {
                HashMap<String, String> map = new HashMap<>();
                map.put("EventCode", "20002");
                map.put("EventName", "新闻列表点击");
                map.put("PageType", "首页");
                map.put("SelfObjectId", advertisementModel.getId());
                map.put("EventObjectName", advertisementModel.getTitle());
                map.put("EventObjectType", "C01");
                // The channel id and name come from the model itself, so the event records the
                // category the advertisement was published under.
                map.put("EventChannelClassId", advertisementModel.getPublishCategoryId());
                map.put("EventChannelClassName", advertisementModel.getPublishCategoryName());
                GsManager.getInstance().onEvent("20002", GsUtil.getJSONObject(map));
                InnerUrlUtils.goTo(mContext, innerUrl);
            });
        }
    }
}
