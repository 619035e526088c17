/*
 * Shows a modal dialog that asks for a nickname, with an optional title, message and icon and one
 * or two buttons. Callers configure it through chained setters that only store fields. resetData
 * copies those fields into the views from onCreate and again on every show, so values changed
 * between shows appear on the next one. A watcher on the edit field trims the input and cuts it
 * back to a weighted limit of MAX_CHAR_NUM, and the positive button will not proceed while the
 * trimmed nickname is empty. Half a second after the dialog shows, the soft keyboard is requested
 * for the edit field.
 */
package com.brilelia.patient.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilelia.patient.R;
import com.brilelia.patient.utils.InputPanelUtils;
import com.brilelia.patient.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class EditTextSubmitDialog extends Dialog {

    /**
     * Applies the CustomDialog style; the other constructors take the theme or the cancel settings
     * from the caller instead.
     */
    public EditTextSubmitDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public EditTextSubmitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected EditTextSubmitDialog(Context context, boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private Button bt_negtive;
    private Button bt_positive;
    private TextView tv_title;
    private TextView tv_content;
    private ImageView iv_icon;
    private EditText et_nickname;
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
     * When true, either button dismisses the dialog after its listener has run; when false, the
     * listener has to dismiss it.
     */
    private boolean mIsAutoDismiss = true;

    /**
     * Weighted limit from textWeight, not a plain length: 14 allows 14 chars at or below 255, or 7
     * above, e.g. "张三" plus 10 letters.
     */
    private final int MAX_CHAR_NUM = 14;

    /**
     * When true, resetData hides the negative button and the line that separates it from the
     * positive one.
     */
    private boolean isOneButton = false;

    public ButtonClickedListener mOnButtonClickedListener;

    public interface ButtonClickedListener {

        void onNegtiveClick(EditTextSubmitDialog dialog);

        void onPositiveClick(EditTextSubmitDialog dialog);
    }

    /**
     * Dialog calls onCreate when it is first created, at the latest on the first show, so the
     * views exist only from then on. initView has to run before resetData, which writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edittext_submit);
        initView();
        resetData();
    }

    /**
     * 外部是否可以被取消
     *
     * @param cancelableOutside -
     * @return this
     */
    public EditTextSubmitDialog setCancelableOutside(boolean cancelableOutside) {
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
    public EditTextSubmitDialog setAutoDismiss(boolean isAutoDismiss) {
        mIsAutoDismiss = isAutoDismiss;
        return this;
    }

    /**
     * An unset title or icon is hidden, and unset button texts fall back to 确定 and 取消. An empty
     * content leaves the message view's current text in place. The click listeners are set again
     * on each call and replace the earlier ones.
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

        bt_positive.setOnClickListener(v -> {
            // A nickname that is empty after trimming, such as three spaces, shows a toast and
            // returns without calling the listener or dismissing the dialog.
            if (TextUtils.isEmpty(getNickname())) {
                ToastUtils.showToast(getContext(), "请输入昵称");
                return;
            }
            if (mOnButtonClickedListener != null) {
                mOnButtonClickedListener.onPositiveClick(this);
            }
            if (mIsAutoDismiss) {
                dismiss();
            }
        });

        bt_negtive.setOnClickListener(v -> {
            if (mOnButtonClickedListener != null) {
                mOnButtonClickedListener.onNegtiveClick(this);
            }
            if (mIsAutoDismiss) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // super.show() comes first because on the first show it triggers onCreate, which creates
        // the views that resetData writes to.
        super.show();
        resetData();
        // After 500 ms on the main thread, InputPanelUtils.showInputPanel is called for the
        // nickname field.
        Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe((r) -> InputPanelUtils.showInputPanel(getContext(), et_nickname));
    }

    private void initView() {
        bt_negtive = findViewById(R.id.negtive);
        bt_positive = findViewById(R.id.positive);
        tv_title = findViewById(R.id.title);
        tv_content = findViewById(R.id.message);
        iv_icon = findViewById(R.id.image);
        columnLineView = findViewById(R.id.column_line);
        et_nickname = findViewById(R.id.et_nickname);
        // Only afterTextChanged does any work; the other two callbacks are required by
        // TextWatcher.
        et_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setText below fires this watcher again, so each pass drops one trailing
                // character (both halves of an emoji) until the weight is within MAX_CHAR_NUM.
                // The text put back is the trimmed one.
                String temp = et_nickname.getText().toString().trim();
                int weight = textWeight(temp);
                if (weight > MAX_CHAR_NUM) {
                    et_nickname.setText(temp.subSequence(0, temp.offsetByCodePoints(temp.length(), -1)));
                    // setText leaves the cursor at the start, so this moves it after the last
                    // character and further typing appends.
                    et_nickname.setSelection(et_nickname.getText().length());
                }
            }
        });
    }

    /**
     * Returns the field text with leading and trailing whitespace removed, the same form the
     * watcher measures and the positive button checks.
     */
    public String getNickname() {
        return et_nickname.getText().toString().trim();
    }

    /**
     * Counts each UTF-16 char above 255 as 2 and every other char as 1. So "ab" weighs 2, "张a"
     * weighs 3, and an emoji, stored as two surrogate chars, weighs 4. An empty string weighs 0.
     */
    private int textWeight(String str) {
        int j = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) > 255) {
                j += 2;
            } else {
                j++;
            }
        }
        return j;
    }

    /**
     * The click lambdas read this field at click time, so a listener set after show still receives
     * the clicks.
     */
    public EditTextSubmitDialog setOnButtonClickedListener(ButtonClickedListener onButtonClickedListener) {
        mOnButtonClickedListener = onButtonClickedListener;
        return this;
    }

    public String getContent() {
        return mContent;
    }

    /**
     * This setter, like the others, only stores the value; it reaches the views on the next
     * resetData, which runs at creation or on the next show.
     */
    public EditTextSubmitDialog setContent(String content) {
        mContent = content;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public EditTextSubmitDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public String getPositive() {
        return mPositive;
    }

    public EditTextSubmitDialog setPositive(String positive) {
        mPositive = positive;
        return this;
    }

    public String getNegtive() {
        return mNegtive;
    }

    public EditTextSubmitDialog setNegtive(String negtive) {
        mNegtive = negtive;
        return this;
    }

    public int getIconResId() {
        return iconResId;
    }

    public boolean isOneButton() {
        return isOneButton;
    }

    public EditTextSubmitDialog setOneButton(boolean oneButton) {
        isOneButton = oneButton;
        return this;
    }

    public EditTextSubmitDialog setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

}
