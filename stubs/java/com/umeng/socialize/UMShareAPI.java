// Stand-in for UMeng share's UMShareAPI (share stand-in), written from the app's callers
// (share/ItemView, WechatView, WechatCircleView): holds the published WeChat OpenSDK's IWXAPI, answers
// whether WeChat is installed, sends ShareAction's request and reports WeChat's answer (through
// WXCallbackActivity) to the share's listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    /** The app's WeChat app id (a made-up one: no WeChat registration exists here). */
    public static final String WX_APP_ID = "wx5b3c7e91d2a40f68";
    private static UMShareAPI instance;

    final IWXAPI wxapi;
    private UMShareListener pending;
    private SHARE_MEDIA pendingPlatform;

    private UMShareAPI(Context context) {
        wxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        wxapi.registerApp(WX_APP_ID);
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI(context.getApplicationContext());
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return wxapi.isWXAppInstalled();
    }

    void send(SendMessageToWX.Req req, SHARE_MEDIA platform, UMShareListener listener) {
        pending = listener;
        pendingPlatform = platform;
        if (!wxapi.sendReq(req)) {
            pending = null;
            listener.onError(platform, new Throwable("WeChat did not take the share"));
        }
    }

    /** WeChat's answer to the last share, handed on by WXCallbackActivity. */
    public void onWXResp(BaseResp resp) {
        UMShareListener listener = pending;
        pending = null;
        if (listener == null) return;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) listener.onResult(pendingPlatform);
        else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) listener.onCancel(pendingPlatform);
        else listener.onError(pendingPlatform, new Throwable("WeChat error " + resp.errCode + ": " + resp.errStr));
    }
}
