/*
 * Stand-in for TUIKit (Tencent IM's UI kit, a source module upstream), written from the app's
 * callers: init, login and logout on the in-process IM stand-in (com.tencent.imsdk.v2.V2TIMManager).
 * The config argument is not used.
 */
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

public class TUIKit {
    private static Context sAppContext;

    public static void init(Context context, int sdkAppID, Object configs) {
        sAppContext = context.getApplicationContext();
        V2TIMManager.getInstance().initSDK(sAppContext, sdkAppID);
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void login(String userid, String usersig, IUIKitCallBack callback) {
        V2TIMManager.getInstance().login(userid, usersig, callBack(callback));
    }

    public static void logout(IUIKitCallBack callback) {
        V2TIMManager.getInstance().logout(callBack(callback));
    }

    private static V2TIMCallback callBack(IUIKitCallBack callback) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError("TUIKit", code, desc);
            }
        };
    }
}
