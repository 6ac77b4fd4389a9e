/*
 * Binds a news row with one cover image and a title. bindHolder clears the Glide request that the
 * previous bind stored in mCoverTarget and starts a new one for the first cover URL. When the
 * image arrives, it sizes the ImageView to the row width and to the image's own aspect ratio
 * before displaying it. A row click reports analytics event 20002, opens the inner URL and writes
 * browsing history.
 */
package com.zenbefen.kanxiuzhou.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

/**
 * ViewHolder动态加载新闻列表item，item布局样式4
 */
public class MixListHolderNewsStyle4 extends MixListHolderBase {

    private ImageView mIvCover;
    /**
     * Target of the previous bind's cover request. It is null before the first bind and is cleared
     * at the start of each bind.
     */
    private CustomTarget<Drawable> mCoverTarget;
    private TextView mTvTitle;
    private View mView;
    private Context mContext;

    public MixListHolderNewsStyle4(@NonNull View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mIvCover = itemView.findViewById(R.id.iv_cover);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mView = itemView;
    }

    @Override
    public void bindHolder(BaseModel baseModel) {

        if (baseModel instanceof ItemNewsModel) {
            ItemNewsModel itemNewsModel = (ItemNewsModel) baseModel;
            String title = itemNewsModel.getTitle();
            String summary = itemNewsModel.getSummary();
            // Requires a non-null cover list with at least one entry. A null list throws
            // NullPointerException here, and an empty one throws IndexOutOfBoundsException.
            String coverUrl = itemNewsModel.getCoverList().get(0);
            final String id = itemNewsModel.getId();
            final String innerUrl = itemNewsModel.getInnerUrl();
            // Clears the previous bind's cover request, so it cannot land late in this row.
            Glide.with(mContext).clear(mCoverTarget);
            mCoverTarget = Glide.with(mContext)
                    .load(coverUrl)
                    .placeholder(R.drawable.mix_list_default_4_3)
                    .error(R.drawable.mix_list_default_4_3)
                    .into(new CoverTarget(mIvCover) {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The intrinsic sizes are read as floats so that the height/width
                            // ratio is not cut to 0 or 1 by integer division.
                            float pictureWidth = resource.getIntrinsicWidth();
                            float pictureHeight = resource.getIntrinsicHeight();
                            // Row width is the screen width minus 20dp. mContext is cast to
                            // Activity here, so it must be one.
                            int width = DisplayUtils.getScreenWidth((Activity) mContext) - DisplayUtils.dip2px(mContext, 20);
                            // For example, a width of 1040 and an 800x600 image give 1040 * 0.75 =
                            // 780 px. An intrinsic width of 0 with a positive height makes the
                            // ratio infinite, and the int cast turns that into Integer.MAX_VALUE.
                            int height = (int) (width * (pictureHeight / pictureWidth));//根据图片的宽高比改变ImageView的高
                            ViewGroup.LayoutParams layoutParams = mIvCover.getLayoutParams();
                            layoutParams.height = height;//改变ImageView的高
                            // The ready drawable is given to a second Glide request into mIvCover
                            // itself, which displays it at the new height.
                            Glide.with(mContext)
                                    .load(resource)
                                    .placeholder(R.drawable.mix_list_default_4_3)
                                    .error(R.drawable.mix_list_default_4_3)
                                    .into(mIvCover);
                        }
                    });

            mTvTitle.setText(title);

            // The listener is replaced on each bind. Category id and name are read from the model
            // at click time, while id, title and innerUrl are the values captured at bind.
            mView.setOnClickListener(view -> {
                HashMap<String, String> map = new HashMap<>();
                map.put("EventCode", "20002");
                map.put("EventName", "新闻列表点击");
                map.put("PageType", "首页");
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
