/* Stand-in for the IM SDK's older TIMFriendshipManager (see v2.V2TIMManager): the logged-in user's friends. */
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() { return instance; }

    public void getFriendList(TIMValueCallBack<List<TIMFriend>> callback) {
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> infos) {
                List<TIMFriend> list = new ArrayList<>();
                for (V2TIMUserFullInfo info : infos) {
                    list.add(new TIMFriend(new TIMUserProfile(info)));
                }
                callback.onSuccess(list);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }
}
