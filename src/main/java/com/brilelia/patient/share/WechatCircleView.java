/*
 * A share board item labelled for WeChat Moments. On tap it checks through ItemView's UMShareAPI
 * that the client is installed, then builds media from the ShareInfo according to mType and posts
 * it to WEIXIN_CIRCLE with ItemView's umShareListener. WEB_URL sends a link card, IMAGE_URL an
 * image from a URL and BITMAP an in-memory bitmap, with the app icon used when the needed field is
 * empty. Any other mType, including the default -1, shares nothing and shows no message.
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
 * 分享到微信朋友圈
 */

public class WechatCircleView extends ItemView {
    public WechatCircleView(Context context, int type, ShareInfo data) {
        super(context, data);

        // Set after super returns, so it is not yet known while ItemView.init runs setIcon and
        // setContent; it is first read on tap.
        mType = type;
    }

    @Override
    public void setIcon(ImageView iv_icon) {
        iv_icon.setImageResource(R.drawable.shareboard_wechat_circle);
    }

    @Override
    public void setContent(TextView tv_content) {
        tv_content.setText("朋友圈");
    }

    @Override
    public void onViewClicked(View v, ShareInfo data) {
        // The install check runs first, so a missing client is reported even when data is null.
        // getContext must be an Activity here and in each ShareAction.
        if (mShareAPI.isInstall((Activity) getContext(), SHARE_MEDIA.WEIXIN_CIRCLE)) {
            if (data == null) {
                ToastUtils.showToast(getContext(), "分享数据错误");
                return;
            }
            if (mType == ShareType.WEB_URL) {
                UMImage image = null;
                // An empty or null shareIcon falls back to the bundled ic_app drawable as the link
                // thumbnail.
                if (!TextUtils.isEmpty(data.shareIcon)) {
                    image = new UMImage(getContext(), data.shareIcon);
                } else {
                    image = new UMImage(getContext(), R.drawable.ic_app);
                }
                UMWeb web = new UMWeb(data.webUrl);
                web.setTitle(data.shareTitle);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(data.shareContent);
                new ShareAction((Activity) getContext()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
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
                // The image serves as its own thumbnail.
                image.setThumb(image);
                new ShareAction((Activity) getContext()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .share();
            } else if (mType == ShareType.BITMAP) {
                UMImage image = null;
                if (data.bitmap != null) {
                    image = new UMImage(getContext(), data.bitmap);
                } else {
                    image = new UMImage(getContext(), R.drawable.ic_app);
                }
                image.setThumb(image);
                new ShareAction((Activity) getContext()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .share();
            }
        } else {
            ToastUtils.showToast(getContext(), "未安装微信客户端");
        }

    }


}
