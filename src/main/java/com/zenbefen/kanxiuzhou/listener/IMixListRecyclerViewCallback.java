/*
 * Lets a mixed list's owner react when the user asks for more items or a refresh.
 */
package com.zenbefen.kanxiuzhou.listener;

public interface IMixListRecyclerViewCallback {

    void onLoadMore();

    void onRefresh();
}
