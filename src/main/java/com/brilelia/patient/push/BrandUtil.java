/*
 * Treats the device as Huawei when either the brand or the manufacturer string matches, ignoring
 * case.
 */
package com.brilelia.patient.push;

import android.os.Build;

/**
 * 类描述：手机品牌判断
 */
public class BrandUtil {

    public static boolean isBrandHuawei() {
        return "huawei".equalsIgnoreCase(Build.BRAND) || "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
