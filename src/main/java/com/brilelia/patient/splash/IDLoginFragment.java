/*
 * Phone-and-password login tab shown in LoginActivity's pager. The confirm button checks for a
 * valid phone number and a non-empty password, then loginById posts them with the password
 * encoded. When the reply carries a value, it is stored in UserManager, MainActivity is opened and
 * the hosting activity is finished. Tapping the checkbox image toggles mAllowProto and enables or
 * disables the confirm button. The other links open bundled agreement pages, switch
 * LoginActivity's tab bar to the first tab, or open ForgetPasswordActivity.
 */
package com.brilelia.patient.splash;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.brilelia.patient.MainActivity;
import com.brilelia.patient.R;
import com.brilelia.patient.X5WebviewActivity;
import com.brilelia.patient.base.BaseFragment;
import com.brilelia.patient.bean.UserEntity;
import com.brilelia.patient.http.OKGoCallback;
import com.brilelia.patient.http.OKGoHelper;
import com.brilelia.patient.utils.DecryptUtils;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.LogUtils;
import com.brilelia.patient.utils.RegexCheckUtils;
import com.brilelia.patient.utils.ToastUtils;
import com.brilelia.patient.utils.UserManager;
import com.brilelia.patient.widget.CommonButton;
import com.brilelia.patient.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

//账号密码登录
public class IDLoginFragment extends BaseFragment {

    private EditText et_id;
    private EditText et_psw;
    private CommonButton bt_confirm;
    private ImageView iv_check;
    //是否接受协议
    private boolean mAllowProto = false;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_id_login;
    }

    @Override
    public void initView() {
        et_id = findViewById(R.id.et_id);
        et_psw = findViewById(R.id.et_psw);
        bt_confirm = findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(new CommonButton.ClickListener() {
            @Override
            public void onClicked() {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                // Empty defaults let validation run if a field is missing; the phone is checked
                // before the password, so with both invalid only the phone toast shows.
                String tel = "";
                if (et_id != null) {
                    tel = et_id.getText().toString().trim();
                }
                String psw = "";
                if (et_psw != null) {
                    psw = et_psw.getText().toString().trim();
                }
                if (!RegexCheckUtils.checkMobile(tel)) {
                    ToastUtils.showToast(getContext(), "请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(psw)) {
                    ToastUtils.showToast(getContext(), "请输入密码");
                    return;
                }
                //账号密码登录接口
                loginById(tel, psw);
            }
        });
        iv_check = findViewById(R.id.iv_check);
        // Draws the icon for the starting state, which is unchecked.
        iv_check.setImageResource(mAllowProto ? R.drawable.ic_agree : R.drawable.ic_disagree);
        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAllowProto = !mAllowProto;
                // Keeps the confirm button in step with the flag, so a second tap disables it
                // again.
                bt_confirm.setEnable(mAllowProto);
                iv_check.setImageResource(mAllowProto ? R.drawable.ic_agree : R.drawable.ic_disagree);
            }
        });
        findViewById(R.id.tv_user_proto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                //本地协议页面
                Intent intent = new Intent(getActivity(), X5WebviewActivity.class);
                intent.putExtra("web_url", "file:///android_asset/t3.html");
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_privacy_proto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                //本地协议页面
                Intent intent = new Intent(getActivity(), X5WebviewActivity.class);
                intent.putExtra("web_url", "file:///android_asset/t2.html");
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_new_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                //切换到手机号登录界面
                FragmentActivity activity = getActivity();
                // Acts only when the host is LoginActivity; tab 0 is the phone login fragment in
                // its list, and that activity's tab listener moves the pager.
                if (activity instanceof LoginActivity) {
                    ((LoginActivity) activity).getTabbar().setCurrentTab(0);
                }
            }
        });
        findViewById(R.id.tv_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                startActivity(new Intent(getActivity(), ForgetPasswordActivity.class));
            }
        });
    }

    private void loginById(String tel, String psw) {
        Map<String, Object> param = new HashMap<>();
        // If encoding throws, the stack trace is printed and the request is still sent, without a
        // password key.
        try {
            param.put("password", DecryptUtils.encode(psw.trim()).trim());
        } catch (Exception x) {
            x.printStackTrace();
        }
        // patientId is the fixed "ALL", and deviceId is the current time in milliseconds, so it
        // differs on every attempt.
        param.put("patientId", "ALL");
        param.put("telephoneNo", tel);
        param.put("deviceId", String.valueOf(System.currentTimeMillis()));
        OKGoHelper.getInstance().post("https://api.patient-service.example:8020/api/app/patient/getPatientById", param, UserEntity.class, new OKGoCallback<UserEntity>() {
            @Override
            public void onStart() {
                LoadingDialog.getInstance().showLoadingDialog(getContext());
            }

            @Override
            public void onSuccess(UserEntity data) {
                // A non-null value is the only test of success; a body with a null value is shown
                // as wrong credentials.
                if (data != null && data.value != null) {
                    UserManager.getInstance().setUserEntity(data);
                    LogUtils.e(data.toString());
                    startActivity(new Intent(getContext(), MainActivity.class));
                    // The fragment may have been detached by the time the reply arrives, so the
                    // host is finished only when it is still attached.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    ToastUtils.showToast(getContext(), "账号或密码错误，请重新登录");
                }

            }

            @Override
            public void onFail(String code, String err) {
                ToastUtils.showToast(getContext(), "登录失败，请重试");
            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }
}
