/*
 * Shows a carousel row with XBanner. Each bind copies the model's carousel entries into a fresh
 * list of XBannerModel. XBanner then pulls images and click data from that list by position: Glide
 * loads each slide's thumbnail into its ImageView. A slide click sends analytics event 20002,
 * opens the slide's inner URL and records browsing history.
 */
package com.zenbefen.kanxiuzhou.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.mixlist.R;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.model.ItemBannerModel;
import com.zenbefen.kanxiuzhou.model.XBannerModel;
import com.zenbefen.kanxiuzhou.util.DatabaseUtil;
import com.zenbefen.kanxiuzhou.util.DisplayUtils;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.stx.xhb.androidx.XBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @描述 轮播Holder
 */
public class MixListHolderBannerStyle1 extends MixListHolderBase {
    /**
     * Rebuilt on every bind; the image loader and click listener read this field, not a local
     * copy, so they see the latest bind's slides.
     */
    private List<XBannerModel> mDataList;
    private XBanner mXBanner;
    private Context mContext;

    public MixListHolderBannerStyle1(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mXBanner = itemView.findViewById(R.id.xbanner);
        // The banner is 0.5625 (9/16) of the screen width, set once per holder; a 1080 px wide
        // screen gives 607 px. The context must be an Activity.
        mXBanner.getLayoutParams().height = (int) (DisplayUtils.getScreenWidth((Activity) mContext) * 0.5625);
    }

    @Override
    public void bindHolder(BaseModel model) {
        if (model instanceof ItemBannerModel) {
            // A null carousel throws at size(); an empty one hands XBanner an empty list.
            List<ItemBannerModel.Carousel> carousel = ((ItemBannerModel) model).getCarousel();
            mDataList = new ArrayList<>();
            for (int i = 0; i < carousel.size(); i++) {
                XBannerModel xBannerModel = new XBannerModel();
                xBannerModel.setId(carousel.get(i).getId());
                // Channel id and name come from the outer banner model, so every slide carries the
                // same category.
                xBannerModel.setPublishCategoryId(model.getPublishCategoryId());
                xBannerModel.setPublishCategoryName(model.getPublishCategoryName());
                xBannerModel.setxBannertitle(carousel.get(i).getTitle());
                xBannerModel.setxBannerUrl(carousel.get(i).getThumb());
                xBannerModel.setInnerUrl(carousel.get(i).getInnerUrl());
                mDataList.add(xBannerModel);
            }
            mXBanner.setBannerData(mDataList);
            // XBanner calls this for each slide; the view it passes must be an ImageView, and
            // position indexes mDataList.
            mXBanner.loadImage((banner, item, view, position) -> {
                Glide.with(mContext).load(mDataList.get(position).getXBannerUrl())
                        .placeholder(R.drawable.mix_list_default_4_3)
                        .error(R.drawable.mix_list_default_4_3)
                        .into(((ImageView) view));
            });

            mXBanner.setOnItemClickListener((banner, item, view, position) -> {
                HashMap<String, String> map = new HashMap<>();
                map.put("EventCode", "20002");
                map.put("EventName", "新闻列表点击");
                map.put("PageType", "首页");
                map.put("SelfObjectId", mDataList.get(position).getId());
                map.put("EventObjectName", mDataList.get(position).getXBannerTitle());
                map.put("EventObjectType", "C01");
                map.put("EventChannelClassId", mDataList.get(position).getPublishCategoryId());
                map.put("EventChannelClassName", mDataList.get(position).getPublishCategoryName());
                GsManager.getInstance().onEvent("20002", GsUtil.getJSONObject(map));
                String innerUrl = mDataList.get(position).getInnerUrl();
                InnerUrlUtils.goTo(mContext, innerUrl);
                // The history title is read from the carousel captured by this bind, at the same
                // index used for mDataList.
                DatabaseUtil.insertBrowsingHistory(mContext, innerUrl, carousel.get(position).getTitle());
            });
        }
    }
}
