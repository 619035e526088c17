/* Stand-in for the IM SDK's V2TIMFriendAddApplication (see V2TIMManager): a friend request. */
package com.tencent.imsdk.v2;

public class V2TIMFriendAddApplication {
    final String userID;
    String fromUserID, addWording, addSource;

    public V2TIMFriendAddApplication(String userID) {
        this.userID = userID;
    }

    public void setAddWording(String addWording) { this.addWording = addWording; }

    public void setAddSource(String addSource) { this.addSource = addSource; }
}
