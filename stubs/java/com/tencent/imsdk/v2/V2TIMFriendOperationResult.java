/* Stand-in for the IM SDK's V2TIMFriendOperationResult (see V2TIMManager). */
package com.tencent.imsdk.v2;

/**
 * Unlike the SDK's class, this one keeps no user ID and has no getUserID.
 */
public class V2TIMFriendOperationResult {
    final int resultCode;
    final String resultInfo;

    V2TIMFriendOperationResult(int resultCode, String resultInfo) {
        this.resultCode = resultCode;
        this.resultInfo = resultInfo;
    }

    public int getResultCode() { return resultCode; }

    public String getResultInfo() { return resultInfo; }
}
