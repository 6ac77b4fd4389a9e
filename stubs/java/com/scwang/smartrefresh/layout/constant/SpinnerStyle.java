// Stand-in for the SmartRefreshLayout SpinnerStyle: how the header moves; the stand-in layout translates it with the content.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
