package com.brilelia.patient;

import android.app.Activity;

import com.brilelia.patient.splash.PrivacyProtocolActivity;
import com.brilelia.stub.StubServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app as a phone does (`mvn -Pstart test`), with the stand-in server up. It
 * lets the timers run, and for each screen that comes up prints the activity and its visible
 * texts and saves a PNG under target/screenshots. On the consent screen it taps "agree", as a
 * first-time user does. Its name doesn't match surefire's default includes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            File dir = new File(System.getProperty("app.screenshot.dir", "target/screenshots"));
            Activity caller = null;
            Activity activity = AppRun.launch();
            for (int n = 1; activity != null; n++) {
                AppRun.pass(3000);
                String name = n + "-" + activity.getClass().getSimpleName();
                System.out.println("== " + activity.getClass().getName());
                for (String text : AppRun.texts(activity.getWindow().getDecorView())) {
                    System.out.println("   " + text);
                }
                System.out.println("== screenshot " + AppRun.screenshot(activity, dir, name).getAbsolutePath());
                if (activity instanceof PrivacyProtocolActivity) {
                    AppRun.tap(activity, R.id.tv_yes);
                    AppRun.returnResult(caller, activity);
                }
                caller = activity;
                activity = AppRun.next();
            }
        } finally {
            server.stop();
        }
    }
}
