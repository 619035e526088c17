/*
 * A dialog that shows a web page in a WebView above one or two buttons, set up through chained
 * setters that return the dialog. The setters only store values in fields. show() first lets
 * Dialog.show() run onCreate, which inflates the layout and looks up the views, and then applies
 * the stored labels, button layout, click handlers and URL. Setters called after show() therefore
 * take effect only on the next show().
 */
package com.brilelia.patient.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.tencent.smtt.sdk.WebView;
import com.brilelia.patient.R;

public class WebviewHintDialog extends Dialog {

    private Button bt_negtive;

    private Button bt_positive;

    private View columnLineView;

    private WebView webview;

    private String mPositive, mNegtive, mUrl;

    private int iconResId = -1;

    /**
     * When true, a click on either button dismisses the dialog after the listener has run; when
     * false, the caller must dismiss it.
     */
    private boolean mIsAutoDismiss = true;

    /**
     * 是否只存在一个按钮
     */
    private boolean isOneButton = false;

    /**
     * Uses the R.style.CustomDialog theme; the other constructors take a theme or cancel settings
     * from the caller.
     */
    public WebviewHintDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public interface ButtonClickedListener {
        void onPositiveClick(WebviewHintDialog dialog);

        void onNegtiveClick(WebviewHintDialog dialog);
    }

    public ButtonClickedListener mOnButtonClickedListener;

    public WebviewHintDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected WebviewHintDialog(Context context, boolean cancelable,
                                OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint_webview);
        initView();
    }

    /**
     * One flag drives both touch-outside and back-key cancelling, so neither can be allowed
     * without the other.
     */
    public WebviewHintDialog setCancelableOutside(boolean b) {
        setCanceledOnTouchOutside(b);
        setCancelable(b);
        return this;
    }

    /***
     * 是否自动消失
     */
    public WebviewHintDialog setAutoDismiss(boolean bool) {
        mIsAutoDismiss = bool;
        return this;
    }

    /**
     * Runs on every show(), so a reused dialog picks up any settings changed since its last
     * showing; a null or empty label falls back to the default text.
     */
    private void resetData() {
        if (!TextUtils.isEmpty(mPositive))
            bt_positive.setText(mPositive);
        else
            bt_positive.setText("确定");
        if (!TextUtils.isEmpty(mNegtive))
            bt_negtive.setText(mNegtive);
        else
            bt_negtive.setText("取消");

        // Both branches set visibility explicitly, because a dialog shown earlier in one-button
        // mode would otherwise keep its negative button and divider hidden.
        if (isOneButton) {
            columnLineView.setVisibility(View.GONE);
            bt_negtive.setVisibility(View.GONE);
        } else {
            bt_negtive.setVisibility(View.VISIBLE);
            columnLineView.setVisibility(View.VISIBLE);
        }

        // The listener runs before dismiss(), so the callback still sees the dialog showing.
        bt_positive.setOnClickListener((v) -> {
            if (mOnButtonClickedListener != null) {
                mOnButtonClickedListener.onPositiveClick(WebviewHintDialog.this);
            }
            if (mIsAutoDismiss) {
                dismiss();
            }
        });
        bt_negtive.setOnClickListener((v) -> {
            if (mOnButtonClickedListener != null) {
                mOnButtonClickedListener.onNegtiveClick(WebviewHintDialog.this);
            }
            if (mIsAutoDismiss) {
                dismiss();
            }
        });
        // With a null or empty URL no load happens, so the WebView keeps any page from an earlier
        // showing.
        if (!TextUtils.isEmpty(mUrl)) {
            webview.loadUrl(mUrl);
        }
    }

    @Override
    public void show() {
        // On the first call, Dialog.show() creates the dialog and runs onCreate, which assigns the
        // view fields; resetData must come after it, or those fields would still be null.
        super.show();
        resetData();
    }

    private void initView() {
        bt_negtive = findViewById(R.id.negtive);
        bt_positive = findViewById(R.id.positive);
        columnLineView = findViewById(R.id.column_line);
        webview = findViewById(R.id.webview);
    }

    public WebviewHintDialog setOnButtonClickedListener(ButtonClickedListener onButtonClickedListener) {
        this.mOnButtonClickedListener = onButtonClickedListener;
        return this;
    }

    public String getPositive() {
        return mPositive;
    }

    public WebviewHintDialog setPositive(String positive) {
        mPositive = positive;
        return this;
    }

    public String getNegtive() {
        return mNegtive;
    }

    public WebviewHintDialog setNegtive(String negtive) {
        mNegtive = negtive;
        return this;
    }

    public int getIconResId() {
        return iconResId;
    }

    public boolean isOneButton() {
        return isOneButton;
    }

    public WebviewHintDialog setOneButton(boolean oneButton) {
        isOneButton = oneButton;
        return this;
    }

    public WebviewHintDialog setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public WebviewHintDialog setUrl(String url) {
        mUrl = url;
        return this;
    }

}
