/*
 * Tests changing the password with the old one. It first checks that the forgot link opens
 * ForgetPasswordActivity. Two local input checks are then expected to refuse a change at once, and
 * a wrong old password is refused by the server while the session stays. A valid change logs out,
 * opens the login screen after a delay, and the new password then logs in to MainActivity.
 */
package com.brilelia.patient.mine;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.MainActivity;
import com.brilelia.patient.R;
import com.brilelia.patient.splash.ForgetPasswordActivity;
import com.brilelia.patient.splash.LoginActivity;
import com.brilelia.patient.splash.PasswordLoginTest;
import com.brilelia.patient.utils.UserManager;

import org.junit.Test;

public class ChangePasswordTest extends AppTest {

    /**
     * Fills old password, new password and its confirmation, in that order, then taps submit. Each
     * call retypes all three fields.
     */
    private static void submit(ChangePasswordByOlderActivity screen, String old, String new1, String new2) {
        type(screen, R.id.et_old_psw, old);
        type(screen, R.id.et_psw1, new1);
        type(screen, R.id.et_psw2, new2);
        tap(screen, R.id.tv_submit);
    }

    @Test
    public void wrongOldPasswordRefused_successLogsOutAndNewPasswordLogsIn() throws Exception {
        logInToMain("13800000001", "Abc123456");
        shadowOf(app()).clearNextStartedActivities();
        ChangePasswordByOlderActivity screen = (ChangePasswordByOlderActivity) open(new Intent(app(), ChangePasswordByOlderActivity.class));
        // Starts are cleared before this tap, so the next started intent is the one the forgot
        // link produced.
        tap(screen, R.id.tv_forgot);
        assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // The two new passwords differ only in the last character. The mismatch toast is asserted
        // at once, without waitUntil, so this check happens before any network call.
        submit(screen, "Abc123456", "Newpass123", "Newpass124");
        assertEquals("两次输入的密码不一致，请重新输入", toast());
        // A five-character password fails the strength rule, again with an immediate toast.
        submit(screen, "Abc123456", "short", "short");
        assertEquals("输入的密码强度不符合规范，请检查后重新输入", toast());
        // The server refuses a wrong old password, so this toast needs waitUntil, and the user
        // must still be logged in afterwards.
        submit(screen, "Wrong12345", "Newpass123", "Newpass123");
        waitUntil(() -> "修改密码失败，请检查旧密码是否正确".equals(toast()));
        assertTrue(UserManager.getInstance().isLogin());

        submit(screen, "Abc123456", "Newpass123", "Newpass123");
        waitUntil(() -> "修改密码成功，请重新登录".equals(toast()));
        assertFalse(UserManager.getInstance().isLogin());
        // LoginActivity is only asserted after pass(2000).
        pass(2000);
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // The changed password must now be accepted, which the isLogin wait and the MainActivity
        // start confirm.
        PasswordLoginTest.logIn("13800000001", "Newpass123");
        waitUntil(() -> UserManager.getInstance().isLogin());
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
