/*
 * Binds a news item into a search-result row with a cover, title, relative publish time, an
 * optional click count and an optional coloured tag. Every bind shows or hides each optional part,
 * because a recycled row may still carry the previous item's state. A row click reports a click
 * event tagged with the search page type, opens the inner URL and stores the URL and title in
 * browsing history.
 */
package com.zenbefen.kanxiuzhou.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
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

public class MixListHolderSearchStyle1 extends MixListHolderBase {
    private Context mContext;
    private ImageView mIvCover;
    private TextView mTvTitle;
    private TextView mTvPublishTime;
    private TextView mTvClickNum;
    private TextView mTvTag;
    private ImageView mIvClickTips;
    private View mView;

    public MixListHolderSearchStyle1(View itemView) {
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
            ItemNewsModel itemNewsModel = (ItemNewsModel) model;
            String title = itemNewsModel.getTitle();
            itemNewsModel.getSummary();
            // Requires a non-empty cover list, because get(0) throws on an empty one.
            String cover = itemNewsModel.getCoverList().get(0);
            String id = itemNewsModel.getId();
            String innerUrl = itemNewsModel.getInnerUrl();
            String tag = itemNewsModel.getTag();
            String bgColor = itemNewsModel.getTagBackgroundColor();
            // The cover is loaded straight into the ImageView, so Glide itself replaces any
            // request still pending on this view.
            Glide.with(mContext)
                    .load(cover)
                    .placeholder(R.drawable.mix_list_default_4_3)
                    .error(R.drawable.mix_list_default_4_3)
                    .into(mIvCover);
            mTvTitle.setText(title);
            mTvPublishTime.setText(DateUtils.fromToday(itemNewsModel.getPublishTime()));
            // The count text and its icon are shown or hidden together. Null or empty click text
            // hides both.
            if (!TextUtils.isEmpty(itemNewsModel.getClicks())) {
                mTvClickNum.setText(itemNewsModel.getClicks());
                mTvClickNum.setVisibility(View.VISIBLE);
                mIvClickTips.setVisibility(View.VISIBLE);
            } else {
                mTvClickNum.setVisibility(View.GONE);
                mIvClickTips.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(tag)) {
                mTvTag.setVisibility(View.VISIBLE);
                mTvTag.setText(tag);
                // The tag colour string is used for both the text and the border. When the tag is
                // non-empty, this string must be in a format Color.parseColor accepts, or the call
                // throws.
                mTvTag.setTextColor(Color.parseColor(bgColor));
                // mutate() gives this view its own drawable state, so changing the stroke does not
                // spread to other views that share the same background resource. The background
                // must be a GradientDrawable for the cast to hold.
                GradientDrawable shape = (GradientDrawable) mTvTag.getBackground().mutate();
                // Half a dp is converted to whole pixels by ConvertUtils before it is used as the
                // border width.
                shape.setStroke(ConvertUtils.dp2px(0.5f), Color.parseColor(bgColor));
            } else {
                mTvTag.setVisibility(View.GONE);
            }
            // The handling matches the home-page news rows except for PageType, which here carries
            // the search page value.
            mView.setOnClickListener(v -> {
                HashMap<String, String> map = new HashMap<>();
                map.put("EventCode", "20002");
                map.put("EventName", "新闻列表点击");
                map.put("PageType", "搜索页");
                map.put("SelfObjectId", id);
                map.put("EventObjectName", title);
                map.put("EventObjectType", "C01");
                map.put("EventChannelClassId", itemNewsModel.getPublishCategoryId());
                map.put("EventChannelClassName", itemNewsModel.getPublishCategoryName());
                GsManager.getInstance().onEvent("20002", GsUtil.getJSONObject(map));

                InnerUrlUtils.goTo(mContext, innerUrl);
                DatabaseUtil.insertBrowsingHistory(mContext, innerUrl, title);

            });

        }
    }
}
