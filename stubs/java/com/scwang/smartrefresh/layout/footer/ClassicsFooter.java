// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter, written from the app's callers
// (BaseActivity/BaseFragment.refreshSetting): a plain text footer telling the load's state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * Shows a single line of text, while the library's ClassicsFooter also has an arrow and a progress
 * image.
 */
public class ClassicsFooter extends InternalAbstract implements RefreshFooter {
    private final TextView text;

    public ClassicsFooter(Context context) {
        super(context, null, 0);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(0, pad, 0, pad);
        text.setText("上拉加载更多");
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (newState == RefreshState.PullUpToLoad) text.setText("上拉加载更多");
        else if (newState == RefreshState.ReleaseToLoad) text.setText("松开加载");
        else if (newState == RefreshState.Loading) text.setText("正在加载…");
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        text.setText(success ? "加载完成" : "加载失败");
        return 300;
    }
}
