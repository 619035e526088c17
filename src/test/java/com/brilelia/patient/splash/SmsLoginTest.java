/*
 * Tests SMS login through LoginActivity's phone tab and ReceiveCodeActivity, and provides helpers
 * that other tests chain. tapGetCode fills the number and asks for a code. askCode opens the code
 * screen and waits until it shows the number. typeCode fills the code boxes. smsLogIn types the
 * code the StubServer last sent and returns the intent of the screen that follows. The tests cover
 * the resend countdown, a send still pending when the screen is destroyed, and a wrong code
 * followed by the right one for a patient without an ID.
 */
package com.brilelia.patient.splash;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.MainActivity;
import com.brilelia.patient.R;
import com.brilelia.patient.utils.UserManager;
import com.brilelia.patient.widget.CommonButton;
import com.brilelia.patient.widget.VerificationCodeInput;
import com.brilelia.stub.StubServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SmsLoginTest extends AppTest {

    /** Login screen, SMS tab: types the number, ticks the agreement, asks for a code; returns the code screen's intent. */
    static Intent tapGetCode(String tel) throws Exception {
        LoginActivity login = (LoginActivity) open(new Intent(app(), LoginActivity.class));
        View tab = null;
        // There is no break, so tab ends up as the view of the last PhoneLoginFragment found; it
        // stays null if none is attached.
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhoneLoginFragment) {
                tab = f.getView();
            }
        }
        ((TextView) tab.findViewById(R.id.et_phonenum)).setText(tel);
        CommonButton confirm = tab.findViewById(R.id.bt_confirm);
        // Before the agreement is ticked, the confirm button reports DISABLE even with a number
        // typed.
        assertEquals(CommonButton.DISABLE, confirm.getStats());
        tap(tab.findViewById(R.id.iv_check));
        tap(confirm);
        // Returns the recorded intent without starting the activity, so callers can open it
        // themselves or build it through a controller.
        return org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity();
    }

    /** As tapGetCode; returns the code screen once the code is sent. */
    static ReceiveCodeActivity askCode(String tel) throws Exception {
        ReceiveCodeActivity codes = (ReceiveCodeActivity) open(tapGetCode(tel));
        // The wait ends once tv_telephone has any text; the next line then checks that the text is
        // the sent-to message for this number.
        waitUntil(() -> ((TextView) codes.findViewById(R.id.tv_telephone)).length() > 0);
        assertEquals("验证码已发送至" + tel, ((TextView) codes.findViewById(R.id.tv_telephone)).getText().toString());
        return codes;
    }

    /** Types the code one digit per box, as the keyboard does. */
    static void typeCode(ReceiveCodeActivity codes, String code) {
        VerificationCodeInput input = codes.findViewById(R.id.et_code);
        // Each character goes into child i of the input. A code longer than the number of boxes
        // makes getChildAt return null, and the cast line then throws.
        for (int i = 0; i < code.length(); i++) {
            ((TextView) input.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    /** Logs in by SMS through the screens and returns the intent of the screen that opens next. */
    static Intent smsLogIn(StubServer server, String tel) throws Exception {
        ReceiveCodeActivity codes = askCode(tel);
        // The code is taken from the server's record of the last SMS sent to this number.
        typeCode(codes, server.lastSmsCode(tel));
        waitUntil(() -> codes.isFinishing());
        return org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void codeLogsInWithCountdownAndResend() throws Exception {
        ReceiveCodeActivity codes = askCode("13800000001");
        TextView resend = codes.findViewById(R.id.tv_resend);
        // Half a second in, the resend label shows its countdown form, which starts with an
        // opening bracket.
        pass(500);
        assertTrue(resend.getText().toString().startsWith("重新获取("));
        String first = server.lastSmsCode("13800000001");
        // A tap during the countdown must not cause a new send, so the server's last code stays
        // the same.
        tap(resend);                                   // ignored while counting down
        assertEquals(first, server.lastSmsCode("13800000001"));
        // Together with the earlier 500 ms this advances 60.5 seconds, past the countdown, and the
        // plain label returns.
        pass(60000);
        assertEquals("重新获取", resend.getText().toString());
        tap(resend);
        // A new code and a restarted countdown together show that the resend went through.
        waitUntil(() -> !first.equals(server.lastSmsCode("13800000001")) && resend.getText().toString().startsWith("重新获取("));
        typeCode(codes, server.lastSmsCode("13800000001"));
        waitUntil(() -> UserManager.getInstance().isLogin());
        assertEquals("P0001", UserManager.getInstance().getPatientID());
        assertEquals(MainActivity.class.getName(), org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingWhileTheSendIsPendingKeepsTheAppRunning() throws Exception {
        Intent intent = tapGetCode("13800000001");
        server.stop();
        ActivityController<ReceiveCodeActivity> screen;
        try (ServerSocket slow = new ServerSocket(8020, 5, InetAddress.getByName("127.0.0.1"))) {
            screen = Robolectric.buildActivity(ReceiveCodeActivity.class, intent).setup();
            Socket send = slow.accept();               // the send is pending when the user goes back
            // The screen is paused, stopped and destroyed while the request is still open. Closing
            // the socket afterwards makes the send fail only after the activity is gone.
            screen.pause().stop().destroy();
            send.close();                              // then it fails
        }
        TextView resend = screen.get().findViewById(R.id.tv_resend);
        // The label resets to its plain form after the late failure, and the test runner stays
        // alive through it.
        waitUntil(() -> "重新获取".equals(resend.getText().toString()));
    }

    @Test
    public void wrongCodeShowsMessageAndPatientWithoutIdGoesToEditInfo() throws Exception {
        ReceiveCodeActivity codes = askCode("13800000002");
        String code = server.lastSmsCode("13800000002");
        // Picks a code that cannot match: 000000, or 111111 when the real code happens to be
        // 000000.
        typeCode(codes, code.equals("000000") ? "111111" : "000000");
        waitUntil(() -> "验证码校验失败，请输入正确的验证码".equals(toast()));
        VerificationCodeInput input = codes.findViewById(R.id.et_code);
        // After the failed check the boxes are cleared, so the first one is empty again.
        assertEquals("", input.findFirstView().getText().toString());
        assertFalse(UserManager.getInstance().isLogin());
        typeCode(codes, code);
        waitUntil(() -> UserManager.getInstance().isLogin());
        assertTrue(codes.isFinishing());
        // For this patient, the next screen after a correct code is EditInfoActivity rather than
        // MainActivity.
        assertEquals(EditInfoActivity.class.getName(), org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13800000002", UserManager.getInstance().getUserData().patientModel.telephone);
    }
}
