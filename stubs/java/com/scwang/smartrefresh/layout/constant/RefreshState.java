// Stand-in for SmartRefreshLayout 1.x's RefreshState, written from the app's callers
// (widget/RefreshHeaderView) and the states SmartRefreshLayout goes through.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish,
    PullUpToLoad, ReleaseToLoad, Loading, LoadFinish
}
