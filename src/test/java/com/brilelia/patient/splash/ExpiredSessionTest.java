/*
 * Tests the response to an expired session. The test stores a user entity whose token the server
 * does not know, calls tencentSB, then opens MainActivity. It drains started activities until
 * LoginActivity appears, then checks that the start used FLAG_ACTIVITY_NEW_TASK, that the stored
 * token is an empty string, that the user is logged out, and that the expiry toast was shown.
 */
package com.brilelia.patient.splash;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.MApplication;
import com.brilelia.patient.MainActivity;
import com.brilelia.patient.bean.UserEntity;
import com.brilelia.patient.utils.UserManager;

import org.junit.Test;

public class ExpiredSessionTest extends AppTest {

    @Test
    public void unknownTokenLogsOutToLogin() throws Exception {
        // Only the token, patient id and telephone are filled; nothing else in the entity is set.
        UserEntity stale = new UserEntity();
        stale.value = new UserEntity.ValueDTO();
        stale.value.token = "expired-token";
        stale.value.patientModel = new UserEntity.ValueDTO.PatientModelDTO();
        stale.value.patientModel.patientId = "P0001";
        stale.value.patientModel.telephone = "13800000001";
        UserManager.getInstance().setUserEntity(stale);
        MApplication.getInstance().tencentSB();

        open(new Intent(app(), MainActivity.class));
        // A one-element array holds the result, because the lambda can only use effectively final
        // locals.
        Intent[] login = new Intent[1];
        waitUntil(() -> {
            Intent i;
            // Each poll takes every queued start, because other screens may be started before
            // LoginActivity, and keeps the LoginActivity intent once seen.
            while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
                if (LoginActivity.class.getName().equals(i.getComponent().getClassName())) {
                    login[0] = i;
                }
            }
            return login[0] != null;
        });
        // The login start must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((login[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("", UserManager.getInstance().getToken());
        assertEquals(false, UserManager.getInstance().isLogin());
        assertEquals("登录已失效，请重新登录", toast());
    }
}
