/*
 * Binds a video item from the mixed list into a row that shows a cover image, a title and a
 * publish time, and wires up the row's click. bindHolder does nothing unless the model is an
 * ItemVideoModel. When it is, bindHolder loads the cover through Glide, sets both texts and
 * installs a click listener. On click, the row sends a Getui analytics event built from the item's
 * fields, then opens the item's inner URL and then records it in browsing history.
 */
package com.zenbefen.kanxiuzhou.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.mixlist.R;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.model.ItemVideoModel;
import com.zenbefen.kanxiuzhou.util.DatabaseUtil;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;

import java.util.HashMap;

public class MixListHolderVideoStyle5 extends MixListHolderBase {

    /**
     * Taken once from the row view in the constructor, and reused for Glide, navigation and the
     * history insert.
     */
    private final Context mContext;
    private final ImageView mIvCover;
    private final TextView mTvPublishTime, mTvTitle;

    public MixListHolderVideoStyle5(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        mIvCover = itemView.findViewById(R.id.iv_cover);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mTvPublishTime = itemView.findViewById(R.id.tv_publish_time);
    }

    @Override
    public void bindHolder(BaseModel model) {
        if (model instanceof ItemVideoModel) {
            final ItemVideoModel videoModel = (ItemVideoModel) model;

            final String innerUrl = videoModel.getInnerUrl();
            final String title = videoModel.getTitle();
            final String cover = videoModel.getCover();
            final String publishTime = videoModel.getPublishTime();

            // The same default 16:9 drawable is shown while the cover loads and again if the load
            // fails, so the row never shows an empty image area.
            Glide.with(mContext)
                    .load(cover)
                    .placeholder(R.drawable.mix_list_default_16_9)
                    .error(R.drawable.mix_list_default_16_9)
                    .into(mIvCover);
            mTvTitle.setText(title);
            mTvPublishTime.setText(publishTime);

            // The lambda captures this call's model and title, so binding a recycled row to a new
            // video item installs a fresh listener for that item.
            itemView.setOnClickListener(v -> {
                final HashMap<String, String> gsMap = new HashMap<>();
                gsMap.put("EventCode", "20002");
                gsMap.put("EventName", "新闻列表点击");
                gsMap.put("PageType", "首页");
                gsMap.put("SelfObjectId", videoModel.getId());
                gsMap.put("EventObjectName", title);
                gsMap.put("EventObjectType", "C01");
                gsMap.put("EventChannelClassId", videoModel.getPublishCategoryId());
                gsMap.put("EventChannelClassName", videoModel.getPublishCategoryName());

                // The event code passed here is the same as the EventCode entry in the map, and
                // GsUtil turns the map into the JSON payload.
                GsManager.getInstance().onEvent("20002", GsUtil.getJSONObject(gsMap));

                InnerUrlUtils.goTo(mContext, innerUrl);
                DatabaseUtil.insertBrowsingHistory(mContext, innerUrl, title);
            });
        }
    }

}
