/* Stand-in for the IM SDK's V2TIMOfflinePushManager (see V2TIMManager): keeps the logged-in user's push config. */
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        synchronized (V2TIMManager.class) {
            if (V2TIMManager.loginUser == null) {
                V2TIMManager.post(() -> callback.onError(6014, "not logged in"));
                return;
            }
            V2TIMManager.pushConfigs.put(V2TIMManager.loginUser, config);
        }
        V2TIMManager.post(callback::onSuccess);
    }
}
