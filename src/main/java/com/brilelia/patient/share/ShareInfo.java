/*
 * Plain holder for what gets shared: link text and icon, an image URL or a bitmap. Each
 * constructor sets only the fields it takes and leaves the rest null. bitmap has no constructor
 * and must be assigned directly. The item's ShareType decides which fields are read.
 */
package com.brilelia.patient.share;

import android.graphics.Bitmap;

public class ShareInfo {
    public String shareIcon;
    public String shareTitle;
    public String shareContent;
    public String webUrl;
    public String imageUrl;
    public Bitmap bitmap;

    public ShareInfo() {
    }

    public ShareInfo(String shareIcon, String shareTitle, String shareContent, String webUrl, String imageUrl) {
        this.shareIcon = shareIcon;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.webUrl = webUrl;
        this.imageUrl = imageUrl;
    }

    public ShareInfo(String shareIcon, String shareTitle, String shareContent, String webUrl) {
        this.shareIcon = shareIcon;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.webUrl = webUrl;
    }

    public ShareInfo(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
