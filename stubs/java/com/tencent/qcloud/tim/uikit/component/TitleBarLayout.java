/* Stand-in for TUIKit's TitleBarLayout (see TUIKit): left icon, title with an icon beside it, right icon. */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleBarLayout extends RelativeLayout {
    private final ImageView mLeftIcon, mMiddleIcon, mRightIcon;
    private final TextView mTitle;

    public TitleBarLayout(Context context) {
        super(context);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        mLeftIcon = icon(context, size, ALIGN_PARENT_LEFT);
        mRightIcon = icon(context, size, ALIGN_PARENT_RIGHT);
        mTitle = new TextView(context);
        mTitle.setId(View.generateViewId());
        mTitle.setTextSize(17);
        mTitle.setTextColor(0xFF000000);
        mTitle.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        lp.addRule(CENTER_IN_PARENT);
        addView(mTitle, lp);
        mMiddleIcon = new ImageView(context);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RIGHT_OF, mTitle.getId());
        lp.addRule(CENTER_VERTICAL);
        lp.leftMargin = size / 6;
        mMiddleIcon.setVisibility(GONE);
        addView(mMiddleIcon, lp);
    }

    private ImageView icon(Context context, int size, int rule) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(rule);
        addView(view, lp);
        return view;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setLeftIcon(int resId) {
        mLeftIcon.setImageResource(resId);
    }

    public void setRightIcon(int resId) {
        mRightIcon.setImageResource(resId);
    }

    public ImageView getMiddleIcon() {
        return mMiddleIcon;
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        mLeftIcon.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        mRightIcon.setOnClickListener(listener);
    }
}
