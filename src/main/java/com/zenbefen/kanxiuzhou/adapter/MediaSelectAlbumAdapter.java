/*
 * Shows a list of albums, one row each with the album's name, its media count in parentheses and a
 * cover image that Glide loads from the album's thumbnail file path. A tap on a row is passed on
 * as the row position to the Listener given to setListener, so the caller maps that position back
 * into the same list it passed to the constructor.
 */
package com.zenbefen.kanxiuzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenbefen.kanxiuzhou.media.R;
import com.zenbefen.kanxiuzhou.model.AlbumModel;

import java.io.File;
import java.util.ArrayList;

public class MediaSelectAlbumAdapter extends RecyclerView.Adapter<MediaSelectAlbumAdapter.Holder> {
    private Context mContext;
    private ArrayList<AlbumModel> mDataList;
    private Listener mListener;

    public MediaSelectAlbumAdapter(Context context, ArrayList<AlbumModel> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.media_holder_select_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AlbumModel album = mDataList.get(position);
        holder.tvAlbumName.setText(album.name);
        // An album with 12 media shows "(12)". mediaList is read directly, so it must not be null.
        holder.tvNum.setText("(" + album.mediaList.size() + ")");
        Glide.with(mContext).load(new File(album.thumbPath)).into(holder.ivCover);
        // A new click handler is set on every bind and replaces the one left from the holder's
        // previous row. With no listener set, taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached with it.
        return mDataList == null ? 0 : mDataList.size();
    }

    public interface Listener {
        void onItemClicked(int pos);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        ImageView ivCover;
        TextView tvAlbumName;
        TextView tvNum;

        public Holder(@NonNull View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvAlbumName = itemView.findViewById(R.id.tv_album_name);
            tvNum = itemView.findViewById(R.id.tv_num);
        }
    }
}
