// Stand-in for UMeng share's ShareAction (share stand-in), written from the app's callers
// (share/WechatView, WechatCircleView): builds a WeChat OpenSDK SendMessageToWX request from the
// UMImage or UMWeb (images are read off the main thread) and sends it through UMShareAPI; without
// WeChat installed (as under Robolectric) the listener gets onError.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private UMImage image;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void share() {
        UMShareAPI api = UMShareAPI.get(activity);
        listener.onStart(platform);
        if (!api.wxapi.isWXAppInstalled()) {
            listener.onError(platform, new Throwable("WeChat not installed"));
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "share" + System.currentTimeMillis();
                req.message = image != null ? image.toWXMessage() : web.toWXMessage();
                req.scene = platform == SHARE_MEDIA.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                main.post(() -> api.send(req, platform, listener));
            } catch (Exception e) {
                main.post(() -> listener.onError(platform, e));
            }
        }).start();
    }
}
