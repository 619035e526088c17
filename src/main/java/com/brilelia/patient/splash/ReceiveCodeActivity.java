/*
 * Screen that sends an SMS verification code to the number in the "tel" extra and acts on the
 * entered code according to the "action" extra: it logs in, hands the code to the password change
 * screen, changes the phone number, or cancels the account. init reads the extras, wires the views
 * and immediately calls getSMSCode. A successful send starts a 60-second CountDownTimer that
 * drives the resend label, and the exact text of that label also decides whether a resend is
 * allowed. Each server call shows a loading dialog from onStart to onComplete. Failed checks reset
 * the code input; failed sends, phone changes and cancellations also stop the countdown and
 * restore the resend label.
 */
package com.brilelia.patient.splash;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.brilelia.patient.MainActivity;
import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.bean.Constants;
import com.brilelia.patient.bean.CustomBean;
import com.brilelia.patient.bean.UserEntity;
import com.brilelia.patient.http.OKGoCallback;
import com.brilelia.patient.http.OKGoHelper;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.IMManager;
import com.brilelia.patient.utils.InputPanelUtils;
import com.brilelia.patient.utils.LogUtils;
import com.brilelia.patient.utils.ToastUtils;
import com.brilelia.patient.utils.UserManager;
import com.brilelia.patient.widget.LoadingDialog;
import com.brilelia.patient.widget.VerificationCodeInput;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 输入验证码
 */
public class ReceiveCodeActivity extends BaseActivity {

    //手机号
    private String mTelephoneNumber;
    /**
     * Stays true until the first successful send has focused the code input and opened the
     * keyboard, so later resends do not pop the keyboard again.
     */
    private boolean mNeedShowKeyboard = true;
    /**
     * First box of the code input, taken from et_code in init; it receives focus and the soft
     * keyboard.
     */
    private EditText mRequestFocusView;
    private TextView tv_telephone;
    private VerificationCodeInput et_code;
    private TextView tv_resend;
    /**
     * Value of the "action" extra, compared against the Constants actions in the completion
     * listener.
     */
    private String mAction;

    /**
     * CountDownTimer对象
     */
    private CountDownTimer mCountDownTimer;

    /**
     * 总时间 一分钟
     */
    private long TOTAL_TIME = 60 * 1000;
    /**
     * 一次减1秒
     */
    private long ONCE_TIME = 1000;

    {

        // Built in an instance initializer, before init assigns tv_resend, so the timer must only
        // be started after init. Example from onTick: 59,400 ms left gives 59 + 1 = 60, and 999 ms
        // gives 0 + 1 = 1, so the label counts down from 60 to 1 rather than ending at 0.
        mCountDownTimer = new CountDownTimer(TOTAL_TIME, ONCE_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {
                String countTime = String.valueOf(((int) (millisUntilFinished / 1000) + 1));
                tv_resend.setText("重新获取(" + countTime + ")");
                tv_resend.setTextColor(Color.parseColor("#888888"));
            }

            @Override
            public void onFinish() {
                // Restores the exact label text that the resend click handler compares against,
                // which re-enables resending.
                tv_resend.setText("重新获取");
                tv_resend.setTextColor(Color.parseColor("#000000"));
            }
        };
    }


