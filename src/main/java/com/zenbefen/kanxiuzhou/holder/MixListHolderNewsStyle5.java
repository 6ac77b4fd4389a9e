/*
 * Binds a text-only news row with a title and an optional outlined tag, in one of two click modes
 * chosen by the model. In edit mode a checkbox icon is shown, and each click flips the model's
 * checked flag along with the icon. Otherwise the checkbox is hidden, and a click reports
 * analytics event 20002, opens the inner URL and records browsing history. The checked state lives
 * on the model, so the icon is rebuilt from it on every bind.
 */
package com.zenbefen.kanxiuzhou.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.mixlist.R;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.model.ItemNewsModel;
import com.zenbefen.kanxiuzhou.util.DatabaseUtil;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;

import java.util.HashMap;

/**
 * ViewHolder动态加载新闻列表item，item布局样式5
 */
public class MixListHolderNewsStyle5 extends MixListHolderBase {

    private TextView mTvTitle;
    private TextView mTvTag;
    private ImageView mIvCheck;//编辑模式时显示的复选框
    private View mView;
    private Context mContext;

    public MixListHolderNewsStyle5(@NonNull View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mTvTag = itemView.findViewById(R.id.tv_tag);
        mIvCheck = itemView.findViewById(R.id.iv_check);
        mView = itemView;
    }

    @Override
    public void bindHolder(BaseModel baseModel) {

        if (baseModel instanceof ItemNewsModel) {
            ItemNewsModel itemNewsModel = (ItemNewsModel) baseModel;
            String title = itemNewsModel.getTitle();
            String summary = itemNewsModel.getSummary();
            String coverUrl = null;
            if (itemNewsModel.getCoverList() != null && !itemNewsModel.getCoverList().isEmpty()) {
                coverUrl = itemNewsModel.getCoverList().get(0);
            }
            final String id = itemNewsModel.getId();
            final String innerUrl = itemNewsModel.getInnerUrl();
            String tag = itemNewsModel.getTag();
            String tagBackgroundColor = itemNewsModel.getTagBackgroundColor();

            mTvTitle.setText(title);
            // An empty or null tag hides the view. A non-empty tag needs a tagBackgroundColor that
            // Color.parseColor accepts, and that color is used for both the text and the 0.5dp
            // border.
            if (TextUtils.isEmpty(tag)) {
                mTvTag.setVisibility(View.GONE);
            } else {
                mTvTag.setVisibility(View.VISIBLE);
                mTvTag.setText(tag);
                mTvTag.setTextColor(Color.parseColor(tagBackgroundColor));
                // mutate() keeps the stroke change on this view's background only. The cast
                // requires the background to be a GradientDrawable.
                GradientDrawable gradientDrawable = (GradientDrawable) mTvTag.getBackground().mutate();
                gradientDrawable.setStroke(ConvertUtils.dp2px(0.5f), Color.parseColor(tagBackgroundColor));
            }
            // isEditMode decides which listener is installed. Because one listener replaces the
            // other on every bind, switching modes takes effect when the row is bound again.
            if (itemNewsModel.isEditMode()){
                mIvCheck.setVisibility(View.VISIBLE);
                if (itemNewsModel.isChecked()){
                    mIvCheck.setImageResource(R.drawable.mix_list_checked);
                } else {
                    mIvCheck.setImageResource(R.drawable.mix_list_uncheck);
                }
                mView.setOnClickListener(view -> {
                    // The toggle reads the current flag at click time, so repeated clicks
                    // alternate. It updates the model and the icon directly, without rebinding the
                    // row.
                    if(itemNewsModel.isChecked()){//将checked状态改为false
                        mIvCheck.setImageResource(R.drawable.mix_list_uncheck);
                        itemNewsModel.setChecked(false);
                    } else {//将checked状态改为true
                        mIvCheck.setImageResource(R.drawable.mix_list_checked);
                        itemNewsModel.setChecked(true);
                    }
                });
            } else {
                mIvCheck.setVisibility(View.GONE);
                // In normal mode, category id and name are read from the model at click time,
                // while id, title and innerUrl come from this bind.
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
}
