/* Stand-in for the IM SDK's V2TIMUserFullInfo (see V2TIMManager): a user's profile. */
package com.tencent.imsdk.v2;

import java.util.HashMap;

public class V2TIMUserFullInfo {
    String userID, nickName, faceUrl;
    HashMap<String, byte[]> customInfo = new HashMap<>();
    int allowType;

    public V2TIMUserFullInfo() {
    }

    V2TIMUserFullInfo(String userID) {
        this.userID = userID;
    }

    public String getUserID() { return userID; }
    /**
     * The nickname can be set but not read here, as there is no getNickName as in the SDK.
     */
    public void setNickname(String nickName) { this.nickName = nickName; }
    public String getFaceUrl() { return faceUrl; }
    public void setFaceUrl(String faceUrl) { this.faceUrl = faceUrl; }
    public HashMap<String, byte[]> getCustomInfo() { return customInfo; }
    public void setCustomInfo(HashMap<String, byte[]> customInfo) { this.customInfo = customInfo; }
}
