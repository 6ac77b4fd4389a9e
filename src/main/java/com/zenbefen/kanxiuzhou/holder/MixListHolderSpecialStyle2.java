/*
 * Binds a special-topic item into a row that shows only a cover image, sized to the image's aspect
 * ratio, with no title view. bindHolder clears the row's previous cover request held in
 * mCoverTarget. It then starts a new one whose callback sets the ImageView height from the screen
 * width and the image's proportions and shows the image. Tapping the row sends the click event
 * with the item's title, opens its inner URL and adds the entry to browsing history.
 */
package com.zenbefen.kanxiuzhou.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;


import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.mixlist.R;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.model.ItemSpecialModel;
import com.zenbefen.kanxiuzhou.util.DatabaseUtil;
import com.zenbefen.kanxiuzhou.util.DisplayUtils;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;

import java.util.HashMap;

public class MixListHolderSpecialStyle2 extends MixListHolderBase {
    private final Context mContext;
    private final ImageView mIvCover;
    /**
     * Holds the latest cover request so the next bind can cancel it, and is null before the first
     * bind.
     */
    private CustomTarget<Drawable> mCoverTarget;

    public MixListHolderSpecialStyle2(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mIvCover = itemView.findViewById(R.id.iv_cover);
    }

    @Override
    public void bindHolder(BaseModel model) {
        // Other model types leave the row as it was.
        if (model instanceof ItemSpecialModel) {
            ItemSpecialModel itemSpecialModel = (ItemSpecialModel) model;
            String cover = itemSpecialModel.getCover();
            String innerUrl = itemSpecialModel.getInnerUrl();
            // The title is not displayed. It is used only for the event and the history entry.
            String title = itemSpecialModel.getTitle();
            // Clears the previous bind's cover request, so it cannot land late in this row.
            Glide.with(mContext).clear(mCoverTarget);
            mCoverTarget = Glide.with(mContext)
                    .load(cover)
                    .placeholder(R.drawable.mix_list_default_4_3)
                    .error(R.drawable.mix_list_default_4_3)
                    .into(new CoverTarget(mIvCover) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // Worked example: a 1080 px screen minus 60 px of margin leaves 1020.
                            // A square 1000×1000 cover therefore gets 1020 px of height, and a 2:1
                            // cover gets 510. The context must be an Activity for the cast to
                            // hold.
                            float intrinsicWidth = resource.getIntrinsicWidth();
                            float intrinsicHeight = resource.getIntrinsicHeight();
                            // Scale the cover height to the image's aspect ratio at screen width minus margins
                            mIvCover.getLayoutParams().height = (int) ((DisplayUtils.getScreenWidth((Activity) mContext)- DisplayUtils.dip2px(mContext,20))*(intrinsicHeight/intrinsicWidth));
                            // The decoded drawable is handed to a second Glide request into the
                            // ImageView after the height has been set.
                            Glide.with(mContext).load(resource).placeholder(R.drawable.mix_list_default_4_3).error(R.drawable.mix_list_default_4_3).into(mIvCover);
                        }
                    });
            // The listener goes on itemView from the base class, covering the whole row, and each
            // bind replaces it.
            itemView.setOnClickListener(v -> {
                HashMap<String, String> map = new HashMap<>();
                map.put("EventCode", "20002");
                map.put("EventName", "新闻列表点击");
                map.put("PageType", "首页");
                map.put("SelfObjectId", itemSpecialModel.getId());
                map.put("EventObjectName", title);
                map.put("EventObjectType", "C01");
                map.put("EventChannelClassId", itemSpecialModel.getPublishCategoryId());
                map.put("EventChannelClassName", itemSpecialModel.getPublishCategoryName());
                GsManager.getInstance().onEvent("20002", GsUtil.getJSONObject(map));

                // Navigates first, then stores the same inner URL and title in browsing history.
                InnerUrlUtils.goTo(mContext, innerUrl);
                DatabaseUtil.insertBrowsingHistory(mContext, innerUrl, title);
            });
        }
    }
}
