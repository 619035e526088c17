/*
 * Covers scanning codes from the home tab: doctor codes that link a doctor, plan codes that add
 * advice, and codes the home screen rejects. home logs in, initialises the IM kit and waits for
 * the recommended doctor to show, and other home tests reuse it. scan grants camera and storage
 * permissions, opens the capture screen, feeds it text through onResult and hands its result back
 * to the main screen with returnResult. Payloads are JSON encoded with DecryptUtils, and their
 * action value differs between doctor ("1"), patient ("2") and plan ("3") codes.
 */
package com.brilelia.patient.home;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.MApplication;
import com.brilelia.patient.MainActivity;
import com.brilelia.patient.R;
import com.brilelia.patient.splash.PasswordLoginTest;
import com.brilelia.patient.utils.DecryptUtils;
import com.brilelia.patient.utils.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ScanQRCodeTest extends AppTest {

    /** Logs in, opens the main screen and waits for the home tab's recommended doctor. */
    static View home(String tel, String password) throws Exception {
        PasswordLoginTest.logIn(tel, password);
        waitUntil(() -> UserManager.getInstance().isLogin());
        // Here tencentSB runs after the login wait, whereas logInToMain calls it before logging
        // in.
        MApplication.getInstance().tencentSB();
        MainActivity main = (MainActivity) next();
        View home = null;
        // The loop keeps the last HomeFragment it finds; without one, home stays null and the
        // lookup below fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = f.getView();
            }
        }
        TextView doctor = home.findViewById(R.id.tv_name);
        waitUntil(() -> doctor.getText().length() > 0);
        return home;
    }

    /** Taps the scan icon, lets the camera stand-in read the text and hands the result back. */
    static void scan(View home, String text) throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(home.findViewById(R.id.iv_qr));
        EasyCaptureActivity capture = (EasyCaptureActivity) next();
        // onResult is called directly with the text, as if a code had been read, and returnResult
        // then delivers the capture's result to the main activity that started it.
        capture.onResult(text);
        returnResult((Activity) home.getContext(), capture);
    }

    @Test
    public void doctorCodeLinksTheDoctorThenAnotherStrongLinkIsRefused() throws Exception {
        View home = home("13800000003", "Xyz654321");
        // No relation with D0004 yet: an IM friend request goes out; he approves requests himself.
        scan(home, DecryptUtils.encode("{\"action\":\"1\",\"doctorId\":\"D0004\"}"));
        // This message is a system toast read through ShadowToast, while the other outcomes show
        // the app's dialog toast read by toast().
        waitUntil(() -> "等待医生审核同意".equals(ShadowToast.getTextOfLatestToast()));
        // D0002 is linked directly, and the app toast confirms it.
        scan(home, DecryptUtils.encode("{\"action\":\"1\",\"doctorId\":\"D0002\"}"));
        waitUntil(() -> "添加成功".equals(toast()));
        // The server now holds the strong link, so a second doctor's code is refused.
        scan(home, DecryptUtils.encode("{\"action\":\"1\",\"doctorId\":\"D0003\"}"));
        waitUntil(() -> "您跟医生存在强关联关系，不能添加其他强关联医生".equals(toast()));
    }

    @Test
    public void planCodeOfLinkedDoctorAddsTheAdvice_otherDoctorsPlanAsksForTheLink() throws Exception {
        View home = home("13800000001", "Abc123456");
        // A plan from D0003, who is not linked to this patient, is refused.
        scan(home, DecryptUtils.encode("{\"action\":\"3\",\"doctorId\":\"D0003\",\"planId\":\"PL02\"}"));
        waitUntil(() -> "请先添加该医生为关联医生后再试".equals(toast()));
        // A plan from the linked doctor, with product, treatment, meter and frequency ids, must
        // update the position text on the home advice card.
        scan(home, DecryptUtils.encode("{\"action\":\"3\",\"doctorId\":\"D0001\",\"planId\":\"PL02\",\"productId\":\"PR02\","
                + "\"treatmentId\":\"TR02\",\"meterId\":\"ME01\",\"frequencyId\":\"FQ02\"}"));
        TextView plan = home.findViewById(R.id.tv_position);
        waitUntil(() -> "腰椎康复方案B".equals(plan.getText().toString()));
    }

    @Test
    public void payloadRoundTripsAndCodesNotForTheHomeScreenShowMessages() throws Exception {
        String json = "{\"action\":\"2\",\"patientId\":\"P0001\"}";
        // trim removes leading and trailing whitespace from the encoded text, so the code used
        // below has none.
        String code = DecryptUtils.encode(json).trim();
        // Encoding must change the text, and decoding must restore it exactly.
        assertNotEquals(json, code);
        assertEquals(json, DecryptUtils.decode(code));

        View home = home("13800000001", "Abc123456");
        // A plain link that was never encoded is not recognised at all.
        scan(home, "https://www.example.com/");
        waitUntil(() -> "未识别出有效信息".equals(toast()));
        // A well-formed patient payload is recognised, but its action is not one the home screen
        // handles.
        scan(home, code);
        waitUntil(() -> "未识别出有效行为信息".equals(toast()));
        // An encoded link decodes to text that is not a valid payload, so it gets the same message
        // as the plain link.
        scan(home, DecryptUtils.encode("https://www.example.com/"));
        waitUntil(() -> "未识别出有效信息".equals(toast()));
    }
}
