// Stand-in for SmartRefreshLayout 1.x's InternalAbstract, written from the app's callers
// (widget/RefreshHeaderView, header/ClassicsHeader, footer/ClassicsFooter): the base view of a
// header or footer.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class InternalAbstract extends RelativeLayout {
    protected InternalAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getView() {
        return this;
    }

    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }
}
