/*
 * Renders the login title bar. A service icon passes a fixed phone number to
 * PermissionsUtils.callPhone, and two text views switch between tab 0 and tab 1. setCurrentTab
 * shows only the text for the tab that is not selected, and pressing that text selects the other
 * tab, so the visible view acts as the switch. The listener hears only actual changes of position.
 */
package com.brilelia.patient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilelia.patient.R;
import com.brilelia.patient.utils.PermissionsUtils;

public class LoginTabbar extends RelativeLayout {

    private View mContainer;
    private ActionListener mListener;

    private int mCurrentPosition = 0;
    private TextView tv_psw;
    private TextView tv_unpsw;

    public LoginTabbar(Context context) {
        super(context);
        init();
    }

    public LoginTabbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginTabbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //初始化控件
        mContainer = LayoutInflater.from(getContext()).inflate(R.layout.widget_login_tabbar_title, this);
        findViewById(R.id.iv_service).setOnClickListener(v -> {
            PermissionsUtils.getInstance().callPhone(getContext(), "01234567890");

        });
        tv_psw = mContainer.findViewById(R.id.tv_psw);
        tv_unpsw = mContainer.findViewById(R.id.tv_unpsw);

        tv_unpsw.setOnClickListener(v -> {
            setCurrentTab(0);
        });
        tv_psw.setOnClickListener(v -> {
            setCurrentTab(1);
        });
        // Runs while mListener is still null and the position is already 0, so no callback fires
        // during construction.
        setCurrentTab(0);
    }

    /**
     * 切换当前Tab
     */
    public void setCurrentTab(int position) {
        // Values other than 0 and 1 change no visibility but are still stored and, when they
        // differ from the current position, reported.
        switch (position) {
            case 0:
                tv_psw.setVisibility(VISIBLE);
                tv_unpsw.setVisibility(GONE);
                break;
            case 1:
                tv_unpsw.setVisibility(VISIBLE);
                tv_psw.setVisibility(GONE);
                break;
        }
        // Calling setCurrentTab(1) twice notifies once, because the second call finds
        // mCurrentPosition already set to 1.
        if (mListener != null && mCurrentPosition != position) {
            mListener.onTabChanged(position);
        }
        mCurrentPosition = position;
    }

    /**
     * 获取当前Tab的位置
     */
    public int getTabCurrentPosition() {
        return mCurrentPosition;
    }

    public void setOnActionListener(ActionListener l) {
        mListener = l;
    }

    public interface ActionListener {
        void onTabChanged(int position);
    }

}
