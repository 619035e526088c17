// Stand-in for ZXingLite 1.x CaptureActivity (the camera scanner), written from the app's callers
// (EasyCaptureActivity, HomeFragment). There is no camera: the "frame" is the picture file named by
// the system property capture.image (decoded on resume), or a test calls onResult(text) itself.
// A read code is returned as the activity result RESULT_OK with the extra "SCAN_RESULT".
package com.king.zxing;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.king.zxing.util.CodeUtils;

public abstract class CaptureActivity extends AppCompatActivity {
    private final CaptureHelper captureHelper = new CaptureHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        String picture = System.getProperty("capture.image");
        String text = picture == null ? null : CodeUtils.parseQRCode(picture);
        if (text != null) onResult(text);
    }

    public abstract int getLayoutId();

    public CaptureHelper getCaptureHelper() {
        return captureHelper;
    }

    /** A code was read: feedback, then hand the text back to the caller and close. */
    public void onResult(String text) {
        captureHelper.onScanned(this);
        setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        finish();
    }
}
