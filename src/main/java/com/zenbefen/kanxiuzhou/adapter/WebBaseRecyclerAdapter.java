/*
 * Generic base for list adapters. It holds the context, an inflater built once from that context,
 * the item list and an optional click listener for subclasses to use. The base itself creates no
 * holder and binds nothing, and its row count comes from the list, or zero when the list is null.
 */
package com.zenbefen.kanxiuzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.kanxiuzhou.listener.WebOnRecyclerViewClickListener;
import com.zenbefen.kanxiuzhou.temp.WebAnimateFirstDisplayListener;

import java.util.List;

public class WebBaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder > extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected LayoutInflater mInflater;
    protected Context mContext;

    /**
     * Never assigned anywhere in this class.
     */
    @SuppressWarnings("FieldCanBeLocal")
    protected WebAnimateFirstDisplayListener displayListener;

    protected List<T> list;

    /**
     * Stored by setOnClickListener; nothing in this class calls it.
     */
    protected WebOnRecyclerViewClickListener mOnClickListener;

    /**
     * Protected, so instances come only through subclasses. The inflater is created here once from
     * the given context.
     */
    protected WebBaseRecyclerAdapter(Context mContext, List<T> list) {
        super();
        this.mContext = mContext;
        this.list = list;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return null == list ? 0 : list.size();
    }

    public void setOnClickListener(WebOnRecyclerViewClickListener listener) {
        this.mOnClickListener = listener;
    }

}
