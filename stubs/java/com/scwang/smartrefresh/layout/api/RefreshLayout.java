// Stand-in for SmartRefreshLayout 1.x's RefreshLayout, written from the app's callers: the app only
// receives it in its refresh and load-more listeners and calls nothing on it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
