/*
 * Shows the splash layout for two seconds, then either asks for consent to the privacy protocol or
 * routes straight to the main or login screen. The MMKV flag "protrol_patient" defaults to true.
 * It is set to false only when PrivacyProtocolActivity returns RESULT_OK with the extra
 * agree_protocol, so until then each launch shows the protocol again. The pending timer is kept in
 * mTimer and disposed in onDestroy.
 */
package com.brilelia.patient.splash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mmkv.MMKV;
import com.brilelia.patient.MApplication;
import com.brilelia.patient.MainActivity;
import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.utils.LogUtils;
import com.brilelia.patient.utils.UserManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to recognise the result from the protocol screen.
     */
    private int agreeProtocolCode = 107;
    private Disposable mTimer;

    @Override
    public int layoutResID() {
        return R.layout.activity_splash;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        checkProtocol();
    }

    /**
     * 首次启动显示隐私协议，否则检查登录状态后跳转
     */
    @SuppressLint("CheckResult")
    private void checkProtocol() {
        //第一次安装
        boolean isFirstLaunch = MMKV.defaultMMKV().decodeBool("protrol_patient", true);
        // Both branches wait 2000 ms on the main thread, because the callbacks start activities.
        if (isFirstLaunch) {
            /* 隐私协议 */
            mTimer = Observable
                    .timer(2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Long>) aLong -> startActivityForResult(new Intent(getThis(), PrivacyProtocolActivity.class), agreeProtocolCode));
        } else {
            /* 直接跳转 */
            mTimer = Observable
                    .timer(2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Long>) aLong -> checkUserInfo());
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels a timer that is still pending when the activity is destroyed during the splash
        // delay, so no activity is started afterwards.
        mTimer.dispose();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            //同意了协议 跳转
            if (requestCode == agreeProtocolCode) {
                if (data != null) {
                    String agreeProtocol = data.getStringExtra("agree_protocol");
                    // Any other outcome leaves the flag true and starts no navigation from here.
                    if ("agree_protocol".equals(agreeProtocol)) {
                        MMKV.defaultMMKV().encode("protrol_patient", false);
                        LogUtils.e("splash中初始化");
                        // Runs MApplication's tencentSB on this path only after consent is given.
                        // Later launches skip this path.
                        MApplication.getInstance().tencentSB();
                        checkUserInfo();
                    }
                }
            }
        }
    }

    /**
     * 检查用户信息
     */
    private void checkUserInfo() {
        //如果已登录
        if (UserManager.getInstance().isLogin()) {
            startActivity(new Intent(getThis(), MainActivity.class));
        } else {
            startActivity(new Intent(getThis(), LoginActivity.class));
        }
        // Finishing here means pressing back on the next screen does not return to the splash.
        finish();
    }

}
