/*
 * Stand-in for the IM SDK's V2TIMConversationManager (see V2TIMManager): the logged-in user's C2C
 * conversations, newest first, built from the stored messages (no paging).
 */
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class V2TIMConversationManager {

    public void getConversationList(V2TIMValueCallback<List<V2TIMConversation>> callback) {
        List<V2TIMConversation> list = new ArrayList<>();
        synchronized (V2TIMManager.class) {
            String me = V2TIMManager.loginUser;
            if (me == null) {
                V2TIMManager.post(() -> callback.onError(6014, "not logged in"));
                return;
            }
            Map<String, V2TIMConversation> byPeer = new LinkedHashMap<>();
            for (int i = V2TIMManager.messages.size() - 1; i >= 0; i--) {
                V2TIMMessage m = V2TIMManager.messages.get(i);
                String peer = m.sender.equals(me) ? m.receiver : m.receiver.equals(me) ? m.sender : null;
                if (peer == null || byPeer.containsKey(peer)) {
                    continue;
                }
                V2TIMUserFullInfo info = V2TIMManager.user(peer);
                V2TIMConversation c = new V2TIMConversation();
                c.userID = peer;
                // The display name falls back to the peer's ID when there is no nickname, but it
                // never uses a friend remark, which the SDK puts ahead of the nickname.
                c.showName = TextUtils.isEmpty(info.nickName) ? peer : info.nickName;
                c.faceUrl = info.faceUrl;
                c.unreadCount = V2TIMManager.unread.getOrDefault(me + "\n" + peer, 0);
                c.lastMessage = m;
                byPeer.put(peer, c);
            }
            list.addAll(byPeer.values());
        }
        V2TIMManager.post(() -> callback.onSuccess(list));
    }
}
