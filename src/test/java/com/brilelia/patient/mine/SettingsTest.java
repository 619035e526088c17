/*
 * Tests the settings screen and logout. The app is launched first so the consent screen can be
 * accepted. After login the test waits for dictionary version "3", then checks the version label
 * and the two protocol pages opened in the web view. Logging out must end the session and show the
 * login screen, and a fresh launch must then go straight to login after the splash delay.
 */
package com.brilelia.patient.mine;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.R;
import com.brilelia.patient.X5WebviewActivity;
import com.brilelia.patient.splash.LoginActivity;
import com.brilelia.patient.utils.DictionaryManager;
import com.brilelia.patient.utils.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {

    @Test
    public void showsVersion_opensProtocols_logoutLeadsToLoginAlsoOnNextLaunch() throws Exception {
        Activity splash = launch();
        // The splash screen is given 2100 of simulated time before its next screen is taken.
        pass(2100);
        Activity consent = next();
        tap(consent, R.id.tv_yes);
        // Hands the consent screen's result back to the splash screen.
        returnResult(splash, consent);
        shadowOf(app()).clearNextStartedActivities();

        logInToMain("13800000001", "Abc123456");
        waitUntil(() -> "3".equals(DictionaryManager.getInstance().getDicVersion()));
        shadowOf(app()).clearNextStartedActivities();
        SettingsActivity settings = (SettingsActivity) open(new Intent(app(), SettingsActivity.class));
        // The expected version text ends in "-3"; the test waited for dictionary version "3" just
        // before opening the screen.
        assertEquals("v1.0.0-3", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());

        tap(settings, R.id.rl_user_protocol);
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(X5WebviewActivity.class.getName(), page.getComponent().getClassName());
        // Protocol pages are local asset files passed to the web view in the "web_url" extra.
        assertEquals("file:///android_asset/t3.html", page.getStringExtra("web_url"));
        tap(settings, R.id.rl_privacy_protocol);
        assertEquals("file:///android_asset/t2.html", shadowOf(app()).getNextStartedActivity().getStringExtra("web_url"));

        tap(settings, R.id.tv_logout);
        // Logout takes effect only after the confirm dialog's positive button is tapped.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(next() instanceof LoginActivity);

        launch();
        pass(2100);
        // The second launch goes straight to LoginActivity, with no consent screen in between,
        // because consent was accepted earlier.
        assertTrue(next() instanceof LoginActivity);
    }
}
