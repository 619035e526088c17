/*
 * Tests the my-doctor screen for two patients. For the password-login patient it waits for the
 * linked doctor card, checks its texts and the two list rows, and checks that tapping the card
 * opens the detail screen with that doctor's id. The test then logs in a second patient by SMS
 * code with action "1" and checks that this patient sees the no-doctor view and no card.
 */
package com.brilelia.patient.mine;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.R;
import com.brilelia.patient.bean.DoctorDetailInfoBean;
import com.brilelia.patient.home.DoctorInfoDetailActivity;
import com.brilelia.patient.splash.ReceiveCodeActivity;
import com.brilelia.patient.utils.DictionaryManager;
import com.brilelia.patient.utils.UserManager;

import java.util.Arrays;

import org.junit.Test;

public class DoctorSubscribeTest extends AppTest {

    @Test
    public void linkedDoctorCardOpensDetail_patientWithoutDoctorSeesNoneView() throws Exception {
        logInToMain("13800000001", "Abc123456");
        // The screen is opened only after the dictionary reports version "3".
        waitUntil(() -> "3".equals(DictionaryManager.getInstance().getDicVersion()));
        shadowOf(app()).clearNextStartedActivities();
        DoctorSubscribeActivity mine = (DoctorSubscribeActivity) open(new Intent(app(), DoctorSubscribeActivity.class));
        waitUntil(() -> mine.findViewById(R.id.rl_doctor_info).getVisibility() == View.VISIBLE);
        assertTrue(texts(mine.findViewById(R.id.rl_doctor_info)).containsAll(
                Arrays.asList("王建国", "主任医师", "骨科康复", "沈阳第一康复医院", "三级甲等")));
        // The rv_data list on the screen must hold exactly two items.
        assertEquals(2, ((RecyclerView) mine.findViewById(R.id.rv_data)).getAdapter().getItemCount());
        tap(mine, R.id.rl_item);
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(DoctorInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the doctor as the serializable extra "doctor_data", and its
        // doctorId must be the linked doctor.
        assertEquals("D0001", ((DoctorDetailInfoBean) detail.getSerializableExtra("doctor_data")).doctorId);

        // P0002 (logged in by SMS code) has no linked doctor.
        app().startActivity(new Intent(app(), ReceiveCodeActivity.class).putExtra("tel", "13800000002").putExtra("action", "1")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ChangePhoneNumberTest.enterCode(server, "1", "13800000002");
        // Waits until the stored patient id has switched, so the screen below loads the second
        // patient.
        waitUntil(() -> "P0002".equals(UserManager.getInstance().getPatientID()));
        DoctorSubscribeActivity none = (DoctorSubscribeActivity) open(new Intent(app(), DoctorSubscribeActivity.class));
        waitUntil(() -> none.findViewById(R.id.rl_doctor_none).getVisibility() == View.VISIBLE);
        // The card must be hidden, not only the empty view shown.
        assertEquals(View.GONE, none.findViewById(R.id.rl_doctor_info).getVisibility());
    }
}
