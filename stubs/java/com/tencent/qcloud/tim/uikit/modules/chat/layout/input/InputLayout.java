/*
 * Stand-in for TUIKit's InputLayout (see TUIKit): a text box and a send button. It has no voice,
 * video, file or emoji actions, so the disable* calls have nothing to turn off.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.function.Consumer;

public class InputLayout extends LinearLayout {
    private final EditText mInput;
    private Consumer<String> mSender;

    public InputLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFF5F5F5);
        mInput = new EditText(context);
        addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            if (mSender != null) {
                mSender.accept(mInput.getText().toString());
            }
        });
        addView(send);
    }

    /** Called by ChatLayout with what to do when the send button is pressed. */
    public void setSender(Consumer<String> sender) {
        mSender = sender;
    }

    public EditText getInputText() {
        return mInput;
    }

    public void updateInputText(String name, String id) {
        mInput.append("@" + name + " ");
    }

    public void disableVideoRecordAction(boolean disable) {
    }

    public void disableSendFileAction(boolean disable) {
    }

    public void disableEmojiInput(boolean disable) {
    }
}
