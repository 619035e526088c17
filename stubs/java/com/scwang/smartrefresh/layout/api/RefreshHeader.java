// Stand-in for SmartRefreshLayout 1.x's RefreshHeader, written from the app's callers
// (widget/RefreshHeaderView, header/ClassicsHeader) and what SmartRefreshLayout tells a header.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {
    View getView();

    SpinnerStyle getSpinnerStyle();

    /** percent: the pull distance over the header's height. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** @return the delay in ms before the layout retracts the header */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
