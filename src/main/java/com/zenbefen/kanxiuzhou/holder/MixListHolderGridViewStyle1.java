/*
 * Binds one grid row of a mixed list from an ItemGridViewModel. The model's item list goes to a
 * new MixListGridViewAdapter on the row's grid. A tap on an enabled item sends a "20002" event
 * through GsManager and then opens that item's inner URL. A tap on a disabled item only shows a
 * short toast. Models of any other type leave the row as it was.
 */
package com.zenbefen.kanxiuzhou.holder;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.adapter.MixListGridViewAdapter;
import com.zenbefen.kanxiuzhou.mixlist.R;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.model.ItemGridViewModel;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.view.CustomGridView;

import java.util.HashMap;
import java.util.List;

public class MixListHolderGridViewStyle1 extends MixListHolderBase {
    private CustomGridView mGridView;
    private Context mContext;

    public MixListHolderGridViewStyle1(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        // The inflated item layout must contain R.id.grid_view, or bindHolder will dereference
        // null.
        mGridView = itemView.findViewById(R.id.grid_view);
    }

    @Override
    public void bindHolder(BaseModel model) {
        if (model instanceof ItemGridViewModel) {
            List<ItemGridViewModel.GridViewItem> dataList = ((ItemGridViewModel) model).getDataList();
            // A new adapter on each bind means a recycled row shows only the current model's
            // items.
            MixListGridViewAdapter adapter = new MixListGridViewAdapter(mContext, dataList);
            mGridView.setAdapter(adapter);

            // Each bind replaces the previous listener. The lambda captures this bind's dataList
            // and model, so position indexes the list now on screen.
            mGridView.setOnItemClickListener((parent, view, position, id) -> {
                if (dataList.get(position).getEnable()) {

                    HashMap<String, String> params = new HashMap<>();
                    params.put("EventCode", "20002");
                    params.put("EventName", "新闻列表点击");
                    params.put("PageType", "首页");
                    params.put("SelfObjectId", dataList.get(position).getId());
                    params.put("EventObjectName", dataList.get(position).getTitle());
                    params.put("EventObjectType", "C01");
                    // The channel class id and name come from the row's model, not from the tapped
                    // grid item.
                    params.put("EventChannelClassId", model.getPublishCategoryId());
                    params.put("EventChannelClassName", model.getPublishCategoryName());
                    // GsUtil.getJSONObject turns the string map into the event payload. The event
                    // code is passed both as the first argument and inside the map.
                    GsManager.getInstance().onEvent("20002", GsUtil.getJSONObject(params));

                    InnerUrlUtils.goTo(mContext, dataList.get(position).getInnerUrl());
                } else {
                    ToastUtils.showShort("模块未开放");
                }


            });
        }
    }
}
