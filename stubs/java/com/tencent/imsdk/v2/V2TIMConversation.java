/* Stand-in for the IM SDK's V2TIMConversation (see V2TIMManager): a C2C conversation of the logged-in user. */
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;

    String userID, showName, faceUrl;
    int unreadCount;
    V2TIMMessage lastMessage;

    public String getUserID() { return userID; }
    public String getShowName() { return showName; }
    public String getFaceUrl() { return faceUrl; }
    public int getUnreadCount() { return unreadCount; }
    public V2TIMMessage getLastMessage() { return lastMessage; }
}
