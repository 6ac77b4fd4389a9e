/*
 * Binds a news item that carries three cover images to a list row: title, relative publish time,
 * optional click count and an optional outlined tag. bindHolder reads an ItemNewsModel, cancels
 * the Glide requests left by the row's previous bind, starts one request per cover and, as each
 * image arrives, sets that image view's height from the screen width before showing it. The three
 * CustomTarget fields carry the request state from one bind to the next, so they must be cleared
 * before they are reassigned. A click on the row reports an analytics event, opens the item's
 * inner URL and records it in browsing history.
 */
package com.zenbefen.kanxiuzhou.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.mixlist.R;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.model.ItemNewsModel;
import com.zenbefen.kanxiuzhou.util.DatabaseUtil;
import com.zenbefen.kanxiuzhou.util.DateUtils;
import com.zenbefen.kanxiuzhou.util.DisplayUtils;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;

import java.util.HashMap;
import java.util.List;

/**
 * ViewHolder动态加载新闻列表item，item布局样式3
 */
public class MixListHolderNewsStyle3 extends MixListHolderBase{

    private ImageView mIvCover1;
    private ImageView mIvCover2;
    private ImageView mIvCover3;
    /**
     * Targets of the cover requests started by the last bind that had three covers, one per image
     * view. bindHolder clears them before loading again. They are null until such a bind happens.
     */
    private CustomTarget<Drawable> mCoverTarget1;
    private CustomTarget<Drawable> mCoverTarget2;
    private CustomTarget<Drawable> mCoverTarget3;
    private TextView mTvTitle;
    private TextView mTvPublishTime;
    private TextView mTvClickNum;
    private ImageView mIvClickTips;
    private TextView mTvTag;
    private View mView;
    /**
     * Context of the row view. The cover size calculation casts it to Activity, so rows must be
     * inflated with an Activity context.
     */
    private Context mContext;

    public MixListHolderNewsStyle3(@NonNull View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mIvCover1 = itemView.findViewById(R.id.iv_cover1);
        mIvCover2 = itemView.findViewById(R.id.iv_cover2);
        mIvCover3 = itemView.findViewById(R.id.iv_cover3);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mTvPublishTime = itemView.findViewById(R.id.tv_publish_time);
        mTvClickNum = itemView.findViewById(R.id.tv_click_num);
        mTvTag = itemView.findViewById(R.id.tv_tag);
        mIvClickTips = itemView.findViewById(R.id.iv_click_tips);
        mView = itemView;
    }

