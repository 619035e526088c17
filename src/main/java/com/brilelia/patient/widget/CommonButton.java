/*
 * A text-view button with two visual states that forwards clicks to its own ClickListener only
 * while enabled. The constructor installs one View click handler that checks mStats. setEnable
 * switches that state together with the background and text colour. New instances start disabled.
 */
package com.brilelia.patient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.brilelia.patient.R;

/**
 * 通用的按钮，支持颜色切换改变
 */
public class CommonButton extends AppCompatTextView {

    private ClickListener mListener;
    /**
     * Holds ENABLE or DISABLE; the click gate reads it and getStats exposes it.
     */
    private int mStats = ENABLE;

    public final static int ENABLE = 0;
    public final static int DISABLE = -1;

    public CommonButton(Context context) {
        this(context, null);
    }

    public CommonButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts disabled, so a click does nothing until setEnable(true) is called.
        setEnable(false);
        // Passing a View.OnClickListener to the inherited setOnClickListener would replace this
        // gate.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mStats == ENABLE) {
                    mListener.onClicked();
                }
            }
        });
    }


    /**
     * Overload that takes a ClickListener and returns this for chaining, e.g. new
     * CommonButton(ctx).setOnClickListener(l).setEnable(true).
     */
    public CommonButton setOnClickListener(ClickListener listener) {
        mListener = listener;
        return this;
    }


    public interface ClickListener {
        void onClicked();
    }

    @SuppressWarnings("deprecation")
    public CommonButton setEnable(boolean enable) {
        if (enable) {
            mStats = ENABLE;
            setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_common_clickable));
            setTextColor(getResources().getColor(R.color.theme_btn_enable_text));
        } else {
            mStats = DISABLE;
            setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_common_disable));
            setTextColor(getResources().getColor(R.color.theme_btn_disable_text));
        }
        return this;
    }

    public int getStats() {
        return mStats;
    }


}
