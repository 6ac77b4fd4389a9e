/*
 * A list container that wraps a RecyclerView in a SmartRefreshLayout and lays loading, no-data and
 * load-failed overlays over it in the same frame. Loading is delegated to the owner.
 * Pull-to-refresh, pull-up, refresh() and the failed overlay's retry call the callback's onRefresh
 * or onLoadMore. The owner then reports back through finishRefresh or finishLoadMore. mDataList is
 * the one list shared with the adapter, so each change mutates it in place and then notifies the
 * adapter. Edit mode flags every item and supports select-all and removal of checked items, and
 * lifecycle calls are passed on to the adapter.
 */
package com.zenbefen.kanxiuzhou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.kanxiuzhou.adapter.MixListRecyclerAdapter;
import com.zenbefen.kanxiuzhou.listener.IMixListRecyclerViewCallback;
import com.zenbefen.kanxiuzhou.mixlist.R;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

public class MixListRecyclerView extends FrameLayout {

    private Context mContext;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private NoDataView mNoDataView;
    private LoadingView mLoadingView;
    private LoadFailedView mLoadFailedView;
    private MixListRecyclerAdapter mAdapter;
    /**
     * This same instance is handed to the adapter in initAdapter; assigning a new list here would
     * leave the adapter showing the old one.
     */
    private ArrayList<BaseModel> mDataList = new ArrayList<>();
    /**
     * A reused buffer filled by getCheckedList. removeCheckedData removes whatever it last held,
     * so getCheckedList must be called before removal.
     */
    private ArrayList<BaseModel> mCheckedList = new ArrayList<>();
    /**
     * Set by setEnableEditMode; checkedAll and removeCheckedData do nothing while it is false.
     */
    private boolean mIsEditMode;
    private IMixListRecyclerViewCallback mCallback;

    public MixListRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public MixListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MixListRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The loading overlay stays up until finishRefresh either succeeds with items or shows the
     * no-data or failed overlay, each of which hides it.
     */
    public void refresh() {
        showLoadingView();
        if (mCallback != null) {
            mCallback.onRefresh();
        }
    }


    /**
     * Replaces the layout manager from initAdapter with one that never scrolls vertically.
     */
    public void setAdjustHeight() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    public void setEnableRefresh(boolean enableRefresh) {
        mSmartRefreshLayout.setEnableRefresh(enableRefresh);
    }

