/*
 * Shows one paged list of mixed content in a lazily loaded tab, fetching pages from
 * DataCenter.getMixListData with the fragment's arguments as request parameters. Loading waits
 * until the tab first becomes visible: the arguments are copied into mParam and the list view is
 * asked to refresh. Pull-to-refresh and load-more from the view come back through the callback set
 * in setListeners. Replies are posted to mHandler before touching the view, while mPage tracks the
 * last page requested. Resume and pause bracket a reading-time analytics event for the channel.
 */
package com.zenbefen.kanxiuzhou.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.listener.IMixListRecyclerViewCallback;
import com.zenbefen.kanxiuzhou.mixlist.R;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.view.MixListRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 混排列表
 */
public class MixListFragment extends LazyLoadFragment {

    private Context mContext;

    private MixListRecyclerView mMixListRecyclerView;

    /**
     * Last page requested; refresh sets it to 1 on success, and loadMore raises it before the
     * request and lowers it again on failure.
     */
    private int mPage = 1;
    private HashMap<String, String> mParam = new HashMap<>();
    /**
     * Created on the thread that builds the fragment, normally the main thread, so the posted
     * callbacks update the list view there.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mix_list_fragment_main, container, false);
        initView(view);
        setListeners();
        return view;
    }

    @Override
    protected void executeInFirstVisible() {
        // Arguments are read here rather than in onCreateView, so mParam is only filled just
        // before the first request.
        getBundleData();
        mMixListRecyclerView.refresh();
    }

    @Override
    protected void executeInVisible() {
    }

    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                // Every argument is copied as a string; Bundle.getString returns null for a key
                // whose value is not a String, so such keys map to null.
                mParam.put(key, bundle.getString(key));
            }
        }
    }

    private void refresh() {
        DataCenter.getMixListData(mParam, 1, new DataCenter.DataCallback<ArrayList<BaseModel>>() {
            @Override
            public void onSuccess(ArrayList<BaseModel> modelList) {
                mHandler.post(() -> {
                    // The page counter resets only on success, so a failed refresh leaves the
                    // previous count for the next load-more.
                    mPage = 1;
                    mMixListRecyclerView.finishRefresh(modelList, true);
                });
            }

            @Override
            public void onFailure(String msg) {
                mHandler.post(() -> mMixListRecyclerView.finishRefresh(null, false));
            }
        });
    }

    private void loadMore() {
        // Pre-increment requests the next page, for example page 2 right after a refresh.
        DataCenter.getMixListData(mParam, ++mPage, new DataCenter.DataCallback<ArrayList<BaseModel>>() {
            @Override
            public void onSuccess(ArrayList<BaseModel> modelList) {
                mHandler.post(() -> mMixListRecyclerView.finishLoadMore(modelList, true));
            }

            @Override
            public void onFailure(String msg) {
                mHandler.post(() -> {
                    mMixListRecyclerView.finishLoadMore(null, false);
                    // Rolls the counter back so the next load-more asks for the same page again,
                    // for example 2 → 1 → retry 2.
                    mPage--;
                });
            }
        });
    }

    private void setListeners() {
        mMixListRecyclerView.setCallback(new IMixListRecyclerViewCallback() {
            @Override
            public void onRefresh() {
                MixListFragment.this.refresh();
            }

            @Override
            public void onLoadMore() {
                MixListFragment.this.loadMore();
            }
        });
    }

    /**
     * Begin and end use the same event code and labels so the analytics SDK can pair them into one
     * duration; nothing is recorded when the arguments carry no "columnTitle".
     */
    private void gsReadingTime(boolean isBegin) {
        String columnTitle = mParam.get("columnTitle");
        if (!TextUtils.isEmpty(columnTitle)) {
            HashMap<String, String> labelMap = new HashMap<>();
            labelMap.put("EventCode", "APS0021");
            labelMap.put("EventName", "频道停留时长");
            labelMap.put("EventAction", columnTitle);
            labelMap.put("PageType", "首页");
            labelMap.put("EventObjectType", "C90");

            if (isBegin) {
                GsManager.getInstance().onBeginEvent("APS0021", GsUtil.getJSONObject(labelMap));
            } else {
                GsManager.getInstance().onEndEvent("APS0021", GsUtil.getJSONObject(labelMap));
            }
        }
    }

    private void initView(View view) {
        mContext = view.getContext();
        mMixListRecyclerView = view.findViewById(R.id.mix_list_recycler_view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMixListRecyclerView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the timing before the list view pauses; onResume starts it again, so each visible
        // stretch is counted separately.
        gsReadingTime(false);
        mMixListRecyclerView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        gsReadingTime(true);
        mMixListRecyclerView.onResume();
    }
}
