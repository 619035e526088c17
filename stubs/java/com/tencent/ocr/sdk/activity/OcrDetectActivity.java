/* Stand-in for the OCR SDK's detect screen, written from the app's callers: shows the detect
 * fragment (`fragment.i`); back reports a cancel to the app's listener. Declared in the manifest. */
package com.tencent.ocr.sdk.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.fragment.i;

public class OcrDetectActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new i()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        OcrSDKKit.getInstance().fail(this, "OcrSdk.UserCancel", "user cancelled", "");
    }
}
