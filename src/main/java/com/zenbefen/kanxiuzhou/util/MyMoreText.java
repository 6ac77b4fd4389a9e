/*
 * Click listener whose onClick does nothing when the view is clicked.
 */
package com.zenbefen.kanxiuzhou.util;

import android.view.View;

public class MyMoreText implements View.OnClickListener {

	@Override
	public void onClick(View widget) {
	}
}
