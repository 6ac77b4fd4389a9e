// Stand-in for the SmartRefreshLayout RefreshLayout: the layout as the header and listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
