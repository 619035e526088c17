/* Stand-in for TUIKit's MessageLayout (see TUIKit): the chat's message list and how its rows look. */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

public class MessageLayout extends RecyclerView {
    int avatar, avatarRadius, fontSize = 14, leftFontColor = 0xFF000000, rightFontColor = 0xFF000000;
    Drawable leftBubble, rightBubble;
    OnItemClickListener onItemClickListener;
    IOnCustomMessageDrawListener onCustomMessageDrawListener;
    private final MessageListAdapter mAdapter = new MessageListAdapter(this);

    public MessageLayout(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(mAdapter);
    }

    /** Appends messages (oldest first) and scrolls to the newest. */
    public void addMessages(List<V2TIMMessage> messages) {
        mAdapter.add(messages);
        if (mAdapter.getItemCount() > 0) {
            scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    public void setAvatar(int resId) { avatar = resId; }
    public void setAvatarRadius(int radius) { avatarRadius = radius; }
    public void setChatContextFontSize(int size) { fontSize = size; }
    public void setLeftChatContentFontColor(int color) { leftFontColor = color; }
    public void setRightChatContentFontColor(int color) { rightFontColor = color; }
    public void setLeftBubble(Drawable bubble) { leftBubble = bubble; }
    public void setRightBubble(Drawable bubble) { rightBubble = bubble; }
    public void setOnItemClickListener(OnItemClickListener listener) { onItemClickListener = listener; }
    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) { onCustomMessageDrawListener = listener; }

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }
}
