// Stand-in for UMeng share's UMWeb (share stand-in), written from the app's callers
// (share/WechatView, WechatCircleView): a web page link turned into a WeChat OpenSDK web page
// message.
package com.umeng.socialize.media;

import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.IOException;

public class UMWeb {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** Reads the thumbnail (a URL is fetched): call off the main thread. */
    public WXMediaMessage toWXMessage() throws IOException {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = description;
        if (thumb != null) message.setThumbImage(thumb.thumbBitmap());
        return message;
    }
}
