/*
 * Runs a keyword search screen. While the field is empty it shows saved search history as tappable
 * chips; once a search runs, it hides the history and shows results in a list backed by
 * mSearchList. Each search requests page 1 from DataCenter.search, replaces the list and logs an
 * analytics event. Pulling up for more requests the next page and appends it. A tapped history
 * chip and the keyboard's search key both work by clicking mTvSearch, so every search goes through
 * that one click handler.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.adapter.MixListRecyclerAdapter;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.home.R;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.util.DatabaseUtil;
import com.zenbefen.kanxiuzhou.util.DisplayUtils;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.SystemUtils;
import com.zenbefen.kanxiuzhou.view.HomeFlowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索界面
 */
public class HomeSearchActivity extends BaseActivity {
    private ImageView mIvGoBack;
    private RecyclerView mRvSearchResult;
    private TextView mTvSearch;
    private EditText mEtKeyword;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RelativeLayout mRlSearchHistory;
    private HomeFlowLayout mSearchHistory;
    private TextView mTvClearHistory;
    private ImageView mIvClearKeyword;
    private LinearLayout mLlRoot;

    MixListRecyclerAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter in initRecyclerView, so it is cleared and
     * refilled in place rather than replaced.
     */
    ArrayList<BaseModel> mSearchList = new ArrayList<>();
    private ArrayList<String> mSearchHistoryList = new ArrayList<>();
    /**
     * Captured when a search runs and reused by loadMore, so paging continues the searched keyword
     * even if the field is edited afterwards.
     */
    private String mKeyword;
    /**
     * Last page requested: a new search sets it to 1, each load-more increments it before the
     * request, and a failed load-more decrements it.
     */
    private int mPage = 1;
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_search);

        initView();
        initRecyclerView();
        setSearchHistory();
        setListener();
        // Focus and the soft keyboard are requested 300 ms later through the handler, after
        // onCreate has returned, rather than during it.
        mHandler.postDelayed(() -> {
            mEtKeyword.requestFocus();
            KeyboardUtils.showSoftInput();
        }, 300);


    }

    /**
     * Rebuilds the chip row from DatabaseUtil each time it is called, first removing old chips.
     * All chips share one LayoutParams with 10dp horizontal and 5dp vertical margins.
     */
    private void setSearchHistory() {
        mSearchHistory.removeAllViews();
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(DisplayUtils.dip2px(this, 10), DisplayUtils.dip2px(this, 5),
                DisplayUtils.dip2px(this, 10), DisplayUtils.dip2px(this, 5));
        ArrayList<String> searchHistory = DatabaseUtil.getSearchHistory(this);
        for (String s : searchHistory) {
            mSearchHistoryList.add(s);
            TextView textView = new TextView(this);
            textView.setPadding(DisplayUtils.dip2px(this, 10), DisplayUtils.dip2px(this, 5),
                    DisplayUtils.dip2px(this, 10), DisplayUtils.dip2px(this, 5));
            textView.setText(s);
            textView.setSingleLine();
            textView.setBackgroundResource(R.drawable.home_text_view_search_15dip);
            textView.setLayoutParams(param);
            mSearchHistory.addView(textView, param);
            // A chip fills the field with its text, puts the cursor at the end and clicks
            // mTvSearch, so it follows the normal search path, including saving the keyword to
            // history again.
            textView.setOnClickListener((View l) -> {
                mEtKeyword.setText(s);
                mEtKeyword.setSelection(s.length());
                mTvSearch.performClick();
            });
        }

    }

    private void initView() {
        mIvGoBack = findViewById(R.id.iv_go_back);
        mRvSearchResult = findViewById(R.id.recycler_view);
        mTvSearch = findViewById(R.id.tv_search);
        mEtKeyword = findViewById(R.id.et_keyword);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mRlSearchHistory = findViewById(R.id.rl_search_history);
        mSearchHistory = findViewById(R.id.flow_layout_search_history);
        mTvClearHistory = findViewById(R.id.tv_clear_history);
        mIvClearKeyword = findViewById(R.id.iv_clear_keyword);
        mLlRoot = findViewById(R.id.ll_root);
        // Top padding is the status bar height plus 10dp, which keeps the content below the status
        // bar; the existing bottom padding is kept.
        mLlRoot.setPadding(0, SystemUtils.getStatusBarHeight(this) + DisplayUtils.dip2px(this, 10),
                0, mLlRoot.getPaddingBottom());
    }

    private void setListener() {
        mIvGoBack.setOnClickListener((View v) -> finish());
        mEtKeyword.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {//判断是否是"搜索"键
                mTvSearch.performClick();
            }
            // Returning false means the action is not reported as consumed, so default editor
            // handling still runs.
            return false;
        });
        //搜索结果
        mTvSearch.setOnClickListener((View l) -> {
            // Hiding the keyboard and resetting load-more happen before the empty check, so they
            // run even when the toast rejects an empty keyword.
            KeyboardUtils.hideSoftInput(this);
            // Re-enables load-more, which an earlier search may have ended with
            // finishLoadMoreWithNoMoreData.
            mSmartRefreshLayout.resetNoMoreData();
            mKeyword = mEtKeyword.getText().toString();
            if (TextUtils.isEmpty(mKeyword)) {
                ToastUtils.showShort(getString(R.string.home_keyword_cannot_empty));
                return;
            } else {
                mRlSearchHistory.setVisibility(View.GONE);
                mSmartRefreshLayout.setVisibility(View.VISIBLE);
                // The keyword is saved to history before the request is sent, so it is kept even
                // if the search fails.
                DatabaseUtil.insertSearchHistory(this, mKeyword);
                // Resetting to 1 makes the first pull after this search request page 2.
                mPage = 1;
                DataCenter.search(mKeyword, 1, new DataCenter.DataCallback<ArrayList<BaseModel>>() {
                    @Override
                    public void onSuccess(ArrayList<BaseModel> result) {
                        // The list and the adapter are updated through mHandler so both run on
                        // the main thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mSearchList.clear();
                                mSearchList.addAll(result);
                                mAdapter.notifyDataSetChanged();

                            }
                        });
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.showShort(message);
                    }
                });

                // The analytics event is a string map turned into JSON by GsUtil and sent under
                // code A0013, carrying the searched word.
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("EventCode", "A0013");
                eventMap.put("EventName", "点击搜索");
                eventMap.put("PageType", "首页");
                eventMap.put("EventSearchWord", mKeyword);
                GsManager.getInstance().onEvent("A0013", GsUtil.getJSONObject(eventMap));
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());

        //清除历史记录
        mTvClearHistory.setOnClickListener((View v) -> {
            DatabaseUtil.clearSearchHistory(this);
            // Clears both the stored history and the visible chips; the history panel itself stays
            // visible.
            mSearchHistory.removeAllViews();

        });
        //清除搜索框内容
        mIvClearKeyword.setOnClickListener((View v) -> {
            // Emptying the field swaps back from results to a freshly rebuilt history panel and
            // returns the icon to its inactive search state.
            mEtKeyword.setText("");
            setSearchHistory();
            mRlSearchHistory.setVisibility(View.VISIBLE);
            mSmartRefreshLayout.setVisibility(View.GONE);
            mIvClearKeyword.setClickable(false);
            mIvClearKeyword.setImageResource(R.drawable.home_search);
        });
        mEtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field shows the search icon and is not clickable; any text turns the
                // icon into a clickable clear button.
                if (TextUtils.isEmpty(mEtKeyword.getText())) {
                    mIvClearKeyword.setClickable(false);
                    mIvClearKeyword.setImageResource(R.drawable.home_search);
                } else {
                    mIvClearKeyword.setClickable(true);
                    mIvClearKeyword.setImageResource(R.drawable.home_clear_all);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The adapter wraps mSearchList itself, so changing that list and calling notifyDataSetChanged
     * is how results reach the screen.
     */
    private void initRecyclerView() {
        mAdapter = new MixListRecyclerAdapter(this, mSearchList);
        mRvSearchResult.setLayoutManager(new LinearLayoutManager(this));
        mRvSearchResult.setAdapter(mAdapter);
    }

    private void loadMore() {
        // The pre-increment sends the next page number: after a search sets mPage to 1, the first
        // pull asks for page 2 and leaves mPage at 2.
        DataCenter.search(mKeyword, ++mPage, new DataCenter.DataCallback<ArrayList<BaseModel>>() {
            @Override
            public void onSuccess(ArrayList<BaseModel> result) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty page ends paging. For example, if page 3 comes back empty,
                        // mPage stays 3 and further pulls are blocked until a new search calls
                        // resetNoMoreData.
                        if (result.size() == 0) {
                            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            mSearchList.addAll(result);
                            mAdapter.notifyDataSetChanged();
                            mSmartRefreshLayout.finishLoadMore(true);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.showShort(message);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ends the load-more spinner as failed, so the user can pull again, and
                        // steps the page back so that pull asks for the failed page again.
                        mPage--;
                        mSmartRefreshLayout.finishLoadMore(false);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAdapter is only assigned in initRecyclerView, so the check covers an activity destroyed
        // before that ran.
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
    }
}
