/* Stand-in for the IM SDK's V2TIMFriendAddApplication (see V2TIMManager): a friend request. */
package com.tencent.imsdk.v2;

public class V2TIMFriendAddApplication {
    final String userID;

    public V2TIMFriendAddApplication(String userID) {
        this.userID = userID;
    }

    /** Wording and source are for the doctor's side, which this stand-in does not show. */
    public void setAddWording(String addWording) { }

    public void setAddSource(String addSource) { }
}
