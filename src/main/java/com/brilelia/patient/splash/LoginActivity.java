/*
 * Hosts the two login tabs in a pager that cannot be swiped, with PhoneLoginFragment at index 0
 * and IDLoginFragment at index 1. Tab changes on the LoginTabbar drive the pager. init has to
 * build the fragment list before the pager's adapter is created from it.
 */
package com.brilelia.patient.splash;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.utils.FragmentAdapter;
import com.brilelia.patient.widget.LoginTabbar;
import com.brilelia.patient.widget.NonScrollableViewPager;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {

    private LoginTabbar tabbar;
    private NonScrollableViewPager vp_login;
    private List<Fragment> mFragmentList;
    //手机号登录界面
    private PhoneLoginFragment mPhoneLoginFragment;
    //账号密码登录界面
    private IDLoginFragment mIDLoginFragment;

    @Override
    public int layoutResID() {
        return R.layout.activity_login;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initFragment();
        initTabbar();
        initViewPager();
    }

    private void initFragment() {
        mFragmentList = new ArrayList<>();
        mPhoneLoginFragment = new PhoneLoginFragment();
        mIDLoginFragment = new IDLoginFragment();
        mFragmentList.add(mPhoneLoginFragment);
        mFragmentList.add(mIDLoginFragment);
    }

    private void initTabbar() {
        tabbar = findViewById(R.id.tabbar);
        tabbar.setOnActionListener(new LoginTabbar.ActionListener() {
            @Override
            public void onTabChanged(int position) {
                // vp_login is assigned in initViewPager, after this listener is registered, so tab
                // events that arrive earlier are ignored.
                if (vp_login != null) {
                    vp_login.setCurrentItem(position);
                }
            }
        });
    }

    private void initViewPager() {
        vp_login = findViewById(R.id.vp_login);
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList, new ArrayList<>());
        vp_login.setAdapter(fragmentAdapter);
    }

    /**
     * Lets IDLoginFragment switch the screen back to the phone tab.
     */
    public LoginTabbar getTabbar() {
        return tabbar;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On the key press, Back finishes this activity together with those below it in the task
        // that share its affinity, rather than returning to the previous screen; the event is
        // consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishAffinity();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
