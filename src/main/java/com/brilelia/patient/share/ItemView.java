/*
 * A base row view for a share board: it inflates an icon-and-label layout into itself, lets the
 * subclass fill the icon and text, and passes a tap to the subclass's onViewClicked with the
 * ShareInfo given at construction. Subclasses pass umShareListener to their share, which shows
 * toasts for progress, cancellation and errors and forwards start and success to the single
 * registered ResultCallback.
 */
package com.brilelia.patient.share;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brilelia.patient.R;
import com.brilelia.patient.utils.LogUtils;
import com.brilelia.patient.utils.ToastUtils;

public abstract class ItemView extends LinearLayout {
    private LinearLayout ll_container;
    private ImageView iv_icon;
    private TextView tv_content;

    /**
     * Stays -1 until a subclass sets it after super returns; subclasses compare it with the
     * ShareType constants, and -1 matches none of them.
     */
    public int mType = -1;
    public UMShareAPI mShareAPI = null;
    public ShareInfo mData;

    public interface ResultCallback{
        void onStartShare();
        void onSuccess();
    }

    /**
     * Only one callback is held: a later addResultCallback replaces the earlier one, and null
     * turns forwarding off.
     */
    private ResultCallback mCallback;
    public void addResultCallback(ResultCallback callback){
        mCallback = callback;
    }

    public ItemView(Context context, ShareInfo data) {
        super(context);

        mData = data;

        // init calls the abstract setIcon and setContent, so their overrides run before the
        // subclass constructor body and must not read fields set there.
        init();
    }

    private void init() {
        mShareAPI = UMShareAPI.get(getContext());
        // With a non-null root, inflate attaches the layout to this view and returns that root, so
        // ll_container is this ItemView and its click listener covers the whole row.
        ll_container  = (LinearLayout) View.inflate(getContext(), R.layout.shareboard_layout_item_view,this);

        iv_icon  = ll_container.findViewById(R.id.iv_icon);
        tv_content = ll_container.findViewById(R.id.tv_content);
        setIcon(iv_icon);
        setContent(tv_content);

        ll_container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(ll_container,mData);
            }
        });
    }

    public abstract void setIcon(ImageView iv_icon);
    public abstract void setContent(TextView tv_content);
    public abstract void onViewClicked(View v, ShareInfo info);

    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            ToastUtils.showToast(getContext(),"分享中...");

            if (mCallback != null){
                mCallback.onStartShare();
            }
            LogUtils.e("onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (mCallback != null){
                mCallback.onSuccess();
            }

            LogUtils.e("onResult");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showToast(getContext(),t.toString());
            LogUtils.e("onError:"+t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            ToastUtils.showToast(getContext(),"分享取消");
            LogUtils.e("onCancel");
        }
    };
}
