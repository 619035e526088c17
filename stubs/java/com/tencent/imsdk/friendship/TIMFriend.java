/* Stand-in for the IM SDK's older TIMFriend (see v2.V2TIMManager): a friend and his profile. */
package com.tencent.imsdk.friendship;

import com.tencent.imsdk.TIMUserProfile;

public class TIMFriend {
    private final TIMUserProfile profile;

    public TIMFriend(TIMUserProfile profile) {
        this.profile = profile;
    }

    public TIMUserProfile getTimUserProfile() { return profile; }
}
