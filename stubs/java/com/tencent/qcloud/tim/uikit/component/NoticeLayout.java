/* Stand-in for TUIKit's NoticeLayout (see TUIKit): a notice bar above the messages, hidden at first. */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NoticeLayout extends LinearLayout {
    private final TextView mContent;
    private final TextView mContentExtra;

    public NoticeLayout(Context context) {
        super(context);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(0xFFFF9800);
        mContent = new TextView(context);
        addView(mContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mContentExtra = new TextView(context);
        addView(mContentExtra);
        setVisibility(GONE);
    }

    public TextView getContent() {
        return mContent;
    }

    public TextView getContentExtra() {
        return mContentExtra;
    }

    public void alwaysShow(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }
}
