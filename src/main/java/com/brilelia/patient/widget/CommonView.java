/*
 * A placeholder panel for empty or failed pages that shows an icon, a message and an optional
 * reload button, chosen by PAGE_TYPE. show makes the panel visible and records the type. A reload
 * tap hands that recorded type back to the ActionListener, so the caller knows which state to
 * retry. The two-argument show stores custom text first, and only the NO_DATA_DES case displays
 * it.
 */
package com.brilelia.patient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilelia.patient.R;

/**
 * 通用的组件，主要是没有网络、没有数据等问题
 */
public class CommonView extends RelativeLayout {


    private View view;
    private ImageView iv_icon;
    private TextView tv_content;
    private TextView bt_refresh;

    private String mContent;
    private PAGE_TYPE mPageType;

    /**
     * Only this attribute-set constructor is provided, so the view is built from layout XML.
     */
    public CommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = LayoutInflater.from(context).inflate(R.layout.layout_common_view, this);
        iv_icon = view.findViewById(R.id.iv_icon);
        tv_content = view.findViewById(R.id.tv_content);
        bt_refresh = view.findViewById(R.id.bt_refresh);

        bt_refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // mPageType is whatever the last show call set, and null if show was never
                    // called.
                    mListener.onRefreshButtonClicked(mPageType);
                }
            }
        });
    }


    public void setActionListener(ActionListener listener) {
        mListener = listener;
    }

    public interface ActionListener {
        void onRefreshButtonClicked(PAGE_TYPE pageType);
    }

    private ActionListener mListener;


    /**
     * Only ever makes the panel visible; callers hide it through setVisibility.
     */
    public void show(PAGE_TYPE pageType) {
        setVisibility(View.VISIBLE);
        mPageType = pageType;
        switch (pageType) {
            case NO_DATA: //暂无数据
                // Each case restores the icon's visibility because NO_DATA_DES sets it to GONE.
                iv_icon.setVisibility(VISIBLE);
                iv_icon.setImageResource(R.drawable.ic_common_view_no_data);
                tv_content.setText("暂无数据");
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                bt_refresh.setVisibility(INVISIBLE);
                break;
            case NET_ERROR: //网络异常
                iv_icon.setVisibility(VISIBLE);
                iv_icon.setImageResource(R.drawable.ic_common_view_wifi);
                tv_content.setText("网络出错了，刷新试试");
                bt_refresh.setText("重新加载");
                bt_refresh.setVisibility(VISIBLE);
                break;
            case DATA_ERROR: //数据异常
                iv_icon.setVisibility(VISIBLE);
                iv_icon.setImageResource(R.drawable.ic_common_view_data_error);
                tv_content.setText("数据异常，请稍后页面刷新");
                bt_refresh.setText("重新加载");
                bt_refresh.setVisibility(VISIBLE);
                break;
            // Shows mContent as set by the two-argument show. Through the one-argument form it
            // shows whatever text was stored last, or empty text if none was stored.
            case NO_DATA_DES:
                iv_icon.setVisibility(GONE);
                tv_content.setText(mContent);
                bt_refresh.setVisibility(INVISIBLE);
                break;
        }
    }


    public void show(PAGE_TYPE pageType, String content) {
        // Must be stored before delegating, because the NO_DATA_DES branch reads it.
        mContent = content;
        show(pageType);
    }

    public enum PAGE_TYPE {
        NET_ERROR, DATA_ERROR, NO_DATA, NO_DATA_DES
    }

}
