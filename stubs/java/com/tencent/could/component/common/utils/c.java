/* Stand-in for the OCR SDK's logger `could...utils.c`, written from the app's caller
 * (CameraSurfaceHolderCallback): a() the logger, a(tag, msg) debug, b(tag, msg) error, d its tag. */
package com.tencent.could.component.common.utils;

import android.util.Log;

public class c {

    private static final c INSTANCE = new c();
    public final String d = "OcrSDK";

    public static c a() {
        return INSTANCE;
    }

    public void a(String tag, String message) {
        Log.d(tag, message);
    }

    public void b(String tag, String message) {
        Log.e(tag, message);
    }
}
