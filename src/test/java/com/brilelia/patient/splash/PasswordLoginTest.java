/*
 * Drives the login screen's password tab end to end. logIn uses passwordTab to switch tabs and
 * find the IDLoginFragment's view, then fills the phone and password fields, ticks the agreement
 * and presses confirm. One test checks that the seeded account logs in, stores its patient id and
 * starts MainActivity. The other checks that a wrong password leaves the user logged out with no
 * activity started, and that a second attempt replaces the dialog shown for the first.
 */
package com.brilelia.patient.splash;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.MainActivity;
import com.brilelia.patient.R;
import com.brilelia.patient.utils.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PasswordLoginTest extends AppTest {

    /** Opens the login screen's password tab, ticks the agreement and submits; returns the tab. */
    public static View logIn(String tel, String password) throws Exception {
        // passwordTab returns null when no IDLoginFragment is attached, and the findViewById calls
        // below would then throw a NullPointerException.
        View tab = passwordTab((LoginActivity) open(new Intent(app(), LoginActivity.class)));
        ((TextView) tab.findViewById(R.id.et_id)).setText(tel);
        ((TextView) tab.findViewById(R.id.et_psw)).setText(password);
        tap(tab.findViewById(R.id.iv_check));
        tap(tab.findViewById(R.id.bt_confirm));
        return tab;
    }

    /** Switches the login screen to its password tab and returns the tab's view. */
    static View passwordTab(LoginActivity login) {
        tap(login, R.id.tv_psw);
        // Scans the attached fragments and returns the view of the first IDLoginFragment it meets.
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof IDLoginFragment) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void seededPatientReachesMainWithPatientStored() throws Exception {
        logIn("13800000001", "Abc123456");
        waitUntil(() -> UserManager.getInstance().isLogin());
        assertEquals("P0001", UserManager.getInstance().getPatientID());
        // The intent is read only after the wait sees a logged-in user, so the MainActivity start
        // has already been recorded.
        assertEquals(MainActivity.class.getName(), shadowNext().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsMessageAndStaysOnLogin() throws Exception {
        View tab = logIn("13800000001", "Wrong12345");
        waitUntil(() -> "账号或密码错误，请重新登录".equals(toast()));
        assertFalse(UserManager.getInstance().isLogin());
        // Null means no activity was started after the failed login.
        assertNull(shadowNext());
        // A second try within the toast's time replaces the first toast.
        Dialog first = ShadowDialog.getLatestDialog();
        tap(tab.findViewById(R.id.bt_confirm));
        // The wait looks for a new dialog object, so the two assertions below compare two distinct
        // dialogs.
        waitUntil(() -> ShadowDialog.getLatestDialog() != first);
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Each call takes one entry off Robolectric's started-activity queue, so a second call returns
     * the following intent or null.
     */
    private static Intent shadowNext() {
        return org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity();
    }
}
