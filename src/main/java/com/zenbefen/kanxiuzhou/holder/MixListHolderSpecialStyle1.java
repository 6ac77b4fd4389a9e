/*
 * Binds a special-topic item into a row with a title and a cover sized to the image's aspect
 * ratio, and makes the row open the item's inner link. The cover request is stored in mCoverTarget
 * so that the next bind can clear it before starting a new one. The new request's callback sets
 * the ImageView height and then shows the image. A row click sends a click event, logs the item
 * id, navigates to the inner URL and records the URL and title in browsing history.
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
import com.zenbefen.kanxiuzhou.model.ItemSpecialModel;
import com.zenbefen.kanxiuzhou.util.DatabaseUtil;
import com.zenbefen.kanxiuzhou.util.DisplayUtils;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.util.LogUtil;

import java.util.HashMap;

public class MixListHolderSpecialStyle1 extends MixListHolderBase {
    private Context mContext;
    private ImageView mIvCover;
    /**
     * Target of the latest cover request, kept so the next bind can cancel it. It is null until
     * the first bind.
     */
    private CustomTarget<Drawable> mCoverTarget;
    private TextView mTvTitle;
    private View mView;

    public MixListHolderSpecialStyle1(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mIvCover = itemView.findViewById(R.id.iv_cover);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mView = itemView;

    }

    @Override
    public void bindHolder(BaseModel model) {
        // Models that are not ItemSpecialModel are ignored, and the row keeps its earlier content.
        if (model instanceof ItemSpecialModel) {
            ItemSpecialModel itemSpecialModel = (ItemSpecialModel) model;
            String cover = itemSpecialModel.getCover();
            String innerUrl = itemSpecialModel.getInnerUrl();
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
                            // Worked example: on a 720 px screen at density 2, the 20 dp margin is
                            // 40 px, leaving 680. A 1200×900 cover then gives 680 × 0.75 = 510 px
                            // of height. The cast requires an Activity context.
                            float intrinsicWidth = resource.getIntrinsicWidth();
                            float intrinsicHeight = resource.getIntrinsicHeight();
                            // Scale the cover height to the image's aspect ratio at screen width minus margins
                            mIvCover.getLayoutParams().height = (int) ((DisplayUtils.getScreenWidth((Activity) mContext)- DisplayUtils.dip2px(mContext,20))*(intrinsicHeight/intrinsicWidth));
                            // The decoded drawable goes through a second Glide request into the
                            // ImageView once the height has been set.
                            Glide.with(mContext).load(resource).placeholder(R.drawable.mix_list_default_4_3).error(R.drawable.mix_list_default_4_3).into(mIvCover);
                        }
                    });
            mTvTitle.setText(title);
            mView.setOnClickListener(v -> {
                HashMap<String, String> map = new HashMap<>();
                map.put("EventCode", "20002");
                map.put("EventName", "新闻列表点击");
                map.put("PageType", "首页");
                // The id and category fields are read from the model at click time, while the
                // title and inner URL were captured at bind time.
                map.put("SelfObjectId", itemSpecialModel.getId());
                map.put("EventObjectName", title);
                map.put("EventObjectType", "C01");
                map.put("EventChannelClassId", itemSpecialModel.getPublishCategoryId());
                map.put("EventChannelClassName", itemSpecialModel.getPublishCategoryName());
                GsManager.getInstance().onEvent("20002", GsUtil.getJSONObject(map));
                // Logs the item id at info level under the tag cbj through LogUtil.
                LogUtil.i("cbj",itemSpecialModel.getId());

                // Navigation runs first, then the same URL and title are written to browsing
                // history.
                InnerUrlUtils.goTo(mContext, innerUrl);
                DatabaseUtil.insertBrowsingHistory(mContext, innerUrl, title);
            });
        }
    }
}
