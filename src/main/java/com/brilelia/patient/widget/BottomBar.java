/*
 * Builds a three-tab bottom navigation bar from an inflated layout and keeps one tab highlighted,
 * tracked by mCurrentPosition. Taps go through onBottomButtonClicked. A repeat tap is only
 * reported. A new tab is repainted through setSelected and then reported to the single
 * ActionListener. Repainting first resets every tab to its plain icon and black text, then tints
 * the chosen one with the theme colour. The unread badge is shown or hidden by
 * setUnreadMessageCount, independently of the selection.
 */
package com.brilelia.patient.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilelia.patient.R;

public class BottomBar extends LinearLayout {

    private View mContainer;

    private View rl_0;
    private View rl_1;
    private View rl_2;


    private ImageView iv_0;
    private ImageView iv_1;
    private ImageView iv_2;

    private TextView tv_0;
    private TextView tv_1;
    private TextView tv_2;

    private TextView tv_message_count;


    /**
     * Index of the highlighted tab; it starts at 0, so the first tab is selected after
     * construction.
     */
    private int mCurrentPosition = 0;


    public BottomBar(Context context) {
        super(context);
        init();
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this. Inflating with this as the root attaches the layout's views to
     * the bar itself, so the lookups below search inside it.
     */
    private void init() {
        mContainer = LayoutInflater.from(getContext()).inflate(R.layout.widget_bottombar, this);
        rl_0 = mContainer.findViewById(R.id.rl_0);
        rl_1 = mContainer.findViewById(R.id.rl_1);
        rl_2 = mContainer.findViewById(R.id.rl_2);

        // Each tap area forwards a fixed index 0, 1 or 2, which setState maps to the matching icon
        // and label.
        rl_0.setOnClickListener(v -> onBottomButtonClicked(0));
        rl_1.setOnClickListener(v -> onBottomButtonClicked(1));
        rl_2.setOnClickListener(v -> onBottomButtonClicked(2));

        iv_0 = mContainer.findViewById(R.id.iv_0);
        iv_1 = mContainer.findViewById(R.id.iv_1);
        iv_2 = mContainer.findViewById(R.id.iv_2);

        tv_0 = mContainer.findViewById(R.id.tv_0);
        tv_1 = mContainer.findViewById(R.id.tv_1);
        tv_2 = mContainer.findViewById(R.id.tv_2);


        tv_message_count = mContainer.findViewById(R.id.tv_message_count);
        // The badge stays hidden until a positive count is set.
        tv_message_count.setVisibility(GONE);

        // Paints the initial selection; no listener can be registered yet, so no callback fires
        // here.
        setSelected(mCurrentPosition);

    }

    /**
     * Example: with tab 1 selected, tapping 1 calls onSameTabClicked(1) and repaints nothing.
     * Tapping 2 repaints and then calls onTabChanged(2), and by then getCurrentPosition already
     * returns 2.
     */
    public void onBottomButtonClicked(int position) {
        if (mCurrentPosition == position) {
            if (mListener != null) {
                mListener.onSameTabClicked(position);
            }
            return;
        }
        setSelected(position);
        if (mListener != null) {
            mListener.onTabChanged(position);
        }
    }

    /**
     * Does not notify the listener, so callers can switch tabs in code without triggering
     * onTabChanged. Resetting first is needed, or the previously chosen tab would stay
     * highlighted.
     */
    public void setSelected(int position) {
        resetState();
        setState(position);
        // Stored even for indexes outside 0 to 2; in that case no tab is highlighted.
        mCurrentPosition = position;
    }

    private void resetState() {

        iv_0.setImageResource(R.drawable.ic_main_home);
        iv_1.setImageResource(R.drawable.ic_main_message);
        iv_2.setImageResource(R.drawable.ic_main_mine);

        tv_0.setTextColor(Color.parseColor("#000000"));
        tv_1.setTextColor(Color.parseColor("#000000"));
        tv_2.setTextColor(Color.parseColor("#000000"));
    }

    private void setState(int position) {
        switch (position) {
            case 0:
                iv_0.setImageResource(R.drawable.ic_main_home_selected);
                tv_0.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 1:
                iv_1.setImageResource(R.drawable.ic_main_message_selected);
                tv_1.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 2:
                iv_2.setImageResource(R.drawable.ic_main_mine_selected);
                tv_2.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            // Any other index leaves all three tabs in the plain state.
            default:
                resetState();
                break;
        }
    }


    /**
     * 设置未读消息数量
     *
     * @param count 数量，小于等于0时隐藏，大于99显示为99+
     */
    public void setUnreadMessageCount(int count) {
        // Example: 0 or -3 hides the badge, 7 shows "7", 150 shows "99+".
        if (count <= 0) {
            tv_message_count.setVisibility(View.GONE);
        } else {
            tv_message_count.setVisibility(View.VISIBLE);
            tv_message_count.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }


    /**
     * Null until setOnActionListener is called, so each callback site checks for null.
     */
    private ActionListener mListener;

    public interface ActionListener {
        void onTabChanged(int position);

        void onSameTabClicked(int position);
    }

    public void setOnActionListener(ActionListener listener) {
        mListener = listener;
    }

}
