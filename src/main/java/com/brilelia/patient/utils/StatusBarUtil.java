/*
 * Colors the status bar and switches its text and icons to dark.
 */
package com.brilelia.patient.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 类描述：状态栏颜色与亮色模式
 */
public class StatusBarUtil {

    /**
     * statusBarAlpha 为 0 到 255 的遮罩深度，0 时原色显示
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        Window window = activity.getWindow();
        // A translucent status bar would draw the system scrim over the color. The bar-background
        // flag is required for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Scales each RGB channel toward black and keeps the color's own alpha. statusBarAlpha 0
        // keeps the color and 255 gives black. With 128, a red of 200 becomes 200 × 0.498 + 0.5,
        // truncated to 100.
        float a = 1 - statusBarAlpha / 255f;
        window.setStatusBarColor(Color.argb(Color.alpha(color), (int) (Color.red(color) * a + 0.5),
                (int) (Color.green(color) * a + 0.5), (int) (Color.blue(color) * a + 0.5)));
    }

    /**
     * 状态栏文字与图标改为深色
     */
    public static void setLightMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // ORs the flag into the current flags, so other visibility settings stay.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
