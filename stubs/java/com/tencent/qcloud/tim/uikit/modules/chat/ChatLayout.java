/*
 * Stand-in for TUIKit's ChatLayout (see TUIKit), built in code: title bar, notice, message list and
 * input. setChatInfo loads the C2C history from the IM stand-in, shows the peer's new messages as
 * they come and marks the chat read. Sending asks the project's IMSendMessageUtils.canSend() first
 * (refusing when false) and tells messageSended(this) after a successful send.
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.NoticeLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.tencent.qcloud.tim.uikit.zk.IMSendMessageUtils;

import java.util.Collections;
import java.util.List;

public class ChatLayout extends LinearLayout implements IChatLayout {
    private final TitleBarLayout mTitleBar;
    private final NoticeLayout mNoticeLayout;
    private final MessageLayout mMessageLayout;
    private final InputLayout mInputLayout;
    private ChatInfo mChatInfo;

    private final V2TIMAdvancedMsgListener mMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            if (mChatInfo != null && TextUtils.equals(msg.getSender(), mChatInfo.getId())) {
                mMessageLayout.addMessages(Collections.singletonList(msg));
                V2TIMManager.getMessageManager().markC2CMessageAsRead(mChatInfo.getId(), null);
            }
        }
    };

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleBar = new TitleBarLayout(context);
        addView(mTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mNoticeLayout = new NoticeLayout(context);
        addView(mNoticeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mMessageLayout = new MessageLayout(context);
        addView(mMessageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mInputLayout = new InputLayout(context);
        addView(mInputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Sets up the default action: the input's send button sends a text message. */
    public void initDefault() {
        mInputLayout.setSender(this::sendText);
    }

    /**
     * Every chat is treated as one-to-one here: history, new-message matching by sender, read
     * marking and sending all use C2C calls with the chat's id, and the type given to
     * ChatInfo.setType is never read, whereas TUIKit's ChatLayout also runs group chats.
     */
    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        mTitleBar.setTitle(chatInfo.getChatName());
        V2TIMManager.getMessageManager().addAdvancedMsgListener(mMsgListener);
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatInfo.getId(), new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                mMessageLayout.addMessages(messages);
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("加载消息失败 " + code + " " + desc);
            }
        });
        V2TIMManager.getMessageManager().markC2CMessageAsRead(chatInfo.getId(), null);
    }

    private void sendText(String text) {
        if (mChatInfo == null || TextUtils.isEmpty(text.trim())) {
            return;
        }
        if (!IMSendMessageUtils.canSend()) {
            ToastUtil.toastShortMessage("今天的消息条数已用完");
            return;
        }
        V2TIMMessage msg = V2TIMManager.getMessageManager().createTextMessage(text);
        V2TIMManager.getMessageManager().sendMessage(msg, mChatInfo.getId(), new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage sent) {
                mInputLayout.getInputText().setText("");
                mMessageLayout.addMessages(Collections.singletonList(sent));
                IMSendMessageUtils.messageSended(ChatLayout.this);
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("发送失败 " + code + " " + desc);
            }
        });
    }

    public void exitChat() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(mMsgListener);
    }

    public TitleBarLayout getTitleBar() { return mTitleBar; }
    @Override
    public NoticeLayout getNoticeLayout() { return mNoticeLayout; }
    public MessageLayout getMessageLayout() { return mMessageLayout; }
    public InputLayout getInputLayout() { return mInputLayout; }
}
