/*
 * Base for fragments that inflates the root view once and caches it in mRootView. Because of that,
 * initView runs only on the first onCreateView, and later calls return the same view. findViewById
 * searches that cached root, and refresh styling matches the activity base.
 */
package com.brilelia.patient.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public abstract class BaseFragment extends Fragment {
    public View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutID(), container, false);
            initView();
        }
        return mRootView;
    }

    /**
     * 获取当前fragment布局文件
     */
    public abstract int getLayoutID();

    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * Works only after onCreateView has set mRootView; before that, mRootView is null and this
     * lookup throws a NullPointerException.
     */
    public final <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * 用于刷新数据
     */
    public void refreshFragmentData() {

    }

    /**
     * getContext() returns null while the fragment is detached, so call this only while it is
     * attached.
     */
    public void refreshSetting(SmartRefreshLayout layout) {
        //设置样式
        layout.setRefreshHeader(new ClassicsHeader(getContext()));
        layout.setRefreshFooter(new ClassicsFooter(getContext()));
        layout.setEnableFooterFollowWhenNoMoreData(true);
        layout.setEnableOverScrollBounce(false);
        layout.setEnableNestedScroll(true);
    }

    public void onActivityFinishedCallback(int requestCode, int resultCode, Intent intent){
    }
}
