/*
 * Tests the mine tab after login: it must show the stored patient's nickname and phone number, and
 * four rows must each start their own screen.
 */
package com.brilelia.patient.mine;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.MainActivity;
import com.brilelia.patient.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;

public class MineTabTest extends AppTest {

    @Test
    public void mineTabShowsStoredPatientAndOpensItsScreens() throws Exception {
        MainActivity main = logInToMain("13800000001", "Abc123456");
        tap(main, R.id.rl_2);
        // The texts are collected from the user info block, and the list is printed if the check
        // fails.
        List<String> shown = texts(main.findViewById(R.id.ll_user_info));
        assertTrue(shown.toString(), shown.contains("阿伟") && shown.contains("13800000001"));

        opens(main, R.id.ll_user_info, UserInfoActivity.class);
        opens(main, R.id.rl_my_doctor, DoctorSubscribeActivity.class);
        opens(main, R.id.rl_settings, SettingsActivity.class);
        opens(main, R.id.rl_bluetooth, BluetoothNativeActivity.class);
    }

    /**
     * Taps a row and checks the class of the next started activity. getNextStartedActivity removes
     * that intent, so each call checks only its own tap.
     */
    private static void opens(MainActivity main, int row, Class<?> screen) {
        tap(main, row);
        assertEquals(screen.getName(), Shadows.shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
