/*
 * First step of password recovery: checks that the typed text is a valid mobile number, then opens
 * ReceiveCodeActivity with that number and the forgot-password action. Both back controls only
 * close this screen.
 */
package com.brilelia.patient.splash;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.brilelia.patient.R;
import com.brilelia.patient.bean.Constants;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.RegexCheckUtils;
import com.brilelia.patient.utils.ToastUtils;

public class ForgetPasswordActivity extends BaseActivity {

    private EditText et_tel;

    @Override
    public int layoutResID() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        et_tel = findViewById(R.id.et_tel);
        //返回键
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.tv_back).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.tv_next).setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            // Defaults to an empty string so checkMobile gets a non-null value even if the field
            // was not found.
            String tel = "";
            if (et_tel != null) {
                tel = et_tel.getText().toString().trim();
            }
            if (!RegexCheckUtils.checkMobile(tel)) {
                ToastUtils.showToast(getThis(), "请输入正确的手机号");
                return;
            }
            //进入获取验证码界面
            Intent intent = new Intent(getThis(), ReceiveCodeActivity.class);
            intent.putExtra("tel", tel);
            // The action extra marks this launch as the forgot-password flow for the code screen.
            intent.putExtra("action", Constants.FORGOT_PASSWORD);
            startActivity(intent);
        });
    }
}
