/*
 * ViewPager that ignores all touch, so pages change only through setCurrentItem.
 */
package com.brilelia.patient.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 类描述：不能左右滑动的 ViewPager，只能由代码切换页面
 */
public class NonScrollableViewPager extends ViewPager {

    public NonScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting lets child views receive their own touches.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false drops swipes on the pager itself and passes them back to the parent.
        return false;
    }
}
