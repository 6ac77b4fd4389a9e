/*
 * Shows a grid of media thumbnails in which each cell has a check toggle, with at most mNum items
 * checked. Each tap updates the selection in two places together: the model's isSelected flag and
 * mCheckedList, whose live instance getCheckedList hands out. Every bind redraws the check icon
 * from isSelected, and each change calls notifyDataSetChanged so that every visible cell is bound
 * again.
 */
package com.zenbefen.kanxiuzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.zenbefen.kanxiuzhou.media.R;
import com.zenbefen.kanxiuzhou.model.MediaModel;
import com.zenbefen.kanxiuzhou.view.MediaRecImageView;

import java.io.File;
import java.util.ArrayList;

public class MediaSelectMediaAdapter extends RecyclerView.Adapter<MediaSelectMediaAdapter.Holder> {
    private final Context mContext;
    private final ArrayList<MediaModel> mDataList;
    private final ArrayList<MediaModel> mCheckedList = new ArrayList<>();
    /**
     * mNum is the most items that may be checked. The two-argument constructor allows one, as the
     * picker does by default.
     */
    private int mNum;

    public MediaSelectMediaAdapter(Context context, ArrayList<MediaModel> dataList) {
        mContext = context;
        mDataList = dataList;
        mNum = 1;
    }

    /**
     * A num of 0 lets nothing be checked, because the empty list already equals the limit. A
     * negative num is never reached by the list size, so it sets no limit.
     */
    public MediaSelectMediaAdapter(Context context, ArrayList<MediaModel> dataList, int num) {
        mContext = context;
        mDataList = dataList;
        mNum = num;
    }

    /**
     * Returns the adapter's own list rather than a copy. The caller sees later toggles, and any
     * change the caller makes to the list affects the limit check.
     */
    public ArrayList<MediaModel> getCheckedList() {
        return mCheckedList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.media_holder_select_media, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MediaModel mediaModel = mDataList.get(position);
        Glide.with(mContext).load(new File(mediaModel.thumbPath)).into(holder.ivCover);
        holder.flCheck.setOnClickListener(view -> {
            // Unchecking removes the model by equality and always goes through. Checking is
            // refused once the list is at the limit.
            if (mediaModel.isSelected) {
                mCheckedList.remove(mediaModel);
                holder.ivCheck.setImageResource(R.drawable.media_uncheck);
            } else {
                // With mNum at 1, tapping a second item shows a short toast naming the limit and
                // returns before isSelected flips, so nothing changes until the first item is
                // unchecked.
                if (mCheckedList.size() == mNum) {
                    ToastUtils.showShort("您最多只能选择" + mNum + "张图片");
                    return;
                } else {
                    mCheckedList.add(mediaModel);
                    holder.ivCheck.setImageResource(R.drawable.media_checked);
                }
            }
            // The flag flips only after the list has been updated, which keeps isSelected and
            // mCheckedList in step.
            mediaModel.isSelected = !mediaModel.isSelected;
            notifyDataSetChanged();
        });
        // Holders are recycled, so the icon is set from the model on every bind rather than
        // trusting the icon the previous row left behind.
        if (mediaModel.isSelected) {
            holder.ivCheck.setImageResource(R.drawable.media_checked);
        } else {
            holder.ivCheck.setImageResource(R.drawable.media_uncheck);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        MediaRecImageView ivCover;
        FrameLayout flCheck;
        ImageView ivCheck;

        public Holder(@NonNull View itemView) {
            super(itemView);
            ivCheck = itemView.findViewById(R.id.tv_check);
            ivCover = itemView.findViewById(R.id.iv_cover);
            flCheck = itemView.findViewById(R.id.fl_check);
        }
    }
}
