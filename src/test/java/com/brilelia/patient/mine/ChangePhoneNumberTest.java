/*
 * Tests changing the logged-in patient's phone number. A malformed number and an already
 * registered number are both refused, and no screen is started for either. A new number starts the
 * SMS code screen with action "3". enterCode is shared with other tests: it checks the code
 * screen's extras, reads the code the server sent and types it into the boxes. After the change
 * the user is sent to login, and the old password works with the new number.
 */
package com.brilelia.patient.mine;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.MainActivity;
import com.brilelia.patient.R;
import com.brilelia.patient.splash.LoginActivity;
import com.brilelia.patient.splash.ReceiveCodeActivity;
import com.brilelia.patient.splash.PasswordLoginTest;
import com.brilelia.patient.utils.UserManager;
import com.brilelia.patient.widget.VerificationCodeInput;
import com.brilelia.stub.StubServer;

import org.junit.Test;

public class ChangePhoneNumberTest extends AppTest {

    /** Opens the code screen the app started, waits for the code and types it one digit per box. */
    static ReceiveCodeActivity enterCode(StubServer server, String action, String tel) throws Exception {
        // The code screen must be the next activity started; the cast fails if any other screen
        // comes first.
        ReceiveCodeActivity codes = (ReceiveCodeActivity) next();
        assertEquals(action, codes.getIntent().getStringExtra("action"));
        assertEquals(tel, codes.getIntent().getStringExtra("tel"));
        // Waits until the screen shows the phone number, and only then reads the code from the
        // server.
        waitUntil(() -> ((TextView) codes.findViewById(R.id.tv_telephone)).length() > 0);
        String code = server.lastSmsCode(tel);
        VerificationCodeInput input = codes.findViewById(R.id.et_code);
        // Puts one digit in each child box: a code "4821" puts "4" in box 0 and "8" in box 1. The
        // input needs at least as many TextView children as the code has digits.
        for (int i = 0; i < code.length(); i++) {
            ((TextView) input.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        return codes;
    }

    @Test
    public void registeredNumberRefused_newNumberVerifiedBySmsThenLogsIn() throws Exception {
        logInToMain("13800000001", "Abc123456");
        shadowOf(app()).clearNextStartedActivities();
        ChangePhoneNumberActivity change = (ChangePhoneNumberActivity) open(new Intent(app(), ChangePhoneNumberActivity.class));
        // A seven-digit number fails the local format check, so the toast is asserted immediately.
        type(change, R.id.et_tel, "1380000");
        tap(change, R.id.tv_sms_code);
        assertEquals("请输入正确的手机号", toast());
        type(change, R.id.et_tel, "13800000003");
        tap(change, R.id.tv_sms_code);
        waitUntil(() -> "该手机号已被注册".equals(toast()));
        // peekNextStartedActivity does not remove anything, so this only confirms that the refusal
        // started no screen.
        assertNull(shadowOf(app()).peekNextStartedActivity());

        type(change, R.id.et_tel, "13911112222");
        tap(change, R.id.tv_sms_code);
        // Peeking leaves the code screen's start queued for enterCode to take.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        enterCode(server, "3", "13911112222");
        waitUntil(() -> "修改成功".equals(toast()));
        pass(2000);
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        PasswordLoginTest.logIn("13911112222", "Abc123456");
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // The stored patient's telephone must match the new number after logging in with it.
        assertEquals("13911112222", UserManager.getInstance().getUserData().patientModel.telephone);
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
