/*
 * Lets a user who has confirmed a phone number by SMS set a new password. It reads the phone
 * number and SMS code from the launching Intent and checks the two password fields when next is
 * tapped. It then posts the phone number, code and encoded password to the forgot-password
 * endpoint. A reply whose value is 1 shows a notice, waits two seconds on the main thread, then
 * opens LoginActivity and closes this screen; any other reply or a failure only shows an error
 * toast, leaving the user here to retry.
 */
package com.brilelia.patient.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.bean.CustomBean;
import com.brilelia.patient.http.OKGoCallback;
import com.brilelia.patient.http.OKGoHelper;
import com.brilelia.patient.utils.DecryptUtils;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.RegexCheckUtils;
import com.brilelia.patient.utils.ToastUtils;
import com.brilelia.patient.widget.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ChangePasswordActivity extends BaseActivity {

    /**
     * Filled from the "tel" and "sms_code" extras in init and sent unchanged in submit, so they
     * are null if the launcher did not supply them.
     */
    private String mTelephoneNumber;
    private String mSMSCode;
    private EditText et_psw1;
    private EditText et_psw2;

    @Override
    public int layoutResID() {
        return R.layout.activity_change_password;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mTelephoneNumber = getIntent().getStringExtra("tel");
        mSMSCode = getIntent().getStringExtra("sms_code");
        et_psw1 = findViewById(R.id.et_psw1);
        et_psw2 = findViewById(R.id.et_psw2);
        //返回键
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.tv_next).setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            //检验两次输入的密码是否一致
            if (!TextUtils.equals(et_psw1.getText().toString().trim(), et_psw2.getText().toString().trim())) {
                ToastUtils.showToast(getThis(), "两次输入的密码不一致，请重新输入");
                return;
            }
            //检验密码强弱程度
            if (!RegexCheckUtils.checkPassword(et_psw1.getText().toString().trim())) {
                ToastUtils.showToast(getThis(), "输入的密码强度不符合规范，请检查后重新输入");
                return;
            }
            //修改密码请求接口
            submit();
        });
    }

    private void submit() {
        Map<String, Object> param = new HashMap<>();
        param.put("identifyCode", mSMSCode);
        // The trimmed first field is encoded and the encoded result trimmed again; the request
        // never carries the typed text itself.
        param.put("password", DecryptUtils.encode(et_psw1.getText().toString().trim()).trim());
        param.put("telephoneNo", mTelephoneNumber);
        OKGoHelper.getInstance().post("https://api.patient-service.example:8020/api/app/patient/forgetPassword", param, CustomBean.class, new OKGoCallback<CustomBean>() {
            @Override
            public void onStart() {
                LoadingDialog.getInstance().showLoadingDialog(getThis());
            }

            @Override
            public void onSuccess(CustomBean data) {
                // Only value 1 counts as success; a null body or any other value is reported as a
                // wrong SMS code.
                if (data != null && data.value == 1) {
                    ToastUtils.showToast(getThis(), "修改成功，请重新登录");
                    // The two-second delay keeps the success toast on screen before the login page
                    // replaces this one.
                    Observable.timer(2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .subscribe(aLong -> {
                                startActivity(new Intent(getThis(), LoginActivity.class));
                                finish();
                            });
                } else {
                    ToastUtils.showToast(getThis(), "修改密码失败，请检查短信验证码是否正确");
                }
            }

            @Override
            public void onFail(String code, String err) {
                ToastUtils.showToast(getThis(), "修改密码失败，请检查短信验证码是否正确");
            }

            @Override
            public void onComplete() {
                // Closes the dialog opened in onStart; neither onSuccess nor onFail closes it
                // themselves.
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }
}
