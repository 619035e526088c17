/*
 * Holds the vendor push token and registers it with the IM SDK for offline push. setThirdPushToken
 * must run before setPushTokenToTIM, which sends nothing while the token is null or empty. The
 * config always pairs the token with the Huawei certificate id, and results are only logged.
 */
package com.brilelia.patient.push;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.brilelia.patient.utils.LogUtils;

/**
 * 类描述：厂商推送token上报到IM（离线推送）
 */
public class ThirdPushTokenMgr {

    // IM控制台中华为推送证书的ID
    private static final long HW_PUSH_BUZID = 10001;

    private static ThirdPushTokenMgr mInstance;

    /**
     * The token is kept in memory only. It is lost when the process dies and must be set again
     * before the next upload.
     */
    private String mThirdPushToken;

    public static ThirdPushTokenMgr getInstance() {
        if (mInstance == null) {
            mInstance = new ThirdPushTokenMgr();
        }
        return mInstance;
    }

    public void setThirdPushToken(String token) {
        mThirdPushToken = token;
    }

    public void setPushTokenToTIM() {
        if (TextUtils.isEmpty(mThirdPushToken)) {
            LogUtils.e("setPushTokenToTIM third token is empty");
            return;
        }
        V2TIMOfflinePushConfig config = new V2TIMOfflinePushConfig(HW_PUSH_BUZID, mThirdPushToken);
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(config, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtils.e("setOfflinePushToken success");
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.e("setOfflinePushToken err code = " + code + " " + desc);
            }
        });
    }
}
