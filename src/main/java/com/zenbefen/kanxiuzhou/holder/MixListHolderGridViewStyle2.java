/*
 * Binds a grid row from an ItemGridViewModel, with an optional header above the grid. The header
 * shows the model title when it is non-empty and is hidden otherwise. The grid gets a fresh
 * MixListGridViewAdapter over the model's items. An enabled item's tap sends a "30001" event
 * through GsManager and opens its inner URL. A disabled item's tap shows a toast instead.
 * Non-ItemGridViewModel models are ignored.
 */
package com.zenbefen.kanxiuzhou.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.adapter.MixListGridViewAdapter;
import com.zenbefen.kanxiuzhou.mixlist.R;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.model.ItemGridViewModel;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.view.CustomGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class MixListHolderGridViewStyle2 extends MixListHolderBase {
    private CustomGridView mGridView;
    private Context mContext;
    private TextView mTvTitle;

    public MixListHolderGridViewStyle2(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mGridView = itemView.findViewById(R.id.grid_view);
        // R.id.tv_title must exist in the item layout, because bindHolder touches it on every
        // ItemGridViewModel bind.
        mTvTitle = itemView.findViewById(R.id.tv_title);
    }

    @Override
    public void bindHolder(BaseModel model) {
        if (model instanceof ItemGridViewModel) {
            ItemGridViewModel itemModel = (ItemGridViewModel) model;

            ArrayList<ItemGridViewModel.GridViewItem> dataList = itemModel.getDataList();
            String title = itemModel.getTitle();
            // A non-empty title shows the header with its text; an empty one hides it.
            if (!TextUtils.isEmpty(title)) {
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(title);
            } else {
                // GONE rather than INVISIBLE, so a row without a title takes no header space.
                mTvTitle.setVisibility(View.GONE);
            }
            // The adapter is rebuilt per bind, so recycled rows never keep an earlier model's
            // items.
            MixListGridViewAdapter adapter = new MixListGridViewAdapter(mContext, dataList);
            mGridView.setAdapter(adapter);
            // The listener is replaced on every bind. It captures dataList and itemModel, so taps
            // resolve against the current model.
            mGridView.setOnItemClickListener((parent, view, position, id) -> {
                if (dataList.get(position).getEnable()) {

                    HashMap<String, String> params = new HashMap<>();
                    params.put("EventCode", "30001");
                    params.put("EventName", "点击服务");
                    params.put("PageType", "服务");
                    // The item id and title go under the keys ServiceId and ServiceName. The
                    // channel fields come from the enclosing model, not the item.
                    params.put("ServiceId", dataList.get(position).getId());
                    params.put("EventChannelClassId", itemModel.getPublishCategoryId());
                    params.put("EventChannelClassName", itemModel.getPublishCategoryName());
                    params.put("ServiceName", dataList.get(position).getTitle());

                    GsManager.getInstance().onEvent("30001", GsUtil.getJSONObject(params));


                    // Navigation runs only after the event has been handed to GsManager.
                    InnerUrlUtils.goTo(mContext, dataList.get(position).getInnerUrl());
                } else {
                    ToastUtils.showShort("模块未开放");
                }


            });
        }
    }
}
