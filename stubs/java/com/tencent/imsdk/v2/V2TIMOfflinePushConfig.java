/* Stand-in for the IM SDK's V2TIMOfflinePushConfig (see V2TIMManager): a vendor push token. */
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushConfig {
    final long businessID;
    final String token;

    public V2TIMOfflinePushConfig(long businessID, String token) {
        this.businessID = businessID;
        this.token = token;
    }
}
