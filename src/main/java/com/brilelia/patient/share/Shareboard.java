/*
 * A full-screen popup that holds a row of share item views, an optional preview image and a cancel
 * control. Callers build it, chain addURLPreviewImage or addBase64PreviewImage and addActionView,
 * then call show, which anchors it at the bottom of the Activity window. Each added item gets a
 * ResultCallback that dismisses the popup as soon as its share starts. A tap on the preview or on
 * the cancel view also dismisses it.
 */
package com.brilelia.patient.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.brilelia.patient.R;
import com.brilelia.patient.utils.Base64Util;

public class Shareboard extends PopupWindow {
    private static final String TAG = "Shareboard";
    /**
     * Static, so all instances share it, and each construction overwrites it with the current
     * display density.
     */
    public static float mDensity;

    private Context mContext;

    private LinearLayout ll_share_container;
    private FrameLayout flContent;
    private ImageView iv_preview;
    private int mLayoutId;
    public View view;

    public Shareboard(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public Shareboard(Context context,int layoutId) {
        super(context);
        mContext = context;
        mLayoutId = layoutId;
        init();
    }

    public Shareboard(Context context, int layoutId, View view) {
        super(context);
        mContext = context;
        mLayoutId = layoutId;
        this.view = view;
        init();
    }

    private void init() {
        // A layoutId of 0, which is what the one-argument constructor leaves, selects
        // shareboard_layout. A custom layout must still contain ll_share_container, iv_preview and
        // tv_cancel, because their listeners are set without null checks.
        View view = View.inflate(mContext, mLayoutId == 0 ? R.layout.shareboard_layout : mLayoutId, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        ll_share_container = view.findViewById(R.id.ll_share_container);
        iv_preview = view.findViewById(R.id.iv_preview);
        iv_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shareboard.this.dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shareboard.this.dismiss();
            }
        });
        mDensity = getDensity(mContext);
    }

    /**
     * 获取屏幕密度
     * @param mContext
     * @return
     */
    private float getDensity(Context mContext) {

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }


    public Shareboard addBase64PreviewImage(String base64Image){
        // Loads whatever Base64Util.decode returns into the preview through Glide, and returns
        // this so calls can be chained before show.
        Glide.with(mContext).load(Base64Util.decode(base64Image)).into(iv_preview);
        return this;
    }

    public Shareboard addURLPreviewImage(String url){
        Glide.with(mContext).load(url).into(iv_preview);
        return this;
    }

    /**
     * 添加个分享Item
     * @param actionView
     * @return
     */
    public Shareboard addActionView(ItemView actionView){

        return addActionView(actionView,null);
    }

    public interface ActionListener{
        void onViewClicked(View v);

    }

    /**
     * 添加个分享Item
     * @param actionView
     * @param listener
     * @return
     */
    public Shareboard addActionView(ItemView actionView, ActionListener listener){
        if (ll_share_container != null && actionView != null){
            // Every item gets the same weight of 1, so the items share the container's spare space
            // equally.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.weight = 1;
            actionView.setLayoutParams(param);

            if (listener != null){
                // The ItemView's inflated root is the ItemView itself, so this listener replaces
                // the one ItemView.init set, and that item's onViewClicked no longer runs on tap.
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onViewClicked(v);
                    }
                });
            }
            //分享开始的回调
            actionView.addResultCallback(new ItemView.ResultCallback() {
                @Override
                public void onStartShare() {
                   // Dismisses when a share starts, so the board closes whether the share later
                   // succeeds, fails or is cancelled.
                   dismiss();
                }

                @Override
                public void onSuccess() {

                }
            });
            ll_share_container.addView(actionView);

        }

        return this;
    }

    public void show(){
        // The Shareboard must have been built with an Activity context; any other Context makes
        // this cast throw ClassCastException.
        Activity activity = (Activity) mContext;
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM,0,0);
    }


}
