/*
 * Supplies the pull-to-refresh header for SmartRefreshLayout. While the user drags, the loading
 * image grows with the pull percentage. When the layout enters the Refreshing state, the image's
 * frame animation starts, and finishing the refresh stops it. The header translates with the
 * content and returns itself as its view.
 */
package com.brilelia.patient.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.brilelia.patient.R;

/**
 * 下拉刷新控件
 */
public class RefreshHeaderView extends InternalAbstract implements RefreshHeader {
    private ImageView mLoading;
    private AnimationDrawable drawable;
    private Context mContext;
    private int mBackground;

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so whichever constructor is used, the attributes are
     * read and the layout is inflated once per instance.
     */
    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAttrs(context.getTheme().obtainStyledAttributes(attrs, R.styleable.refresh_head, 0, 0));
        initView();
    }

    /**
     * A null array is skipped, which leaves mBackground at 0.
     */
    private void initAttrs(TypedArray a) {
        if (a != null) {
            try {
                // refresh_background is read as a colour, 0 if unset. The array is recycled
                // even if the read throws.
                mBackground = a.getColor(R.styleable.refresh_head_refresh_background, 0);
            } finally {
                a.recycle();
            }
        }
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_refresh_head, this);
        mLoading = view.findViewById(R.id.iv_loading);
    }


    /**
     * The returned 100 is the delay in milliseconds that the layout waits after finishing before
     * it collapses the header.
     */
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        stopAnimation();
        return 100;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Only entering Refreshing starts the animation; every other state change leaves it as it
        // is.
        switch (newState) {
            case Refreshing:
                startAnimation();
                break;
        }
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Below a full pull the image is scaled by the pull fraction, so 0.4 shows it at 40
        // percent. From 1.0 on, the scale stays at the last value set.
        if (percent < 1.0f && mLoading != null) {
            mLoading.setScaleX(percent);
            mLoading.setScaleY(percent);
        }
        super.onMoving(isDragging, percent, offset, height, maxDragHeight);
    }

    private void startAnimation() {
        if (mLoading != null) {
            // The image's drawable from layout_refresh_head must be an AnimationDrawable, or this
            // cast throws ClassCastException. The drawable is kept so that stopAnimation can reach
            // it.
            drawable = (AnimationDrawable) mLoading.getDrawable();
            drawable.start();
        }
    }

    private void stopAnimation() {
        // drawable stays null until the first refresh starts, so finishing before then stops
        // nothing.
        if (drawable != null) {
            drawable.stop();
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
