/*
 * Starts the app-wide services when the process starts and keeps the Application reachable through
 * a static getter. The IM kit is started here only when the stored privacy flag is already false.
 * Otherwise tencentSB has to be called later.
 */
package com.brilelia.patient;

import android.app.Application;

import com.amap.api.location.AMapLocationClient;
import com.brilelia.patient.http.OKGoHelper;
import com.brilelia.patient.utils.GenerateTestUserSig;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.TUIKit;

/**
 * 类描述：应用入口，初始化存储、网络、定位，同意隐私协议后初始化腾讯SDK
 */
public class MApplication extends Application {

    private static MApplication mInstance;

    public AMapLocationClient mLocationClient;

    public static MApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // This must run before the decodeBool read below, because that read uses the default MMKV
        // instance.
        MMKV.initialize(this);
        OKGoHelper.init(this);
        mLocationClient = new AMapLocationClient(this);
        // 已同意过隐私协议（SplashActivity 存的 protrol_patient 为 false）时直接初始化
        if (!MMKV.defaultMMKV().decodeBool("protrol_patient", true)) {
            tencentSB();
        }
    }

    /**
     * 初始化腾讯SDK（IM），需在同意隐私协议之后调用
     */
    public void tencentSB() {
        TUIKit.init(this, GenerateTestUserSig.SDKAPPID, null);
    }
}
