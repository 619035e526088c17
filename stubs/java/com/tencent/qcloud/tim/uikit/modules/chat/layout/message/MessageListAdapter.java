/*
 * Stand-in for TUIKit's MessageListAdapter (see TUIKit): one row per message, built in code (avatar
 * and bubble, own messages on the right); custom messages are drawn by the layout's
 * IOnCustomMessageDrawListener.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.Holder> {
    private final MessageLayout mLayout;
    private final List<MessageInfo> mItems = new ArrayList<>();

    MessageListAdapter(MessageLayout layout) {
        mLayout = layout;
    }

    void add(List<V2TIMMessage> messages) {
        int start = mItems.size();
        for (V2TIMMessage m : messages) {
            mItems.add(new MessageInfo(m));
        }
        notifyItemRangeInserted(start, messages.size());
    }

    public MessageInfo getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(new LinearLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        MessageInfo info = mItems.get(position);
        V2TIMMessage msg = info.getTimMessage();
        h.self = info.isSelf();
        h.row.removeAllViews();
        h.content.removeAllViews();
        int pad = dp(8);
        h.row.setPadding(h.self ? dp(48) : pad, pad, h.self ? pad : dp(48), pad);
        if (h.self) {
            h.row.addView(h.content);
            h.row.addView(h.avatar);
        } else {
            h.row.addView(h.avatar);
            h.row.addView(h.content);
        }
        // The other side without a face URL gets a plain grey default, never the layout's own avatar.
        Drawable fallback = h.self ? h.avatar.getContext().getDrawable(mLayout.avatar) : new ColorDrawable(Color.LTGRAY);
        RequestBuilder<Drawable> avatar = Glide.with(h.avatar).load(h.self ? (Object) mLayout.avatar : msg.getFaceUrl())
                .placeholder(fallback).error(fallback);
        if (mLayout.avatarRadius > 0) {
            avatar = avatar.transform(new RoundedCorners(mLayout.avatarRadius));
        }
        avatar.into(h.avatar);
        h.avatar.setOnClickListener(v -> {
            if (mLayout.onItemClickListener != null) {
                mLayout.onItemClickListener.onUserIconClick(v, h.getAdapterPosition(), info);
            }
        });

        View view = null;
        if (info.getMsgType() == MessageInfo.MSG_TYPE_IMAGE) {
            ImageView image = new ImageView(h.row.getContext());
            image.setAdjustViewBounds(true);
            image.setMaxWidth(dp(150));
            image.setMaxHeight(dp(150));
            image.setImageBitmap(BitmapFactory.decodeFile(msg.getImageElem().getPath()));
            view = image;
        } else if (info.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM && mLayout.onCustomMessageDrawListener != null) {
            mLayout.onCustomMessageDrawListener.onDraw(h, info);
        }
        if (view == null && h.content.getChildCount() == 0) {
            TextView text = new TextView(h.row.getContext());
            // Every message that is not text and got no view above, including voice, video and
            // file ones, shows as this fixed placeholder text, whereas TUIKit's adapter draws
            // those types with their own rows.
            text.setText(info.getMsgType() == MessageInfo.MSG_TYPE_TEXT ? msg.getTextElem().getText() : "[自定义消息]");
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, mLayout.fontSize);
            text.setTextColor(h.self ? mLayout.rightFontColor : mLayout.leftFontColor);
            Drawable bubble = h.self ? mLayout.rightBubble : mLayout.leftBubble;
            if (bubble != null && bubble.getConstantState() != null) {
                text.setBackground(bubble.getConstantState().newDrawable().mutate());
            }
            text.setPadding(dp(12), dp(8), dp(12), dp(8));
            view = text;
        }
        if (view != null) {
            h.addMessageContentView(view);
            view.setOnLongClickListener(v -> {
                if (mLayout.onItemClickListener != null) {
                    mLayout.onItemClickListener.onMessageLongClick(v, h.getAdapterPosition(), info);
                }
                return true;
            });
        }
    }

    private int dp(int dp) {
        return (int) (dp * mLayout.getResources().getDisplayMetrics().density);
    }

    class Holder extends RecyclerView.ViewHolder implements ICustomMessageViewGroup {
        final LinearLayout row;
        final ImageView avatar;
        final FrameLayout content;
        boolean self;

        Holder(LinearLayout row) {
            super(row);
            this.row = row;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            avatar = new ImageView(row.getContext());
            avatar.setLayoutParams(new LinearLayout.LayoutParams(dp(40), dp(40)));
            content = new FrameLayout(row.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.leftMargin = lp.rightMargin = dp(8);
            content.setLayoutParams(lp);
        }

        @Override
        public void addMessageContentView(View view) {
            content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, self ? Gravity.END : Gravity.START));
        }
    }
}
