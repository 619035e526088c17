/*
 * A share board item labelled for WeChat chats. On tap it confirms the client is installed, turns
 * the ShareInfo into Umeng media according to mType, and sends it to the WEIXIN platform,
 * reporting through ItemView's umShareListener. With WEB_URL, the title, description and webUrl
 * form a web card; IMAGE_URL shares the picture at imageUrl, and BITMAP shares data.bitmap.
 * Missing inputs fall back to the ic_app drawable, and an mType outside these three does nothing.
 */
package com.brilelia.patient.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.brilelia.patient.R;
import com.brilelia.patient.utils.ToastUtils;

/**
 * 分享到微信
 */

public class WechatView extends ItemView {

    public WechatView(Context context, int type, ShareInfo data) {
        super(context, data);

        // Assigned after the base constructor, so it is still -1 during setIcon and setContent and
        // only matters once the row is tapped.
        mType = type;
    }

    @Override
    public void setIcon(ImageView iv_icon) {
        iv_icon.setImageResource(R.drawable.shareboard_wechat);
    }

    @Override
    public void setContent(TextView tv_content) {
        tv_content.setText("微信");
    }

    @Override
    public void onViewClicked(View v, ShareInfo data) {
        // Null data is checked only after the install check, so without WeChat the user sees the
        // install message first. The casts need the view to have been created with an Activity
        // context.
        if (mShareAPI.isInstall((Activity) getContext(), SHARE_MEDIA.WEIXIN)) {
            if (data == null) {
                ToastUtils.showToast(getContext(), "分享数据错误");
                return;
            }
            if (mType == ShareType.WEB_URL) {
                UMImage image = null;
                if (!TextUtils.isEmpty(data.shareIcon)) {
                    image = new UMImage(getContext(), data.shareIcon);
                } else {
                    image = new UMImage(getContext(), R.drawable.ic_app);
                }
                UMWeb web = new UMWeb(data.webUrl);
                web.setTitle(data.shareTitle);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(data.shareContent);
                new ShareAction((Activity) getContext()).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withMedia(web)
                        .share();
            } else if (mType == ShareType.IMAGE_URL) {
                UMImage image = null;
                if (!TextUtils.isEmpty(data.imageUrl)) {
                    image = new UMImage(getContext(), data.imageUrl);
                } else {
                    image = new UMImage(getContext(), R.drawable.ic_app);
                }
                image.setThumb(image);
                new ShareAction((Activity) getContext()).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .share();
            } else if (mType == ShareType.BITMAP) {
                UMImage image = null;
                // With no bitmap the app icon is shared instead, and the chosen image also becomes
                // its own thumbnail.
                if (data.bitmap != null) {
                    image = new UMImage(getContext(), data.bitmap);
                } else {
                    image = new UMImage(getContext(), R.drawable.ic_app);
                }
                image.setThumb(image);
                new ShareAction((Activity) getContext()).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .share();
            }
        } else {
            ToastUtils.showToast(getContext(), "未安装微信客户端");
        }

    }


}
