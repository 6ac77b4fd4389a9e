/*
 * Binds a news item into a list row that shows one cover image across the row and a title, and
 * makes the whole row open the item's inner link. bindHolder reads the title, first cover, id and
 * inner URL from the model. It then cancels the row's earlier cover request held in mCoverTarget
 * and starts a new one, whose callback resizes the ImageView to the image's aspect ratio before
 * showing it. A row click reports a click event through the analytics manager, navigates to the
 * inner URL and records the title and URL in browsing history.
 */
package com.zenbefen.kanxiuzhou.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.mixlist.R;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.model.ItemNewsModel;
import com.zenbefen.kanxiuzhou.util.DatabaseUtil;
import com.zenbefen.kanxiuzhou.util.DisplayUtils;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;

import java.util.HashMap;

public class MixListHolderNewsStyle7 extends MixListHolderBase {
    private Context mContext;
    private ImageView mIvCover;
    /**
     * Target of the latest cover request for this row. It is kept across binds so that the next
     * bind can cancel it, and it is null before the first bind.
     */
    private CustomTarget<Drawable> mCoverTarget;
    private TextView mTvTitle;
    private View mView;

    public MixListHolderNewsStyle7(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mIvCover = itemView.findViewById(R.id.iv_cover);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mView = itemView;
    }

    @Override
    public void bindHolder(BaseModel model) {
        // Models of any other type leave the row untouched, so whatever an earlier bind set stays
        // visible.
        if (model instanceof ItemNewsModel) {
            ItemNewsModel itemNewsModel = (ItemNewsModel) model;
            String title = itemNewsModel.getTitle();
            itemNewsModel.getSummary();
            // Only the first cover is used. The model must hold at least one, because get(0) on an
            // empty list throws.
            String cover = itemNewsModel.getCoverList().get(0);
            String id = itemNewsModel.getId();
            String innerUrl = itemNewsModel.getInnerUrl();
            itemNewsModel.getTag();
            // Clears the previous bind's cover request, so it cannot land late in this row.
            Glide.with(mContext).clear(mCoverTarget);
            mCoverTarget = Glide.with(mContext)
                    .load(cover)
                    .placeholder(R.drawable.mix_list_default_4_3)
                    .error(R.drawable.mix_list_default_4_3)
                    .into(new CoverTarget(mIvCover) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // Worked example: with a screen width of 1080 px and 20 dp equal to 60
                            // px, the available width is 1020. An 800×600 image then gives 1020 ×
                            // 0.75 = 765 px of height. The context is cast to Activity here, so
                            // the holder must be built from an Activity context.
                            float intrinsicWidth = resource.getIntrinsicWidth();
                            float intrinsicHeight = resource.getIntrinsicHeight();
                            // Scale the cover height to the image's aspect ratio at screen width minus margins
                            mIvCover.getLayoutParams().height = (int) ((DisplayUtils.getScreenWidth((Activity) mContext)- DisplayUtils.dip2px(mContext,20))*(intrinsicHeight/intrinsicWidth));

                            // The decoded drawable is passed through a second Glide request into
                            // the ImageView itself, after the new height has been set, with the
                            // same placeholder and error image.
                            Glide.with(mContext)
                                    .load(resource)
                                    .placeholder(R.drawable.mix_list_default_4_3)
                                    .error(R.drawable.mix_list_default_4_3)
                                    .into(mIvCover);
                        }
                    });
            mTvTitle.setText(title);
            // The lambda captures values at bind time. Each bind replaces the listener, so a click
            // always acts on the item bound most recently.
            mView.setOnClickListener(v -> {
                HashMap<String, String> map = new HashMap<>();
                map.put("EventCode", "20002");
                map.put("EventName", "新闻列表点击");
                map.put("PageType", "首页");
                map.put("SelfObjectId", id);
                map.put("EventObjectName", title);
                map.put("EventObjectType", "C01");
                map.put("EventChannelClassId", itemNewsModel.getPublishCategoryId());
                map.put("EventChannelClassName", itemNewsModel.getPublishCategoryName());
                // Event code 20002 is sent both as the event name argument and inside the map,
                // which GsUtil turns into JSON.
                GsManager.getInstance().onEvent("20002", GsUtil.getJSONObject(map));

                // Navigation runs before the history insert, and both receive the same inner URL
                // and title.
                InnerUrlUtils.goTo(mContext, innerUrl);
                DatabaseUtil.insertBrowsingHistory(mContext, innerUrl, title);

            });

        }
    }
}
