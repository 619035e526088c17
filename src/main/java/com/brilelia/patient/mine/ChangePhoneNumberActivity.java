/*
 * Starts a phone-number change by checking that the new number is not already registered. The SMS
 * button validates the entered number with RegexCheckUtils.checkMobile, then posts it to the
 * patient lookup endpoint. A null response or null value means no account uses the number, so the
 * flow continues to ReceiveCodeActivity with the CHANGE_PHONE_NUMBER action. Otherwise a toast
 * reports that the number is taken.
 */
package com.brilelia.patient.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.bean.Constants;
import com.brilelia.patient.bean.UserEntity;
import com.brilelia.patient.http.OKGoCallback;
import com.brilelia.patient.http.OKGoHelper;
import com.brilelia.patient.splash.ReceiveCodeActivity;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.RegexCheckUtils;
import com.brilelia.patient.utils.ToastUtils;
import com.brilelia.patient.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class ChangePhoneNumberActivity extends BaseActivity {

    private EditText et_tel;

    @Override
    public void init(Bundle savedInstanceState) {
        this.et_tel = findViewById(R.id.et_tel);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                finish();
            }
        });
        findViewById(R.id.tv_sms_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                String tel = "";
                if (et_tel != null) {
                    tel = et_tel.getText().toString().trim();
                }
                // An invalid number stops here with a toast, before any network call.
                if (!RegexCheckUtils.checkMobile(tel)) {
                    ToastUtils.showToast(getThis(), "请输入正确的手机号");
                    return;
                }
                checkTelephoneExist(tel);
            }
        });
    }

    private void checkTelephoneExist(String tel) {
        Map<String, Object> params = new HashMap<>();
        try {
            params.put("password", "ALL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The lookup is keyed by telephoneNo. password and patientId are sent as the fixed value
        // "ALL".
        params.put("patientId", "ALL");
        params.put("telephoneNo", tel);
        // Sends the current time in milliseconds as the device id, so the value changes with every
        // request.
        params.put("deviceId", String.valueOf(System.currentTimeMillis()));
        OKGoHelper.getInstance().post("https://patient-api.example:8020/api/app/patient/getPatientById", params, UserEntity.class, new OKGoCallback<UserEntity>() {
            @Override
            public void onStart() {
                LoadingDialog.getInstance().showLoadingDialog(getThis());
            }

            @Override
            public void onSuccess(UserEntity bean) {

                // The number counts as free only when no user came back. Example: a body whose
                // value is null leads to the code screen, while any non-null value shows "already
                // registered".
                if (bean == null || bean.value == null) {
                    Intent intent = new Intent(getThis(), ReceiveCodeActivity.class);
                    intent.putExtra("tel", tel);
                    // CHANGE_PHONE_NUMBER tells ReceiveCodeActivity which flow to run, and the tel
                    // extra carries the number to verify.
                    intent.putExtra("action", Constants.CHANGE_PHONE_NUMBER);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(getThis(), "该手机号已被注册");
                }
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showToast(getThis(), "网络连接失败，请重试");
            }

            @Override
            public void onComplete() {
                // Closes the loading dialog shown in onStart.
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_change_phone_number;
    }
}