    /**
     * Does nothing unless the model is an ItemNewsModel. Any other model leaves the row's views
     * and click listener as the previous bind set them.
     */
    @Override
    public void bindHolder(BaseModel baseModel) {

        if (baseModel instanceof ItemNewsModel) {
            ItemNewsModel itemNewsModel = (ItemNewsModel) baseModel;
            String title = itemNewsModel.getTitle();
            String summary = itemNewsModel.getSummary();
            final String id = itemNewsModel.getId();
            final String innerUrl = itemNewsModel.getInnerUrl();
            String tag = itemNewsModel.getTag();
            String tagBackgroundColor = itemNewsModel.getTagBackgroundColor();
            List<String> coverList = itemNewsModel.getCoverList();
            // Clears the previous bind's cover requests, so they cannot land late in this row.
            Glide.with(mContext).clear(mCoverTarget1);
            Glide.with(mContext).clear(mCoverTarget2);
            Glide.with(mContext).clear(mCoverTarget3);
            // Covers load only when there are exactly three URLs. With a null list, or fewer or
            // more entries, no cover is loaded.
            if (coverList != null && coverList.size() == 3) {
                // Each cover shows mix_list_default_4_3 while loading and when loading fails.
                // into() returns the CoverTarget it was given, and that target is kept so the next
                // bind can clear it.
                mCoverTarget1 = Glide.with(mContext)
                        .load(coverList.get(0))
                        .placeholder(R.drawable.mix_list_default_4_3)
                        .error(R.drawable.mix_list_default_4_3)
                        .into(new CoverTarget(mIvCover1) {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // Available row width: the screen width minus 34dp of horizontal
                                // space, converted to pixels by dip2px.
                                int width = DisplayUtils.getScreenWidth((Activity) mContext) - DisplayUtils.dip2px(mContext, 34);
                                // width / 3 is integer division done before scaling. For example,
                                // a width of 978 gives 326, and 326 * 0.75 = 244.5, which
                                // truncates to a height of 244 px.
                                int height = (int) (width / 3 * 0.75);//图片高宽比是3:4
                                ViewGroup.LayoutParams layoutParams = mIvCover1.getLayoutParams();
                                layoutParams.height = height;//改变ImageView的高
                                // The decoded drawable is handed to a second Glide request aimed
                                // at the ImageView itself, which displays it once the height is
                                // set.
                                Glide.with(mContext)
                                        .load(resource)
                                        .placeholder(R.drawable.mix_list_default_4_3)
                                        .error(R.drawable.mix_list_default_4_3)
                                        .into(mIvCover1);
                            }
                        });
                // The second and third covers repeat the first one's request and sizing for list
                // entries 1 and 2, so all three get the same computed height.
                mCoverTarget2 = Glide.with(mContext)
                        .load(coverList.get(1))
                        .placeholder(R.drawable.mix_list_default_4_3)
                        .error(R.drawable.mix_list_default_4_3)
                        .into(new CoverTarget(mIvCover2) {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                int width = DisplayUtils.getScreenWidth((Activity) mContext) - DisplayUtils.dip2px(mContext, 34);
                                int height = (int) (width / 3 * 0.75);//图片高宽比是3:4
                                ViewGroup.LayoutParams layoutParams = mIvCover2.getLayoutParams();
                                layoutParams.height = height;//改变ImageView的高
                                Glide.with(mContext)
                                        .load(resource)
                                        .placeholder(R.drawable.mix_list_default_4_3)
                                        .error(R.drawable.mix_list_default_4_3)
                                        .into(mIvCover2);
                            }
                        });
                mCoverTarget3 = Glide.with(mContext)
                        .load(coverList.get(2))
                        .placeholder(R.drawable.mix_list_default_4_3)
                        .error(R.drawable.mix_list_default_4_3)
                        .into(new CoverTarget(mIvCover3) {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                int width = DisplayUtils.getScreenWidth((Activity) mContext) - DisplayUtils.dip2px(mContext, 34);
                                int height = (int) (width / 3 * 0.75);//图片高宽比是3:4
                                ViewGroup.LayoutParams layoutParams = mIvCover3.getLayoutParams();
                                layoutParams.height = height;//改变ImageView的高
                                Glide.with(mContext)
                                        .load(resource)
                                        .placeholder(R.drawable.mix_list_default_4_3)
                                        .error(R.drawable.mix_list_default_4_3)
                                        .into(mIvCover3);
                            }
                        });
            }
            mTvTitle.setText(title);
            mTvPublishTime.setText(DateUtils.fromToday(itemNewsModel.getPublishTime()));
            // The click count and its icon are shown or hidden together. An empty or null count
            // hides both, so a rebound row does not show the previous item's count.
            if (!TextUtils.isEmpty(itemNewsModel.getClicks())) {
                mTvClickNum.setText(itemNewsModel.getClicks());
                mTvClickNum.setVisibility(View.VISIBLE);
                mIvClickTips.setVisibility(View.VISIBLE);
            } else {
                mTvClickNum.setVisibility(View.GONE);
                mIvClickTips.setVisibility(View.GONE);
            }
            // An empty or null tag hides the tag view. Otherwise tagBackgroundColor must be a
            // string Color.parseColor accepts, such as "#RRGGBB", or parseColor throws. That color
            // is used for both the text and the border.
            if (TextUtils.isEmpty(tag)) {
                mTvTag.setVisibility(View.GONE);
            } else {
                mTvTag.setVisibility(View.VISIBLE);
                mTvTag.setText(tag);
                mTvTag.setTextColor(Color.parseColor(tagBackgroundColor));
                // mutate() gives this view its own copy of the background state, so changing the
                // stroke does not alter other views that share the same drawable resource. The
                // cast requires the background to be a GradientDrawable.
                GradientDrawable gradientDrawable = (GradientDrawable) mTvTag.getBackground().mutate();
                gradientDrawable.setStroke(ConvertUtils.dp2px(0.5f), Color.parseColor(tagBackgroundColor));
            }

            // The listener is replaced on every bind of an ItemNewsModel, so a rebound row opens
            // its current item. It captures id, title and innerUrl as they were at bind time.
            mView.setOnClickListener(view -> {
                HashMap<String, String> map = new HashMap<>();
                map.put("EventCode", "20002");
                map.put("EventName", "新闻列表点击");
                map.put("PageType", "首页");
                map.put("SelfObjectId", id);
                map.put("EventObjectName", title);
                map.put("EventObjectType", "C01");
                // The category id and name are read from the model when the row is clicked, not
                // when it is bound.
                map.put("EventChannelClassId", itemNewsModel.getPublishCategoryId());
                map.put("EventChannelClassName", itemNewsModel.getPublishCategoryName());
                // Sends event 20002, with the map converted to JSON by GsUtil, before navigation
                // starts.
                GsManager.getInstance().onEvent("20002", GsUtil.getJSONObject(map));
                // Opens innerUrl, then stores it together with the title in browsing history.
                InnerUrlUtils.goTo(mContext, innerUrl);
                DatabaseUtil.insertBrowsingHistory(mContext, innerUrl, title);
            });
        }
    }
}
