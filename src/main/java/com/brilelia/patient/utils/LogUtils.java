/*
 * Writes error-level logs under a fixed tag. String.valueOf turns a null message into the text
 * null, because Log.e rejects a null message.
 */
package com.brilelia.patient.utils;

import android.util.Log;

/**
 * 类描述：日志输出工具
 */
public class LogUtils {

    private static final String TAG = "patient";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
