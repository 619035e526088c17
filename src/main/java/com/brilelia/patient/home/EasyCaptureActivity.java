/*
 * Barcode scanning screen built on the zxing CaptureActivity. After the base onCreate sets up
 * scanning, it turns on beep and vibration for results, supplies its own layout and wires the back
 * button to close the screen.
 */
package com.brilelia.patient.home;

import android.os.Bundle;
import android.view.View;

import com.king.zxing.CaptureActivity;
import com.brilelia.patient.R;

public class EasyCaptureActivity extends CaptureActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getCaptureHelper()
                .playBeep(true)
                .vibrate(true);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.easy_capture_activity;
    }
}
