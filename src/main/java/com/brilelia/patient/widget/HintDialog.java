/*
 * Shows a message dialog with an optional title and icon and one or two buttons, and reports
 * clicks to a ButtonClickedListener. Configuration goes through chained setters that only store
 * fields. resetData pushes those fields into the views from onCreate and again on each show, so
 * values changed while the dialog exists appear the next time it is shown. Unless auto-dismiss is
 * turned off, either button closes the dialog after the listener has run.
 */
package com.brilelia.patient.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilelia.patient.R;

public class HintDialog extends Dialog {

    /**
     * Applies the CustomDialog style; the other constructors take the theme or the cancel settings
     * from the caller.
     */
    public HintDialog(Context context) {
        super(context,R.style.CustomDialog);
    }

    public HintDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected HintDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private Button bt_negtive;
    private Button bt_positive;
    private TextView tv_title;
    private TextView tv_content;
    private ImageView iv_icon;
    private View columnLineView;

    /**
     * -1 means no icon, and resetData then hides the image view.
     */
    private int iconResId = -1;
    private String mContent;
    private String mTitle;
    private String mPositive;
    private String mNegtive;

    /**
     * When false, neither button closes the dialog, and the listener decides when to dismiss it.
     */
    private boolean mIsAutoDismiss = true;

    /**
     * When true, resetData hides the negative button together with the line beside it.
     */
    private boolean isOneButton = false;

    public ButtonClickedListener mOnButtonClickedListener;

    public interface ButtonClickedListener {
        void onNegtiveClick(HintDialog dialog);

        void onPositiveClick(HintDialog dialog);
    }

    /**
     * onCreate runs when the dialog is first created, at the latest on its first show. initView
     * must run before resetData, because resetData uses the views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint);
        initView();
        resetData();
    }

    /**
     * 外部是否可以被取消
     *
     * @param cancelableOutside -
     * @return this
     */
    public HintDialog setCancelableOutside(boolean cancelableOutside) {
        // Applies the same flag to touches outside the window and to the back key.
        setCanceledOnTouchOutside(cancelableOutside);
        setCancelable(cancelableOutside);
        return this;
    }

    /**
     * 点击button后是否自动消失
     *
     * @param isAutoDismiss -
     * @return this
     */
    public HintDialog setAutoDismiss(boolean isAutoDismiss) {
        mIsAutoDismiss = isAutoDismiss;
        return this;
    }

    /**
     * An unset title or icon is hidden, and unset button texts fall back to 确定 and 取消. An empty
     * content keeps whatever text the message view already has. Both click listeners are replaced
     * on every call.
     */
    private void resetData() {
        if (!TextUtils.isEmpty(mTitle)) {
            tv_title.setText(mTitle);
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mContent)) {
            tv_content.setText(mContent);
        }

        if (!TextUtils.isEmpty(mPositive)) {
            bt_positive.setText(mPositive);
        } else {
            bt_positive.setText("确定");
        }

        if (!TextUtils.isEmpty(mNegtive)) {
            bt_negtive.setText(mNegtive);
        } else {
            bt_negtive.setText("取消");
        }

        if (iconResId != -1) {
            iv_icon.setImageResource(iconResId);
            iv_icon.setVisibility(View.VISIBLE);
        } else {
            iv_icon.setVisibility(View.GONE);
        }

        if (isOneButton) {
            columnLineView.setVisibility(View.GONE);
            bt_negtive.setVisibility(View.GONE);
        } else {
            bt_negtive.setVisibility(View.VISIBLE);
            columnLineView.setVisibility(View.VISIBLE);
        }

        // No check comes before the callback, so the listener runs on every press of the positive
        // button.
        bt_positive.setOnClickListener(v -> {
            if (mOnButtonClickedListener != null) {
                mOnButtonClickedListener.onPositiveClick(HintDialog.this);
            }
            if (mIsAutoDismiss) {
                dismiss();
            }
        });
        bt_negtive.setOnClickListener(v -> {
            if (mOnButtonClickedListener != null) {
                mOnButtonClickedListener.onNegtiveClick(HintDialog.this);
            }
            if (mIsAutoDismiss) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // super.show() must run first, since on the first show it triggers onCreate and creates
        // the views that resetData fills.
        super.show();
        resetData();
    }

    private void initView() {
        bt_negtive = findViewById(R.id.negtive);
        bt_positive = findViewById(R.id.positive);
        tv_title = findViewById(R.id.title);
        tv_content = findViewById(R.id.message);
        iv_icon = findViewById(R.id.image);
        columnLineView = findViewById(R.id.column_line);
    }

    /**
     * The field is read when a button is pressed, so a listener set after show still receives the
     * clicks.
     */
    public HintDialog setOnButtonClickedListener(ButtonClickedListener onButtonClickedListener) {
        mOnButtonClickedListener = onButtonClickedListener;
        return this;
    }

    public String getContent() {
        return mContent;
    }

    /**
     * Stores the value only; the message view is updated at creation or on the next show.
     */
    public HintDialog setContent(String content) {
        mContent = content;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public HintDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public String getPositive() {
        return mPositive;
    }

    public HintDialog setPositive(String positive) {
        mPositive = positive;
        return this;
    }

    public String getNegtive() {
        return mNegtive;
    }

    public HintDialog setNegtive(String negtive) {
        mNegtive = negtive;
        return this;
    }

    public int getIconResId() {
        return iconResId;
    }

    public boolean isOneButton() {
        return isOneButton;
    }

    public HintDialog setOneButton(boolean oneButton) {
        isOneButton = oneButton;
        return this;
    }

    public HintDialog setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

}
