/*
 * Wraps a RecyclerView in a SmartRefreshLayout taken from one layout. It exposes the RecyclerView
 * for adapter setup and passes refresh and load-more settings, listeners and completion calls to
 * the SmartRefreshLayout. Callers register listeners, and after each load they call finishRefresh
 * or finishLoadMore with the outcome so the header or footer animation stops.
 * finishLoadMoreWithoutMoreData is used when the list is exhausted.
 */
package com.zenbefen.kanxiuzhou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.kanxiuzhou.base.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class CustomSmartRefreshView extends FrameLayout {

    private Context mContext;
    private View mView;

    private SmartRefreshLayout mSmartRefreshLayout;

    private RecyclerView mRecyclerView;

    public CustomSmartRefreshView(Context context) {
        this(context, null);
    }

    public CustomSmartRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSmartRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * isSuccess tells the library whether to end the load-more footer in its success or failure
     * state.
     */
    public void finishLoadMore(boolean isSuccess){
        mSmartRefreshLayout.finishLoadMore(isSuccess);
    }

    public void finishRefresh(boolean isSuccess){
        mSmartRefreshLayout.finishRefresh(isSuccess);
    }

    /**
     * Ends the current load and puts the footer into the library's no-more-data state instead of a
     * plain finish.
     */
    public void finishLoadMoreWithoutMoreData(){
        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    public void setEnableLoadMore(boolean isEnable){
        mSmartRefreshLayout.setEnableLoadMore(isEnable);
    }

    public void setEnableRefresh(boolean isEnable){
        mSmartRefreshLayout.setEnableRefresh(isEnable);
    }

    /**
     * Neither an adapter nor a layout manager is set here, so the caller must supply both through
     * this reference.
     */
    public RecyclerView getRecyclerView(){
        return mRecyclerView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener){
        mSmartRefreshLayout.setOnLoadMoreListener(loadMoreListener);
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener){
        mSmartRefreshLayout.setOnRefreshListener(refreshListener);
    }

    private void initView() {
        // With attachToRoot true, inflate returns this view itself, so mView is this FrameLayout
        // and the lookups search the inflated children.
        mView = LayoutInflater.from(mContext).inflate(R.layout.base_layout_smart_refresh, this, true);
        mRecyclerView = mView.findViewById(R.id.recycler_view);
        mSmartRefreshLayout = mView.findViewById(R.id.smart_refresh_layout);
    }
}