    /**
     * Besides toggling load-more, this also installs a layout manager that never scrolls
     * vertically, whatever the flag is.
     */
    public void setEnableLoadMore(boolean enableLoadMore) {
        mSmartRefreshLayout.setEnableLoadMore(enableLoadMore);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    /**
     * The flag is captured by the anonymous manager, so changing scrolling later means calling
     * this again.
     */
    public void setEnableLoadMoreAndScrollVertically(boolean enableLoadMore, boolean scrollVertically) {
        mSmartRefreshLayout.setEnableLoadMore(enableLoadMore);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return scrollVertically;
            }
        });
    }

    /**
     * Entering edit mode disables refresh and load-more and flags each current item. Leaving it
     * re-enables both, regardless of earlier setEnableRefresh or setEnableLoadMore choices, and
     * unchecks every item.
     */
    public void setEnableEditMode(boolean enableEditMode) {
        mIsEditMode = enableEditMode;
        if (enableEditMode) { // 进入编辑模式
            mSmartRefreshLayout.setEnableRefresh(false);
            mSmartRefreshLayout.setEnableLoadMore(false);
            for (BaseModel listModel : mDataList) {
                listModel.setEditMode(true);
            }
        } else { // 退出编辑模式
            mSmartRefreshLayout.setEnableRefresh(true);
            mSmartRefreshLayout.setEnableLoadMore(true);
            for (BaseModel listModel : mDataList) {
                listModel.setEditMode(false);
                listModel.setChecked(false);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void checkedAll() {
        if (mIsEditMode) {
            for (BaseModel listModel : mDataList) {
                listModel.setChecked(true);
            }
            // A full notifyDataSetChanged redraws the check state of every row.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the buffer in list order. The returned list is the internal buffer, so the next
     * call overwrites it.
     */
    public ArrayList<BaseModel> getCheckedList() {
        mCheckedList.clear();
        for (BaseModel listModel : mDataList) {
            if (listModel.isChecked()) {
                mCheckedList.add(listModel);
            }
        }
        return mCheckedList;
    }

    public void removeCheckedData() {
        if (mIsEditMode) {
            // ArrayList.removeAll matches by equals against the last getCheckedList result; if
            // that buffer is still empty, nothing is removed.
            mDataList.removeAll(mCheckedList);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setCallback(IMixListRecyclerViewCallback callback) {
        mCallback = callback;
    }

    /**
     * A null or empty page marks the footer as having no more data. Otherwise items are appended
     * and only the new range is notified: with 20 items and a page of 10, positions 20 to 29 are
     * inserted.
     */
    public void finishLoadMore(ArrayList<BaseModel> dataList, boolean isSuccess) {
        if (isSuccess) { // 成功
            if (dataList == null || dataList.size() == 0) { // 没有数据了
                mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                int startIndex = mDataList.size();
                mDataList.addAll(dataList);
                mAdapter.notifyItemRangeInserted(startIndex, dataList.size());

                mSmartRefreshLayout.finishLoadMore(true);
            }
        } else { // 失败
            mSmartRefreshLayout.finishLoadMore(false);
        }
    }

    /**
     * On failure the list is emptied and the failed overlay, with its retry, is shown. On an empty
     * success the no-data overlay shows and load-more is switched off.
     */
    public void finishRefresh(ArrayList<BaseModel> dataList, boolean isSuccess) {
        if (isSuccess) { // 成功
            if (dataList == null || dataList.size() == 0) { // 没有数据
                showNoDataView();
                mSmartRefreshLayout.setEnableLoadMore(false);
                mSmartRefreshLayout.finishRefresh(true);
            } else {
                // Load-more is switched back on here because an earlier empty refresh turns it
                // off.
                mSmartRefreshLayout.setEnableLoadMore(true);
                mDataList.clear();
                mDataList.addAll(dataList);
                mAdapter.notifyDataSetChanged();
                mSmartRefreshLayout.finishRefresh(true);

                hideLoadingView();
                hideLoadFailedView();
                hideNoDataView();
            }
        } else { // 失败
            showLoadFailedView();
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
            mSmartRefreshLayout.finishRefresh(false);
        }
    }

    /**
     * Order matters: initAdapter and setListeners use the views that initView looks up.
     */
    private void init(Context context) {
        mContext = context;
        initView();
        initAdapter();
        setListeners();
    }

    /**
     * Overlays are created on first use and added on top of the list. Each show method hides the
     * other two, so these methods leave at most one overlay visible.
     */
    private void showNoDataView() {
        if (mNoDataView == null) {
            mNoDataView = new NoDataView(mContext);
            addView(mNoDataView);
        }
        mNoDataView.show();

        if (mLoadingView != null) {
            mLoadingView.hide();
        }

        if (mLoadFailedView != null) {
            mLoadFailedView.hide();
        }
    }

    private void showLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(mContext);
            addView(mLoadingView);
        }
        mLoadingView.show();

        if (mNoDataView != null) {
            mNoDataView.hide();
        }

        if (mLoadFailedView != null) {
            mLoadFailedView.hide();
        }
    }

    private void showLoadFailedView() {
        if (mLoadFailedView == null) {
            mLoadFailedView = new LoadFailedView(mContext);
            // Retry behaves like refresh(): the loading overlay is shown first, then the callback
            // is asked for data.
            mLoadFailedView.setRefreshListener(v -> {
                showLoadingView();
                if (mCallback != null) {
                    mCallback.onRefresh();
                }
            });
            addView(mLoadFailedView);
        }
        mLoadFailedView.show();

        if (mNoDataView != null) {
            mNoDataView.hide();
        }

        if (mLoadingView != null) {
            mLoadingView.hide();
        }
    }

    private void hideNoDataView() {
        if (mNoDataView != null) {
            mNoDataView.hide();
        }
    }

    private void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.hide();
        }
    }

    private void hideLoadFailedView() {
        if (mLoadFailedView != null) {
            mLoadFailedView.hide();
        }
    }

    private void setListeners() {
        // Gestures go straight to the callback; unlike refresh(), pull-to-refresh shows no loading
        // overlay.
        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (mCallback != null) {
                mCallback.onLoadMore();
            }
        });
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            if (mCallback != null) {
                mCallback.onRefresh();
            }
        });
    }

    private void initAdapter() {
        mAdapter = new MixListRecyclerAdapter(mContext, mDataList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initView() {
        // With attachToRoot true the layout becomes a child of this frame, and the returned view
        // is this view itself.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.mix_list_recycler_view, this, true);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mSmartRefreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
    }

    /**
     * These only forward to the adapter; nothing here calls them, so the owner must.
     */
    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
    }

    public void onPause() {
        if (mAdapter != null) {
            mAdapter.onPause();
        }
    }

    public void onResume() {
        if (mAdapter != null) {
            mAdapter.onResume();
        }
    }
}
