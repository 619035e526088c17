/*
 * Checks the launch flow across two launches. On the first launch, once the splash delay has
 * passed, the privacy consent screen opens, and its accepted result leads to LoginActivity. The
 * second launch, with consent already given, goes straight to LoginActivity.
 */
package com.brilelia.patient.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.R;

import org.junit.Test;

import static com.brilelia.patient.AppRun.*;

public class StartTest extends AppTest {

    @Test
    public void firstLaunchAsksConsentThenLogin_laterLaunchGoesStraightToLogin() throws Exception {
        Activity splash = launch();
        pass(2100);
        Activity consent = next();
        assertTrue(consent instanceof PrivacyProtocolActivity);
        tap(consent, R.id.tv_yes);
        returnResult(splash, consent);
        assertTrue(next() instanceof LoginActivity);

        launch();
        pass(2100);
        Activity second = next();
        assertEquals(LoginActivity.class, second.getClass());
    }
}
