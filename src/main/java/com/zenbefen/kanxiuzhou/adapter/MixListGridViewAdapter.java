/*
 * Binds a list of grid items to cells that show a title and a cover loaded by Glide. Recycled
 * cells are reused through a holder stored as the view's tag.
 */
package com.zenbefen.kanxiuzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenbefen.kanxiuzhou.mixlist.R;
import com.zenbefen.kanxiuzhou.model.ItemGridViewModel;

import java.util.List;

/**
 * 宫格适配器：图标 + 标题
 */
public class MixListGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<ItemGridViewModel.GridViewItem> mDataList;

    public MixListGridViewAdapter(Context context, List<ItemGridViewModel.GridViewItem> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero cells, so getView is never asked for a position.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public ItemGridViewModel.GridViewItem getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow position when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new cell; recycled cells reuse the holder
        // from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mix_list_item_grid_view_cell, parent, false);
            holder = new ViewHolder();
            holder.mIvCover = convertView.findViewById(R.id.iv_cover);
            holder.mTvTitle = convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ItemGridViewModel.GridViewItem item = getItem(position);
        holder.mTvTitle.setText(item.getTitle());
        // Glide replaces any pending load on a reused ImageView, so a recycled cell does not show
        // the previous item's cover.
        Glide.with(mContext).load(item.getCover()).into(holder.mIvCover);
        return convertView;
    }

    private static class ViewHolder {
        ImageView mIvCover;
        TextView mTvTitle;
    }
}
