/*
 * Builds six equal-width numeric EditText boxes in a row and treats them as one code field. Each
 * text change in a box goes to fill, which spreads the digits from that box onward and moves
 * focus. When all six boxes hold a digit, fill calls the listener. A delete key on an empty box
 * clears and focuses the previous one. mFilling stops the setText calls inside fill and reset from
 * re-entering fill through the watchers.
 */
package com.brilelia.patient.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：验证码输入框，一位数字一个格子，共6格。
 * 输入后焦点移到下一格，删除空格子时回到上一格，粘贴多位时依次填入后面的格子，填满时回调 Listener
 */
public class VerificationCodeInput extends LinearLayout {

    private static final int BOX_COUNT = 6;

    private final List<EditText> mBoxes = new ArrayList<>();
    /**
     * Optional. Without it a full code is still put together but not reported.
     */
    private Listener mListener;
    // 程序内部改写格子内容时不再处理文字变化
    private boolean mFilling;

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < BOX_COUNT; i++) {
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setTextSize(22);
            // Captured by the watcher and key listener so each knows its own box position.
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!mFilling) {
                        // Non-digits are stripped first, so pasting 12-34 into box 0 fills 1, 2, 3
                        // and 4 into boxes 0 to 3. A box holding 3 that gets 7 typed after it
                        // reads 37, so 3 stays and 7 moves on to the next box.
                        fill(index, s.toString().replaceAll("\\D", ""));
                    }
                }
            });
            box.setOnKeyListener((v, keyCode, event) -> {
                // Acts only on key down and only for an empty box other than the first. A delete
                // in a box with a digit is left to the normal edit, which empties it and passes
                // through fill.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && box.length() == 0 && index > 0) {
                    EditText previous = mBoxes.get(index - 1);
                    // The previous box is cleared while mFilling is false. Its watcher then calls
                    // fill with an empty string, which only clears it again.
                    previous.setText("");
                    previous.requestFocus();
                    return true;
                }
                return false;
            });
            // Width 0 with weight 1 splits the row equally among the six boxes. The 48 dp height
            // and 4 dp side margins are converted to pixels by density.
            LayoutParams lp = new LayoutParams(0, (int) (48 * density), 1);
            lp.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            mBoxes.add(box);
            addView(box, lp);
        }
    }

    /**
     * 把 digits 从第 index 格起依次填入，每格一位，然后把焦点移到下一个空格
     */
    private void fill(int index, String digits) {
        mFilling = true;
        int next = index;
        // Empty input means a deletion: the box is cleared and focus stays where it is.
        if (digits.isEmpty()) {
            mBoxes.get(index).setText("");
        }
        // Stops at the last box, so extra digits are dropped, e.g. pasting 8 digits into box 3
        // fills only boxes 3, 4 and 5.
        for (int i = 0; i < digits.length() && next < mBoxes.size(); i++, next++) {
            mBoxes.get(next).setText(digits.substring(i, i + 1));
        }
        // Cleared before the focus and listener calls below, so later user edits are handled
        // again.
        mFilling = false;
        if (digits.isEmpty()) {
            return;
        }
        // next equals the box count after the last box is filled. Clamping keeps focus on box 5.
        EditText focus = mBoxes.get(Math.min(next, mBoxes.size() - 1));
        focus.requestFocus();
        // Puts the cursor after the digit, so the next keystroke appends and is pushed onward.
        focus.setSelection(focus.length());

        StringBuilder code = new StringBuilder();
        for (EditText box : mBoxes) {
            code.append(box.getText());
        }
        // Each box holds at most one digit, so a length of 6 means every box is filled and any gap
        // prevents the callback. A later edit that leaves all boxes full fires it again.
        if (code.length() == mBoxes.size() && mListener != null) {
            mListener.onComplete(code.toString());
        }
    }

    public void setOnCompleteListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Gives callers the first box, e.g. to focus it or show the keyboard.
     */
    public EditText findFirstView() {
        return mBoxes.get(0);
    }

    /**
     * 清空所有格子，焦点回到第一格
     */
    public void reset() {
        // Set so the six setText calls do not run fill and move focus around.
        mFilling = true;
        for (EditText box : mBoxes) {
            box.setText("");
        }
        mFilling = false;
        mBoxes.get(0).requestFocus();
    }

    public interface Listener {
        void onComplete(String code);
    }
}
