/*
 * Tests account cancellation from a logged-in session. The confirm button must stay disabled until
 * the terms box is ticked. Confirming the dialog leads to the SMS code screen with action "4", and
 * the entered code must end the session and blank the IM profile's face URL. After that,
 * LoginActivity must be started, and logging in with the old password must fail without starting
 * any screen.
 */
package com.brilelia.patient.mine;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brilelia.patient.AppTest;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.brilelia.patient.R;
import com.brilelia.patient.splash.LoginActivity;
import com.brilelia.patient.splash.PasswordLoginTest;
import com.brilelia.patient.utils.UserManager;
import com.brilelia.patient.widget.CommonButton;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CancelIDTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void tickedTermsAndSmsCodeCancelTheAccount_whichCanNoLongerLogIn() throws Exception {
        logInToMain("13800000003", "Xyz654321");
        // Drops the starts queued during login, so the later getNextStartedActivity returns only
        // what cancellation starts.
        shadowOf(app()).clearNextStartedActivities();
        CancelIDActivity cancel = (CancelIDActivity) open(new Intent(app(), CancelIDActivity.class));
        CommonButton confirm = cancel.findViewById(R.id.bt_confirm);
        assertEquals(CommonButton.DISABLE, confirm.getStats());
        tap(cancel, R.id.iv_check);
        assertEquals(CommonButton.ENABLE, confirm.getStats());
        tap(confirm);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));

        // enterCode also asserts that the code screen was started with action "4" and this phone
        // number.
        ChangePhoneNumberTest.enterCode(server, "4", "13800000003");
        waitUntil(() -> "注销账号成功".equals(toast()));
        assertFalse(UserManager.getInstance().isLogin());
        // Reads the static users map of V2TIMManager by reflection, since users.get(null) only
        // works on a static field, and looks up the IM profile for the user id.
        Field users = V2TIMManager.class.getDeclaredField("users");
        users.setAccessible(true);
        V2TIMUserFullInfo im = ((Map<String, V2TIMUserFullInfo>) users.get(null)).get("P0003");
        assertEquals("", im.getFaceUrl());
        // LoginActivity is only expected after pass(2000), so the switch to login may come after a
        // delay rather than with the toast.
        pass(2000);
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        PasswordLoginTest.logIn("13800000003", "Xyz654321");
        waitUntil(() -> "账号或密码错误，请重新登录".equals(toast()));
        assertFalse(UserManager.getInstance().isLogin());
        // A refused login must start no screen at all.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
