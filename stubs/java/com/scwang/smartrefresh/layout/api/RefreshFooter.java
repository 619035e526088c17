// Stand-in for SmartRefreshLayout 1.x's RefreshFooter, written from the app's callers
// (footer/ClassicsFooter via refreshSetting) and what SmartRefreshLayout tells a footer.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {
    View getView();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** @return the delay in ms before the layout retracts the footer */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
