/*
 * Lists the user's IM friends as doctor cards and opens a one-to-one chat with the tapped one.
 * init wires the back button and the error overlay, sets up the list with an empty
 * FriendListAdapter and requests the friend list. The callback either shows the network-error page
 * or hides the overlay and replaces the adapter's rows. Each row takes its doctor name, hospital
 * and level from IMManager.getCustomMessage for that friend. A tap passes the friend and that bean
 * to startChatActivity, which launches IMChatActivity and closes this screen. The overlay's
 * refresh button reruns the same request.
 */
package com.brilelia.patient.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.bean.IMCustomBean;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.IMManager;
import com.brilelia.patient.utils.LogUtils;
import com.brilelia.patient.utils.UserManager;
import com.brilelia.patient.widget.CommonView;
import com.brilelia.patient.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class FriendListActivity extends BaseActivity {

    private RecyclerView rv_data;
    private CommonView common_view;

    private FriendListAdapter mAdapter;

    @Override
    public int layoutResID() {
        return R.layout.activity_friendlist;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());

        common_view = findViewById(R.id.common_view);
        common_view.setOnClickListener(view -> {//防止此view被穿透点击，不做任何处理。
        });
        common_view.setActionListener(new CommonView.ActionListener() {
            @Override
            public void onRefreshButtonClicked(CommonView.PAGE_TYPE pageType) {
                // Throttles refresh taps so overlapping friend list requests are not fired.
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                getFriendsList();
            }
        });

        rv_data =  findViewById(R.id.rv_data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getThis());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_data.setLayoutManager(linearLayoutManager);
        // The adapter starts on an empty list, so the list shows no rows until the request
        // succeeds; setData then refills this same adapter.
        mAdapter = new FriendListAdapter(getThis(), new ArrayList<>());
        rv_data.setAdapter(mAdapter);
        getFriendsList();
    }

    private void getFriendsList() {
        // The dialog is closed in both onError and onSuccess, so either outcome hides it.
        LoadingDialog.getInstance().showLoadingDialog(getThis());
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {

            @Override
            public void onError(int i, String s) {
                LogUtils.e("getFriendList err code = " + i);
                // The network-error page carries the refresh button that calls this method again.
                common_view.show(CommonView.PAGE_TYPE.NET_ERROR);
                LoadingDialog.getInstance().closeDialog();
            }

            @Override
            public void onSuccess(List<TIMFriend> friendList) {
                LogUtils.e("getFriendList success result");
                LogUtils.e("mTimFriendsList:" + friendList.toString());
                LoadingDialog.getInstance().closeDialog();
                // Hiding the overlay on success also removes an error page left by an earlier
                // failed attempt.
                common_view.setVisibility(View.GONE);
                if (mAdapter != null) {
                    mAdapter.setData(friendList);
                }
            }
        });
    }

    private void startChatActivity(TIMFriend data, IMCustomBean customBean) {
        // The friend supplies the conversation id and the bean supplies the chat title, so both
        // are required.
        if (data == null || customBean == null) {
            LogUtils.e("patient TIMFriendInfo or extraData is null");
            return;
        }
        ChatInfo chatInfo = new ChatInfo();
        // C2C marks a one-to-one conversation, keyed by the friend's IM identifier.
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(data.getTimUserProfile().getIdentifier());
        chatInfo.setChatName(customBean.doctorName);

        Intent intent = new Intent(getThis(), IMChatActivity.class);
        intent.putExtra("chat_info", chatInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Closing the list after launching means backing out of the chat does not return here.
        finish();
    }

    /**
     * Inner, non-static class so rows can reach the activity's getThis and startChatActivity.
     */
    public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.ViewHolder> {

        public Context context;
        public List<TIMFriend> mDataList;

        public FriendListAdapter(Context context, List<TIMFriend> list) {
            this.mDataList = list;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.item_tim_friendlist, null);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty; setData and addData recreate it when needed.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            final TIMFriend data = mDataList.get(position);
            if (data == null) {
                LogUtils.e("V2TIMFriendData is null");
                return;
            }
            // The bean is looked up again on every bind rather than stored in the adapter; a null
            // result blanks the row below.
            IMCustomBean customBean = IMManager.getInstance().getCustomMessage(data);
            if(customBean == null) {
                LogUtils.e("customBean is null");
                // A recycled row must not keep the previous friend's texts, photo and click.
                holder.tv_name.setText("");
                holder.tv_hospital.setText("");
                holder.tv_class.setText("");
                Glide.with(getThis()).clear(holder.iv_avatar);
                holder.ll_item.setOnClickListener(null);
                return;
            }
            holder.tv_name.setText(customBean.doctorName);
            holder.tv_hospital.setText(customBean.hospitalName);
            holder.tv_class.setText(customBean.hospitalLevelName);

            // A missing profile gives an empty URL. The placeholder shows while loading, the error
            // image is the avatar from UserManager, and CircleCrop crops the result to a circle.
            Glide.with(getThis()).load(data.getTimUserProfile() == null ? "" : data.getTimUserProfile().getFaceUrl())
                    .placeholder(R.drawable.ic_avatar_loading)
                    .error(UserManager.getInstance().getAvatar())
                    .transform(new CircleCrop())
                    .into(holder.iv_avatar);

            // The listener is replaced on every bind and captures this row's friend and bean, so a
            // recycled row opens the right chat.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    startChatActivity(data, customBean);
                }
            });
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_name;
            public TextView tv_hospital;
            public TextView tv_class;
            public ImageView iv_avatar;
            public LinearLayout ll_item;

            public ViewHolder(View view) {
                super(view);
                tv_name = view.findViewById(R.id.tv_name);
                tv_hospital = view.findViewById(R.id.tv_hospital);
                tv_class = view.findViewById(R.id.tv_class);
                iv_avatar = view.findViewById(R.id.iv_avatar);
                ll_item = view.findViewById(R.id.ll_item);
            }
        }

        /**
         * Clears and copies rather than keeping the given list, so later changes to the caller's
         * list do not alter the rows; null or empty input leaves the list empty. Every row is
         * redrawn.
         */
        public void setData(List<TIMFriend> data) {
            if (mDataList == null) {
                mDataList = new ArrayList<>();
            }
            mDataList.clear();
            if (data != null && !data.isEmpty()) {
                mDataList.addAll(data);
            }
            notifyDataSetChanged();
        }

        /**
         * Appends to the current rows without clearing; null or empty input adds nothing but still
         * redraws every row.
         */
        public void addData(List<TIMFriend> data) {
            if (mDataList == null) {
                mDataList = new ArrayList<>();
            }
            if (data != null && !data.isEmpty()) {
                mDataList.addAll(data);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the live backing list, not a copy, so changes made through it show only after
         * the next notify.
         */
        public List<TIMFriend> getData() {
            return mDataList;
        }
    }

}
