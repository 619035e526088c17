/*
 * Keeps one app-wide timestamp, so a tap on any view within 500 ms of the last accepted tap is
 * rejected.
 */
package com.brilelia.patient.utils;

import android.os.SystemClock;

/**
 * 类描述：防止快速重复点击，距上一次有效点击不足 500ms 时返回 true
 */
public class FastClickUtils {

    private static final long INTERVAL = 500;
    /**
     * Starts at minus the interval, so the first click is never treated as fast.
     */
    private static long sLastClickTime = -INTERVAL;

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A rejected click does not move the timestamp, so the window counts from the last
        // accepted click.
        if (now - sLastClickTime < INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
