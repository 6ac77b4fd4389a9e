/*
 * Binds a news row from an ItemNewsModel. It shows the first cover image, the title and a relative
 * publish time from DateUtils.fromToday. The click count and its icon appear together only when
 * the count is non-empty. An optional tag is drawn in the model's colour, both for its text and
 * its outline. Tapping the row sends a "20002" event, logs the event map, opens the inner URL and
 * saves a browsing-history entry. Models of other types are ignored.
 */
package com.zenbefen.kanxiuzhou.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.mixlist.R;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.model.ItemNewsModel;
import com.zenbefen.kanxiuzhou.util.DatabaseUtil;
import com.zenbefen.kanxiuzhou.util.DateUtils;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;

import java.util.HashMap;

public class MixListHolderNewsStyle1 extends MixListHolderBase {
    private ImageView mIvCover;
    private TextView mTvTitle;
    private TextView mTvPublishTime;
    private TextView mTvClickNum;
    private TextView mTvTag;
    private ImageView mIvClickTips;
    private Context mContext;
    private View mView;


    public MixListHolderNewsStyle1(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mIvCover = itemView.findViewById(R.id.iv_cover);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mTvPublishTime = itemView.findViewById(R.id.tv_publish_time);
        mTvClickNum = itemView.findViewById(R.id.tv_click_num);
        mTvTag = itemView.findViewById(R.id.tv_tag);
        mIvClickTips = itemView.findViewById(R.id.iv_click_tips);
        mView = itemView;
    }

    @Override
    public void bindHolder(BaseModel model) {
        if (model instanceof ItemNewsModel) {
            ItemNewsModel itemModel = (ItemNewsModel) model;
            String title = itemModel.getTitle();
            itemModel.getSummary();
            // Only the first cover is used, so getCoverList must return a non-empty list or get(0)
            // throws.
            String coverUrl = itemModel.getCoverList().get(0);
            String id = itemModel.getId();
            String innerUrl = itemModel.getInnerUrl();
            String tag = itemModel.getTag();
            String tagColor = itemModel.getTagBackgroundColor();

            // The placeholder and error use the 4:3 default drawable, which fills the view while
            // the cover loads or if it fails.
            Glide.with(mContext).load(coverUrl).placeholder(R.drawable.mix_list_default_4_3).error(R.drawable.mix_list_default_4_3).into(mIvCover);
            mTvTitle.setText(title);
            mTvPublishTime.setText(DateUtils.fromToday(itemModel.getPublishTime()));
            // The count and its icon are toggled together on every bind, so a recycled row never
            // keeps the previous item's count.
            if (!TextUtils.isEmpty(itemModel.getClicks())) {
                mTvClickNum.setText(itemModel.getClicks());
                mTvClickNum.setVisibility(View.VISIBLE);
                mIvClickTips.setVisibility(View.VISIBLE);
            } else {
                mTvClickNum.setVisibility(View.GONE);
                mIvClickTips.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(tag)) {
                mTvTag.setVisibility(View.VISIBLE);
                mTvTag.setText(tag);
                // tagColor is parsed only when a tag is present, and it must then be a string
                // Color.parseColor accepts, such as "#1E9FFF". The background must be a
                // GradientDrawable. mutate() gives this view its own copy, so the half-dp stroke
                // colour does not spread to other views sharing that drawable.
                mTvTag.setTextColor(Color.parseColor(tagColor));
                ((GradientDrawable) mTvTag.getBackground().mutate()).setStroke(ConvertUtils.dp2px(0.5f), Color.parseColor(tagColor));
            } else {
                mTvTag.setVisibility(View.GONE);
            }

            // The click listener is replaced on each bind and captures this bind's id, title and
            // innerUrl.
            mView.setOnClickListener(v -> {

                HashMap<String, String> params = new HashMap<>();
                params.put("EventCode", "20002");
                params.put("EventName", "新闻列表点击");
                params.put("PageType", "首页");
                params.put("SelfObjectId", id);
                params.put("EventObjectName", title);
                params.put("EventObjectType", "C01");
                params.put("EventChannelClassId", itemModel.getPublishCategoryId());
                params.put("EventChannelClassName", itemModel.getPublishCategoryName());
                GsManager.getInstance().onEvent("20002", GsUtil.getJSONObject(params));
                // The event map is logged at info level under the tag "cbj" after it is sent.
                Log.i("cbj", params.toString());
                InnerUrlUtils.goTo(mContext, innerUrl);
                // The history entry is saved after goTo, with the same URL and title.
                DatabaseUtil.insertBrowsingHistory(mContext, innerUrl, title);
            });
        }
    }
}
