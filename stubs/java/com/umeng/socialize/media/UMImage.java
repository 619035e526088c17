// Stand-in for UMeng share's UMImage (share stand-in), written from the app's callers
// (share/WechatView, WechatCircleView): an image from a URL, a resource or a Bitmap, turned into a
// WeChat OpenSDK image message.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class UMImage {
    private final Context context;
    private Bitmap bitmap;
    private String url;
    private int resId;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** Reads the image (a URL is fetched): call off the main thread. */
    public WXMediaMessage toWXMessage() throws IOException {
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap()));
        if (thumb != null) message.setThumbImage(thumb.thumbBitmap());
        return message;
    }

    Bitmap thumbBitmap() throws IOException {
        return Bitmap.createScaledBitmap(bitmap(), 120, 120, true);
    }

    private Bitmap bitmap() throws IOException {
        if (bitmap == null && url != null) {
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } else if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        if (bitmap == null) throw new IOException("image could not be read");
        return bitmap;
    }
}
