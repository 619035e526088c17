/*
 * Tests the forgot-password flow from the login screen. It checks that the new-user link and the
 * password tab switch the login pager between pages 0 and 1. It then checks that a malformed
 * number is refused, and that a valid number starts the code screen with action "2". After the
 * code is typed, mismatched new passwords are refused, and a matching pair leads back to login,
 * where the old password fails and the new one logs in the same patient.
 */
package com.brilelia.patient.splash;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.R;
import com.brilelia.patient.utils.UserManager;

import org.junit.Test;

public class ForgotPasswordTest extends AppTest {

    @Test
    public void newPasswordBySmsCodeThenLogsIn() throws Exception {
        LoginActivity login = (LoginActivity) open(new Intent(app(), LoginActivity.class));
        View tab = PasswordLoginTest.passwordTab(login);
        ViewPager pager = login.findViewById(R.id.vp_login);
        // The new-user link moves the pager to page 0, and tv_psw moves it back to the password
        // page, 1.
        tap(tab.findViewById(R.id.tv_new_user));
        assertEquals(0, pager.getCurrentItem());
        tap(login, R.id.tv_psw);
        assertEquals(1, pager.getCurrentItem());
        tap(tab.findViewById(R.id.tv_forgot));

        ForgetPasswordActivity forget = (ForgetPasswordActivity) next();
        // A ten-digit number fails the local format check, so the toast is asserted at once.
        type(forget, R.id.et_tel, "1380000000");
        tap(forget, R.id.tv_next);
        assertEquals("请输入正确的手机号", toast());
        type(forget, R.id.et_tel, "13800000003");
        tap(forget, R.id.tv_next);
        ReceiveCodeActivity codes = (ReceiveCodeActivity) next();
        assertEquals("2", codes.getIntent().getStringExtra("action"));
        // Waits until the server has sent a code for this number before reading and typing it.
        waitUntil(() -> server.lastSmsCode("13800000003") != null);
        SmsLoginTest.typeCode(codes, server.lastSmsCode("13800000003"));

        ChangePasswordActivity change = (ChangePasswordActivity) next();
        type(change, R.id.et_psw1, "New123456");
        // The confirmation differs in its last digit, so the mismatch toast must appear
        // immediately.
        type(change, R.id.et_psw2, "New123457");
        tap(change, R.id.tv_next);
        assertEquals("两次输入的密码不一致，请重新输入", toast());
        type(change, R.id.et_psw2, "New123456");
        tap(change, R.id.tv_next);
        waitUntil(() -> "修改成功，请重新登录".equals(toast()));
        pass(2000);
        // LoginActivity is only asserted after pass(2000).
        assertEquals(LoginActivity.class.getName(), org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // The old password must now be refused and the new one accepted, for the same patient id.
        PasswordLoginTest.logIn("13800000003", "Xyz654321");
        waitUntil(() -> "账号或密码错误，请重新登录".equals(toast()));
        PasswordLoginTest.logIn("13800000003", "New123456");
        waitUntil(() -> UserManager.getInstance().isLogin());
        assertEquals("P0003", UserManager.getInstance().getPatientID());
    }
}
