/*
 * Reads the installed package's version name from PackageManager. A failed lookup gives an empty
 * string instead of an exception.
 */
package com.brilelia.patient.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 类描述：应用信息
 */
public class AppUtils {

    /**
     * 取不到时返回空字符串
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
