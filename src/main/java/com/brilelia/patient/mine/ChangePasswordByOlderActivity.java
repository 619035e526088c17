/*
 * Changes the password using the old password. Submitting checks that both new entries match after
 * trimming and pass RegexCheckUtils.checkPassword, then posts the encoded old and new passwords
 * with the patient id. A response value of 1 counts as success. It logs the user out locally and
 * from TUIKit, then opens LoginActivity after two seconds. Any other response asks the user to
 * check the old password. A network failure asks them to retry. The loading dialog opened in
 * onStart is closed in onComplete.
 */
package com.brilelia.patient.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.bean.CustomBean;
import com.brilelia.patient.http.OKGoCallback;
import com.brilelia.patient.http.OKGoHelper;
import com.brilelia.patient.splash.ForgetPasswordActivity;
import com.brilelia.patient.splash.LoginActivity;
import com.brilelia.patient.utils.DecryptUtils;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.RegexCheckUtils;
import com.brilelia.patient.utils.ToastUtils;
import com.brilelia.patient.utils.UserManager;
import com.brilelia.patient.widget.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ChangePasswordByOlderActivity extends BaseActivity {

    private EditText et_old_psw, et_psw1, et_psw2;

    @Override
    public void init(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                startActivity(new Intent(getThis(), ForgetPasswordActivity.class));
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                // Compares the trimmed entries, so "abc " and "abc" count as equal. A mismatch
                // stops before the strength check.
                if (!TextUtils.equals(et_psw1.getText().toString().trim(), et_psw2.getText().toString().trim())) {
                    ToastUtils.showToast(getThis(), "两次输入的密码不一致，请重新输入");
                    return;
                }
                // Only the new password is checked here. The old password is checked by the
                // server, whose result is reported in onSuccess.
                if (!RegexCheckUtils.checkPassword(et_psw1.getText().toString().trim())) {
                    ToastUtils.showToast(getThis(), "输入的密码强度不符合规范，请检查后重新输入");
                    return;
                }
                submit();
            }
        });
        et_old_psw = findViewById(R.id.et_old_psw);
        et_psw1 = findViewById(R.id.et_psw1);
        et_psw2 = findViewById(R.id.et_psw2);
    }

    private void submit() {
        Map<String, Object> params = new HashMap<>();
        // Each password is trimmed, passed through DecryptUtils.encode, and the encoded result is
        // trimmed again before sending.
        params.put("newPassword", DecryptUtils.encode(et_psw1.getText().toString().trim()).trim());
        params.put("password", DecryptUtils.encode(et_old_psw.getText().toString().trim()).trim());
        params.put("patientId", UserManager.getInstance().getPatientID());
        OKGoHelper.getInstance().post("https://patient-api.example:8020/api/app/patient/updatePatientPasswordByPassword", params, CustomBean.class, new OKGoCallback<CustomBean>() {
            @Override
            public void onStart() {
                LoadingDialog.getInstance().showLoadingDialog(getThis());
            }

            @Override
            public void onSuccess(CustomBean bean) {
                // Success requires a non-null body with value exactly 1. Any other value,
                // including a null body, shows the failure toast.
                if (bean != null && bean.value == 1) {
                    ToastUtils.showToast(getThis(), "修改密码成功，请重新登录");
                    // Local session data is cleared before the IM logout, whose callbacks are both
                    // empty, so the move to login does not wait on it.
                    UserManager.getInstance().logout();

                    TUIKit.logout(new IUIKitCallBack() {
                        @Override
                        public void onError(String module, int errCode, String errMsg) {

                        }

                        @Override
                        public void onSuccess(Object data) {

                        }
                    });
                    // The two-second timer lets the success toast be seen before LoginActivity
                    // opens. It fires on the main thread, so starting an activity and calling
                    // finish are allowed there.
                    Observable.timer(2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> {
                        startActivity(new Intent(getThis(), LoginActivity.class));
                        finish();
                    });
                } else {
                    ToastUtils.showToast(getThis(), "修改密码失败，请检查旧密码是否正确");
                }
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showToast(getThis(), "网络通信失败，请重试");
            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_change_password_by_older;
    }
}
