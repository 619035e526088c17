/*
 * Lists the signed-in user's IM conversations and keeps the main screen's unread badge in step
 * with them. refreshData asks the IM conversation manager for the list. On success it hands the
 * list to the inner adapter, toggles the empty label and adds up every conversation's unread count
 * for the bottom bar. It runs on first layout, on each resume and whenever the fragment is shown
 * again, because counts change while the user is in a chat. Tapping a row opens the chat screen
 * with a one-to-one ChatInfo built from that conversation.
 */
package com.brilelia.patient.im;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.brilelia.patient.MainActivity;
import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseFragment;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.FormatUtils;
import com.brilelia.patient.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：消息列表（与医生的单聊会话）
 * Shows the logged-in patient's C2C conversations with the last message, its time and the unread
 * count, and puts the total unread count on the main screen's bottom bar.
 */
public class IMFragment extends BaseFragment {

    private TextView tv_empty;
    private ConversationAdapter mAdapter;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_im;
    }

    @Override
    public void initView() {
        // FastClickUtils keeps a single app-wide timestamp. A tap within 500 ms of the last
        // accepted tap anywhere in the app is dropped, so a double tap cannot open two screens.
        findViewById(R.id.ll_my_doctor).setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            startActivity(new Intent(getContext(), FriendListActivity.class));
        });
        tv_empty = findViewById(R.id.tv_empty);
        RecyclerView rv_conversation = findViewById(R.id.rv_conversation);
        rv_conversation.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ConversationAdapter();
        rv_conversation.setAdapter(mAdapter);
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从聊天页返回时刷新未读数
        refreshData();
    }

    /**
     * When tabs are switched by show and hide, onResume does not fire for a tab that is shown
     * again, so the list is reloaded here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshData();
        }
    }

    /**
     * 重新加载会话列表
     */
    public void refreshData() {
        // refreshData is public and may be reached before initView has built the adapter and the
        // empty label. Returning early keeps onSuccess from touching null views.
        if (mAdapter == null) {
            return;
        }
        V2TIMManager.getConversationManager().getConversationList(new V2TIMValueCallback<List<V2TIMConversation>>() {
            @Override
            public void onSuccess(List<V2TIMConversation> list) {
                // The callback arrives asynchronously. If the fragment was detached in the
                // meantime, its activity and views are no longer usable, so the result is dropped.
                if (!isAdded()) {
                    return;
                }
                mAdapter.setData(list);
                tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                // The badge total is the plain sum over all conversations, e.g. 3, 0 and 120
                // unread give 123. The 99+ cap used on each row is not applied here.
                int unread = 0;
                for (V2TIMConversation conversation : list) {
                    unread += conversation.getUnreadCount();
                }
                // Only the main screen has the bottom bar. In any other host the total is computed
                // but not shown.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).getBottomBar().setUnreadMessageCount(unread);
                }
            }

            @Override
            public void onError(int code, String desc) {
                // Failures are only logged, and the previous list and badge stay on screen.
                LogUtils.e("getConversationList err code = " + code + ", desc = " + desc);
            }
        });
    }

    /**
     * Maps the last message to a one-line preview. Text messages show their text and images show a
     * fixed label. Every other element type falls to the custom-message label.
     */
    private String getMessageText(V2TIMMessage message) {
        switch (message.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                return message.getTextElem().getText();
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                return "[图片]";
            default:
                return "[自定义消息]";
        }
    }

    /**
     * The chat screen reads the ChatInfo from the chat_info extra. The type is always set to
     * one-to-one, with the conversation's user id as the peer.
     */
    private void startChatActivity(V2TIMConversation conversation) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(conversation.getUserID());
        chatInfo.setChatName(conversation.getShowName());
        Intent intent = new Intent(getContext(), IMChatActivity.class);
        intent.putExtra("chat_info", chatInfo);
        startActivity(intent);
    }

    /**
     * This is an inner class so rows can call the fragment's getMessageText and startChatActivity
     * and tie Glide loads to the fragment.
     */
    public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder> {

        /**
         * Owned by the adapter and refilled in setData, so the list object handed over by the IM
         * callback is not kept.
         */
        private final List<V2TIMConversation> mDataList = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_conversation, parent, false));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            V2TIMConversation data = mDataList.get(position);
            holder.tv_name.setText(data.getShowName());
            holder.tv_message.setText(getMessageText(data.getLastMessage()));
            // IM timestamps are in seconds, so they are multiplied by 1000 before formatting, e.g.
            // 1700000000 becomes 1700000000000 ms.
            holder.tv_time.setText(FormatUtils.getFormatTime(data.getLastMessage().getTimestamp() * 1000, "MM-dd HH:mm"));
            int unread = data.getUnreadCount();
            // The badge is hidden at zero, and its text is capped at 99+, so 5 shows 5 and 150
            // shows 99+.
            holder.tv_unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            holder.tv_unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            // The load follows the fragment's lifecycle. A missing or failing face url shows
            // ic_man.
            Glide.with(IMFragment.this).load(data.getFaceUrl())
                    .placeholder(R.drawable.ic_avatar_loading)
                    .error(R.drawable.ic_man)
                    .transform(new CircleCrop())
                    .into(holder.iv_avatar);
            // The listener captures this row's conversation and is replaced on every bind, so a
            // recycled view opens the chat for its current row.
            holder.itemView.setOnClickListener(v -> {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                startChatActivity(data);
            });
        }

        /**
         * This is a full reset with notifyDataSetChanged and no diffing. Every row rebinds and
         * reloads its avatar on each refresh.
         */
        public void setData(List<V2TIMConversation> data) {
            mDataList.clear();
            mDataList.addAll(data);
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_name;
            public TextView tv_time;
            public TextView tv_message;
            public TextView tv_unread;
            public ImageView iv_avatar;

            public ViewHolder(View view) {
                super(view);
                tv_name = view.findViewById(R.id.tv_name);
                tv_time = view.findViewById(R.id.tv_time);
                tv_message = view.findViewById(R.id.tv_message);
                tv_unread = view.findViewById(R.id.tv_unread);
                iv_avatar = view.findViewById(R.id.iv_avatar);
            }
        }
    }
}
