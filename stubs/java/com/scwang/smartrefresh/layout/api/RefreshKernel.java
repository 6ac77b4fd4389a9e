// Stand-in for the SmartRefreshLayout RefreshKernel: only a parameter type of the header callbacks.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
