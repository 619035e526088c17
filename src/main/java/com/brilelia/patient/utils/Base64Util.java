/*
 * Strips any data-URL prefix up to the first comma, then decodes the rest with Android's default
 * Base64 flags.
 */
package com.brilelia.patient.utils;

import android.util.Base64;

/**
 * 类描述：base64 解码，也接受 data URL（data:image/...;base64,...）
 */
public class Base64Util {

    public static byte[] decode(String base64) {
        if (base64.startsWith("data:")) {
            base64 = base64.substring(base64.indexOf(',') + 1);
        }
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
