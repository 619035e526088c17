// Stand-in for ZXingLite 1.x CaptureHelper, written from the app's callers (EasyCaptureActivity):
// the scan feedback switches; CaptureActivity plays them when a code is read.
package com.king.zxing;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

public class CaptureHelper {
    private boolean beep, vibrate;

    public CaptureHelper playBeep(boolean playBeep) {
        beep = playBeep;
        return this;
    }

    public CaptureHelper vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    void onScanned(Context context) {
        if (beep) {
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            new Handler(Looper.getMainLooper()).postDelayed(tone::release, 300);
        }
        if (vibrate) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
        }
    }
}
