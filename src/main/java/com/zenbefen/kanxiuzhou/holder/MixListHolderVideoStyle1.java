/*
 * Binds a video list row that opens the item's inner link instead of playing the video in the row.
 * Each bind loads the cover with Glide and fills the title and publish time. It also installs a
 * click listener that runs three steps in order: it reports event 20002 through GsManager,
 * navigates with InnerUrlUtils.goTo, and writes a browsing-history record for the same URL and
 * title.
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

/**
 * 视频 style1
 */
public class MixListHolderVideoStyle1 extends MixListHolderBase {

    private View mView;
    private TextView mTvTitle;
    private TextView mTvPublishTime;
    private ImageView mIvCover;
    /**
     * Context of the row view; it is Glide's lifecycle owner and also the context for navigation
     * and the history insert.
     */
    private Context mContext;

    /**
     * 创建 ViewHolder
     */
    public MixListHolderVideoStyle1(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mIvCover = itemView.findViewById(R.id.iv_cover);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mTvPublishTime = itemView.findViewById(R.id.tv_publish_time);
        mView = itemView;
    }

    @Override
    public void bindHolder(BaseModel model) {

        // Models of any other type are ignored, so a recycled row keeps the text, image and
        // listener from its previous bind.
        if (model instanceof ItemVideoModel) {
            ItemVideoModel videoModel = (ItemVideoModel) model;
            final String innerUrl = videoModel.getInnerUrl();
            final String title = videoModel.getTitle();
            final String cover = videoModel.getCover();
            String publishTime = videoModel.getPublishTime();

            // The 4:3 default drawable shows while the cover loads and stays there if the load
            // fails, so the image view never shows an empty slot.
            Glide.with(mContext)
                    .load(cover)
                    .placeholder(R.drawable.mix_list_default_4_3)
                    .error(R.drawable.mix_list_default_4_3)
                    .into(mIvCover);
            mTvTitle.setText(title);
            mTvPublishTime.setText(publishTime);

            // 点击
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new map is built on every click. The listener is replaced on every bind,
                    // so a click always reports the model bound to this row most recently.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("EventCode", "20002");
                    map.put("EventName", "\u65b0\u95fb\u5217\u8868\u70b9\u51fb");
                    map.put("PageType", "\u9996\u9875");
                    map.put("SelfObjectId", videoModel.getId());
                    map.put("EventObjectName", title);
                    map.put("EventObjectType", "C01");
                    map.put("EventChannelClassId", videoModel.getPublishCategoryId());
                    map.put("EventChannelClassName", videoModel.getPublishCategoryName());
                    GsManager.getInstance().onEvent("20002", GsUtil.getJSONObject(map));
                    // Navigation runs before the history insert. Both use the URL and title
                    // captured at bind time, not values read again when the click happens.
                    InnerUrlUtils.goTo(mContext, innerUrl);
                    DatabaseUtil.insertBrowsingHistory(mContext, innerUrl, title);
                }
            });
        }
    }
}
