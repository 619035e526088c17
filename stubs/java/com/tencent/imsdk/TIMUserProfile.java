/* Stand-in for the IM SDK's older TIMUserProfile (see v2.V2TIMManager): a view of a user's profile. */
package com.tencent.imsdk;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.util.Map;

public class TIMUserProfile {
    private final V2TIMUserFullInfo info;

    public TIMUserProfile(V2TIMUserFullInfo info) {
        this.info = info;
    }

    public String getIdentifier() { return info.getUserID(); }
    public String getFaceUrl() { return info.getFaceUrl(); }
    public Map<String, byte[]> getCustomInfo() { return info.getCustomInfo(); }
}
