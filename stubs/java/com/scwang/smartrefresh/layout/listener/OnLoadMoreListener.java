// Stand-in for the SmartRefreshLayout OnLoadMoreListener: called on a pull up or a scroll to the end of the content.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
