/*
 * Stand-in for the IM SDK's V2TIMFriendshipManager (see V2TIMManager): a friend request to a user
 * whose add policy is 0 makes both friends at once (result 0); policy 1 needs the doctor's
 * approval (result 30539), which the doctor app would give; an existing friend gives 30001 "Err_SNS_FriendAdd_Friend_Exist";
 * an unknown user 30003. getFriendList hands back the friends' profiles.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMFriendshipManager {

    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        V2TIMFriendOperationResult result;
        synchronized (V2TIMManager.class) {
            String me = V2TIMManager.loginUser;
            String to = application.userID;
            if (me == null) {
                V2TIMManager.post(() -> callback.onError(6014, "not logged in"));
                return;
            }
            if (!V2TIMManager.users.containsKey(to)) {
                result = new V2TIMFriendOperationResult(30003, "Err_SNS_FriendAdd_Peer_Not_Exist");
            } else if (V2TIMManager.friendsOf(me).contains(to)) {
                result = new V2TIMFriendOperationResult(30001, "Err_SNS_FriendAdd_Friend_Exist");
            } else if (V2TIMManager.users.get(to).allowType == 0) {
                V2TIMManager.friendsOf(me).add(to);
                V2TIMManager.friendsOf(to).add(me);
                result = new V2TIMFriendOperationResult(0, "OK");
            } else {
                result = new V2TIMFriendOperationResult(30539, "Err_SNS_FriendAdd_Need_Confirm");
            }
        }
        V2TIMManager.post(() -> callback.onSuccess(result));
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        List<V2TIMUserFullInfo> list = new ArrayList<>();
        synchronized (V2TIMManager.class) {
            String me = V2TIMManager.loginUser;
            if (me == null) {
                V2TIMManager.post(() -> callback.onError(6014, "not logged in"));
                return;
            }
            for (String id : V2TIMManager.friendsOf(me)) {
                list.add(V2TIMManager.user(id));
            }
        }
        V2TIMManager.post(() -> callback.onSuccess(list));
    }
}
