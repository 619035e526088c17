/*
 * Stand-in for the IM SDK's V2TIMMessageManager (see V2TIMManager): creates text, image and custom
 * messages, sends C2C messages into the in-memory cloud, reads a conversation's history and marks it
 * read. sendMessage and getC2CHistoryMessageList take only what the stand-in's TUIKit passes.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) { listeners.add(listener); }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) { listeners.remove(listener); }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage msg = new V2TIMMessage();
        msg.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        msg.textElem = new V2TIMTextElem(text);
        return msg;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage msg = new V2TIMMessage();
        msg.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
        msg.customElem = new V2TIMCustomElem(data);
        return msg;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage msg = new V2TIMMessage();
        msg.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE;
        msg.imageElem = new V2TIMImageElem(imagePath);
        return msg;
    }

    public void sendMessage(V2TIMMessage msg, String receiver, V2TIMValueCallback<V2TIMMessage> callback) {
        synchronized (V2TIMManager.class) {
            String me = V2TIMManager.loginUser;
            if (me == null) {
                V2TIMManager.post(() -> callback.onError(6014, "not logged in"));
                return;
            }
            V2TIMManager.store(msg, me, receiver);
            V2TIMManager.unread.merge(receiver + "\n" + me, 1, Integer::sum);
        }
        V2TIMManager.post(() -> callback.onSuccess(msg));
    }

    /** The logged-in user's messages with {@code userID}, oldest first. */
    public void getC2CHistoryMessageList(String userID, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> list = new ArrayList<>();
        synchronized (V2TIMManager.class) {
            String me = V2TIMManager.loginUser;
            if (me == null) {
                V2TIMManager.post(() -> callback.onError(6014, "not logged in"));
                return;
            }
            for (V2TIMMessage m : V2TIMManager.messages) {
                if (m.sender.equals(me) && m.receiver.equals(userID) || m.sender.equals(userID) && m.receiver.equals(me)) {
                    list.add(m);
                }
            }
        }
        V2TIMManager.post(() -> callback.onSuccess(list));
    }

    /**
     * This reports success even when nobody is logged in and then clears nothing, where the SDK
     * reports an error.
     */
    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        synchronized (V2TIMManager.class) {
            if (V2TIMManager.loginUser != null) {
                V2TIMManager.unread.remove(V2TIMManager.loginUser + "\n" + userID);
            }
        }
        if (callback != null) {
            V2TIMManager.post(callback::onSuccess);
        }
    }
}
