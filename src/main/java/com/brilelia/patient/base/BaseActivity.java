/*
 * Gives each screen that extends it a fixed start-up order: onCreate sets the layout the subclass
 * names, styles the status bar, then calls the subclass's init. Pull-to-refresh styling is shared
 * as well, so list screens look and scroll alike. When there is saved state, it also launches the
 * splash screen in a cleared task before going on.
 */
package com.brilelia.patient.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.brilelia.patient.splash.SplashActivity;
import com.brilelia.patient.utils.StatusBarUtil;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //被系统回收后重建时，重新从启动页进入
        if (savedInstanceState != null) {
            Intent intent =new Intent(this, SplashActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the existing task, so the splash screen
            // becomes its only root; onCreate still carries on below on this instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        // The content view is set before init, so init can look up views in it.
        setContentView(layoutResID());
        initStatusBar();
        init(savedInstanceState);
    }

    public void initStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(android.R.color.transparent), 0);
        StatusBarUtil.setLightMode(this);
    }

    public void refreshSetting(SmartRefreshLayout layout) {
        layout.setRefreshHeader(new ClassicsHeader(getThis()));
        layout.setRefreshFooter(new ClassicsFooter(getThis()));
        layout.setEnableFooterFollowWhenNoMoreData(true);
        layout.setEnableOverScrollBounce(false);
        layout.setEnableNestedScroll(true);
    }

    public abstract int layoutResID();

    public abstract void init(@Nullable Bundle savedInstanceState);

    /**
     * Lets anonymous inner classes in subclasses pass the activity as a Context without writing
     * the outer class name before this.
     */
    public BaseActivity getThis() {
        return this;
    }
}
