// Stand-in for SmartRefreshLayout 1.x's SpinnerStyle, written from the app's callers
// (widget/RefreshHeaderView): headers move with the content (Translate), the one style used.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
