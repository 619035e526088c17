// Stand-in for SmartRefreshLayout 1.x's ClassicsHeader, written from the app's callers
// (BaseActivity/BaseFragment.refreshSetting): a plain text header telling the pull's state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * Shows a single line of text, empty until the first pull, while the library's ClassicsHeader also
 * has an arrow, a progress image and a last-update time.
 */
public class ClassicsHeader extends InternalAbstract implements RefreshHeader {
    private final TextView text;

    public ClassicsHeader(Context context) {
        super(context, null, 0);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        text.setPadding(0, pad, 0, pad);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (newState == RefreshState.PullDownToRefresh) text.setText("下拉刷新");
        else if (newState == RefreshState.ReleaseToRefresh) text.setText("松开刷新");
        else if (newState == RefreshState.Refreshing) text.setText("正在刷新…");
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        text.setText(success ? "刷新完成" : "刷新失败");
        return 300;
    }
}