    @Override
    public void init(Bundle bundle) {
        // getStringExtra returns null when an extra is absent; a null action then matches no
        // branch on completion and is still sent as smstypeId.
        mTelephoneNumber = getIntent().getStringExtra("tel");
        mAction = getIntent().getStringExtra("action");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_telephone = findViewById(R.id.tv_telephone);
        // Left empty until a send succeeds and the target number is shown.
        tv_telephone.setText("");
        et_code = findViewById(R.id.et_code);
        et_code.setOnCompleteListener(new VerificationCodeInput.Listener() {
            @Override
            public void onComplete(String code) {
                // mAction decides what a completed code does and is also sent as smstypeId. Any
                // other value makes a completed code do nothing.
                if (Constants.LOGIN.equals(mAction)) {
                    loginBySMSCode(code);
                } else if (Constants.FORGOT_PASSWORD.equals(mAction)){
                    gotoChangePasswordActivity(code);
                } else if (Constants.CHANGE_PHONE_NUMBER.equals(mAction)) {
                    changePatientTelephone(code);
                } else if (Constants.CANCEL_ID.equals(mAction)) {
                    cancelId(code);
                }
            }
        });
        mRequestFocusView = et_code.findFirstView();
        tv_resend = findViewById(R.id.tv_resend);
        // The trailing spaces mean this text is not equal to the compared label, so tapping resend
        // does nothing until the timer finishes or a failure restores the plain label.
        tv_resend.setText("重新获取  " );
        tv_resend.setTextColor(Color.parseColor("#888888"));
        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                // The label doubles as the enabled state: while counting down it carries the
                // remaining seconds and does not match.
                String text = tv_resend.getText().toString();
                if ("重新获取".equals(text)) {
                    getSMSCode();
                }
            }
        });
        // The first code is requested as soon as the screen opens.
        getSMSCode();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from touching views after the activity is gone.
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    private void loginBySMSCode(String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("identifyCode", code);
        params.put("telephoneNo", mTelephoneNumber);
        // The current time in milliseconds is sent as deviceId, so it differs on every login
        // attempt.
        params.put("deviceId", String.valueOf(System.currentTimeMillis()));
        OKGoHelper.getInstance().post("https://clinic-service.example:8020/api/app/patient/loginPatientBySMS", params, UserEntity.class, new OKGoCallback<UserEntity>() {
            @Override
            public void onStart() {
                LoadingDialog.getInstance().showLoadingDialog(getThis());
            }

            @Override
            public void onSuccess(UserEntity userEntity) {
                // A response without a value is handled like a wrong code. A missing patientModel
                // is created so the entered number can be stored on the user before it is saved.
                if (userEntity != null && userEntity.value != null) {
                    if (userEntity.value.patientModel == null) {
                        userEntity.value.patientModel = new UserEntity.ValueDTO.PatientModelDTO();
                    }
                    userEntity.value.patientModel.telephone = mTelephoneNumber;
                    UserManager.getInstance().setUserEntity(userEntity);

                    // An empty ideNo sends the user to EditInfoActivity; otherwise MainActivity
                    // opens. This screen finishes either way.
                    if (TextUtils.isEmpty(userEntity.value.patientModel.ideNo)) {
                        startActivity(new Intent(getThis(), EditInfoActivity.class));
                    } else {
                        LogUtils.e(userEntity.toString());
                        startActivity(new Intent(getThis(), MainActivity.class));
                    }
                    finish();
                } else {
                    ToastUtils.showToast(getThis(), "验证码校验失败，请输入正确的验证码");
                    et_code.reset();
                }
            }


            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showToast(getThis(), "验证码校验失败，请输入正确的验证码");
                et_code.reset();
            }
            @Override
            public void onComplete() {
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }

    private void getSMSCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("smstypeId", mAction);
        params.put("telephoneNo", mTelephoneNumber);
        OKGoHelper.getInstance().post("https://clinic-service.example:8020/api/app/common/sendSMSIdentifyCode", params, CustomBean.class, new OKGoCallback<CustomBean>() {
            @Override
            public void onStart() {
                LoadingDialog.getInstance().showLoadingDialog(getThis());
            }

            @Override
            public void onSuccess(CustomBean bean) {
                // Only a value of 1 counts as sent; anything else shows the failure toast and
                // makes resend available again.
                if (bean != null && bean.value == 1) {
                    tv_telephone.setText("验证码已发送至" + mTelephoneNumber);
                    et_code.reset();
                    // start() begins the 60-second countdown from the top, even on a resend.
                    mCountDownTimer.start();
                    if (mNeedShowKeyboard && mRequestFocusView != null) {
                        // Waits 500 ms on the main thread before focusing and opening the
                        // keyboard. The flag is cleared inside the callback, so only the first
                        // successful send shows it.
                        Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> {
                            mNeedShowKeyboard = false;
                            mRequestFocusView.requestFocus();
                            //展开键盘
                            InputPanelUtils.showInputPanel(getThis(), mRequestFocusView);
                        });
                    }
                } else {
                    ToastUtils.showToast(getThis(), "验证码发送失败，请重新获取");
                    et_code.reset();
                    mCountDownTimer.cancel();
                    tv_resend.setText("重新获取");
                    tv_resend.setTextColor(Color.parseColor("#000000"));
                }
            }

            @Override
            public void onFail(String code, String msg) {
                mCountDownTimer.cancel();
                tv_resend.setText("重新获取");
                tv_resend.setTextColor(Color.parseColor("#000000"));
            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }

    /**
     * No request is made here; the code is passed unchecked to ChangePasswordActivity as
     * "sms_code" together with "tel".
     */
    private void gotoChangePasswordActivity(String code) {
        Intent intent = new Intent(getThis(), ChangePasswordActivity.class);
        intent.putExtra("sms_code", code);
        intent.putExtra("tel", mTelephoneNumber);
        startActivity(intent);
        finish();
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_receive_code;
    }

    private void changePatientTelephone(String code) {
        // Needs a stored user; without one the completed code is ignored silently.
        UserEntity user = UserManager.getInstance().getUserEntity();
        if (user == null || user.value == null) {
            return;
        }
        // The stored number is sent as telephoneNo, and the number the code went to is sent as
        // newTelephoneNo.
        String currentPhoneNumber = user.value.patientModel.telephone;
        Map<String, Object> params = new HashMap<>();
        params.put("identifyCode", code);
        params.put("newTelephoneNo", mTelephoneNumber);
        params.put("telephoneNo", currentPhoneNumber);
        OKGoHelper.getInstance().post("https://clinic-service.example:8020/api/app/patient/updatePatientTelephone", params, CustomBean.class, new OKGoCallback<CustomBean>() {
            @Override
            public void onStart() {
                LoadingDialog.getInstance().showLoadingDialog(getThis());
            }

            @Override
            public void onSuccess(CustomBean bean) {
                if (bean != null && bean.value == 1) {
                    ToastUtils.showToast(getThis(), "修改成功");
                    // After a 2000 ms delay on the main thread, LoginActivity opens and this
                    // screen finishes.
                    Observable.timer(2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> {
                        startActivity(new Intent(getThis(), LoginActivity.class));
                        finish();
                    });
                } else {
                    ToastUtils.showToast(getThis(), "修改手机号失败，请重试");
                    et_code.reset();
                    mCountDownTimer.cancel();
                    tv_resend.setText("重新获取");
                    tv_resend.setTextColor(Color.parseColor("#000000"));
                }
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showToast(getThis(), "网络请求失败，请重试");
                et_code.reset();
                mCountDownTimer.cancel();
                tv_resend.setText("重新获取");
                tv_resend.setTextColor(Color.parseColor("#000000"));
            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }

    private void cancelId(String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("identifyCode", code);
        params.put("telephoneNo", mTelephoneNumber);
        OKGoHelper.getInstance().post("https://clinic-service.example:8020/api/app/patient/cancelPatientBySMS", params, CustomBean.class, new OKGoCallback<CustomBean>() {
            @Override
            public void onStart() {
                LoadingDialog.getInstance().showLoadingDialog(getThis());
            }

            @Override
            public void onSuccess(CustomBean bean) {
                // Server-side cancellation succeeded; the flow goes on to clear the IM profile and
                // then log out.
                if (bean != null && bean.value == 1) {
                    updateIMInfo();
                } else {
                    ToastUtils.showToast(getThis(), "注销账号失败，请重试");
                    et_code.reset();
                    mCountDownTimer.cancel();
                    tv_resend.setText("重新获取");
                    tv_resend.setTextColor(Color.parseColor("#000000"));
                }
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showToast(getThis(), "网络请求失败，请重试");
                et_code.reset();
                mCountDownTimer.cancel();
                tv_resend.setText("重新获取");
                tv_resend.setTextColor(Color.parseColor("#000000"));
            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }


    private void updateIMInfo() {
        UserEntity user = UserManager.getInstance().getUserEntity();
        // Both outcomes call logout, so the local session ends even when the IM update fails; only
        // success shows the confirmation toast.
        IMManager.getInstance().cancelUserInfo(user, new IMManager.UploadUserInfoListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.e("upload failed:" + code + " " + msg);
                logout();
            }

            @Override
            public void onSuccess() {
                LogUtils.e("upload success");
                ToastUtils.showToast(getThis(), "注销账号成功");
                logout();
            }
        });
    }

    private void logout() {
        // Local user data is cleared first. The TUIKit logout result is ignored, and the move to
        // LoginActivity after 2000 ms happens regardless of it.
        UserManager.getInstance().logout();
        TUIKit.logout(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
        Observable.timer(2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> {
            startActivity(new Intent(getThis(), LoginActivity.class));
            finish();
        });
    }
}
