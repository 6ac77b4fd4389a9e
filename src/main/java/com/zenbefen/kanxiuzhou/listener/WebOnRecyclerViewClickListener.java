/*
 * Receives taps and long presses on a list item, together with its view and position.
 */
package com.zenbefen.kanxiuzhou.listener;

import android.view.View;

public interface WebOnRecyclerViewClickListener {

    void onItemClick(View itemView, int position);

    void onItemLongClick(View itemView, int position);
}
