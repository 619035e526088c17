// Stand-in for UMeng share's SHARE_MEDIA (share stand-in), written from the app's callers
// (share/WechatView, WechatCircleView): the two WeChat targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
