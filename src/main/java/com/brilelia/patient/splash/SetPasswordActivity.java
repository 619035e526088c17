/*
 * Collects a new password twice and, once both entries match and pass the password rule, runs
 * three chained POST requests. The first asks the server whether the name and ID number from the
 * identity step belong together. A result value of 1 leads to registering the patient, and a
 * successful registration leads to fetching the full profile. The UserEntity arrives through the
 * intent extra "patient_data" and is shared across the chain: upLoadUserInfo writes the encoded
 * password into it and stores it in UserManager, and getUserInfo reads it back from there. Each
 * request shows the loading dialog on start and closes it on complete.
 */
package com.brilelia.patient.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.brilelia.patient.MainActivity;
import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.bean.CustomBean;
import com.brilelia.patient.bean.UserEntity;
import com.brilelia.patient.http.OKGoCallback;
import com.brilelia.patient.http.OKGoHelper;
import com.brilelia.patient.utils.DecryptUtils;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.LogUtils;
import com.brilelia.patient.utils.MMKVManager;
import com.brilelia.patient.utils.RegexCheckUtils;
import com.brilelia.patient.utils.ToastUtils;
import com.brilelia.patient.utils.UserManager;
import com.brilelia.patient.widget.HintDialog;
import com.brilelia.patient.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class SetPasswordActivity extends BaseActivity {
    /**
     * The caller must supply this under "patient_data" with value.patientModel set, because
     * checkIDCard and upLoadUserInfo read it without a null check.
     */
    private UserEntity mUserEntity;  // 实名认证获取的用户信息
    private EditText et_psw1;
    private EditText et_psw2;

    @Override
    public int layoutResID() {
        return R.layout.activity_set_password;
    }

    @Override
    public void init(Bundle bundle) {
        mUserEntity = (UserEntity) getIntent().getSerializableExtra("patient_data");

        et_psw1 = findViewById(R.id.et_psw1);
        et_psw2 = findViewById(R.id.et_psw2);

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // Checks run in order and stop at the first failure: the fast-click guard, then equality
        // of the trimmed entries, then the password rule on the first entry. Only after all three
        // pass does the server-side check start. Because both values are trimmed, "abc123 " and
        // "abc123" count as equal.
        findViewById(R.id.tv_next).setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }

            if (!TextUtils.equals(et_psw1.getText().toString().trim(), et_psw2.getText().toString().trim())) {
                ToastUtils.showToast(getThis(), "两次输入的密码不一致，请重新输入");
                return;
            }
            if (!RegexCheckUtils.checkPassword(et_psw1.getText().toString().trim())) {
                ToastUtils.showToast(getThis(), "输入的密码强度不符合规范，请检查后重新输入");
                return;
            }
            checkIDCard();
        });
    }

    /**
     * 校验姓名与身份证号是否对应
     */
    private void checkIDCard() {
        Map<String, Object> map = new HashMap<>();
        map.put("ideNo", mUserEntity.value.patientModel.ideNo);
        map.put("name", mUserEntity.value.patientModel.patientName);
        // Only a body whose value is 1 means the name and ID number match. A null body or any
        // other value shows the mismatch dialog. A request failure only shows a toast, so the user
        // stays on this screen and can submit again.
        OKGoHelper.getInstance().post("https://www.app-host.example:8020/api/app/common/calcAuthorization", map, CustomBean.class, new OKGoCallback<CustomBean>() {
            @Override
            public void onStart() {
                LoadingDialog.getInstance().showLoadingDialog(getThis());
            }

            @Override
            public void onSuccess(CustomBean bean) {
                if (bean != null && bean.value == 1) {
                    upLoadUserInfo();
                } else {
                    new HintDialog(getThis())
                            .setTitle("提示")
                            .setContent("姓名与身份证号不对应，请修改后重新提交")
                            .setCancelableOutside(true)
                            .setOneButton(true)
                            .setPositive("好的")
                            .show();
                }
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showToast(getThis(), "提交失败，请检查网络");
            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance().closeDialog();
            }

        });
    }

    /**
     * 上传当前用户信息
     */
    private void upLoadUserInfo() {
        String password = et_psw1.getText().toString().trim();
        // 加密密码
        password = DecryptUtils.encode(password);
        // The encoded password is written into the shared entity, and the entity is stored in
        // UserManager before the upload, because getUserInfo later takes the password and phone
        // number from UserManager rather than from this screen.
        mUserEntity.value.patientModel.password = password.trim();
        UserManager.getInstance().setUserEntity(mUserEntity);

        Map<String, Object> map = new HashMap<>();
        map.put("address", mUserEntity.value.patientModel.address);
        map.put("patientName", mUserEntity.value.patientModel.patientName);
        map.put("nickName", mUserEntity.value.patientModel.nickName);
        map.put("ideNo", mUserEntity.value.patientModel.ideNo);
        map.put("password", mUserEntity.value.patientModel.password);
        map.put("telephone", mUserEntity.value.patientModel.telephone);
        // For an ID shorter than 18 characters, all three levels are sent as empty strings.
        map.put("level1", getLocation(mUserEntity.value.patientModel.ideNo)[0]);  // 身份证号省
        map.put("level2", getLocation(mUserEntity.value.patientModel.ideNo)[1]);  // 身份证号市
        map.put("level3", getLocation(mUserEntity.value.patientModel.ideNo)[2]);  // 身份证号区县
        // Any sexName other than exactly 女, including null, is sent as 01.
        map.put("sexId", "女".equals(mUserEntity.value.patientModel.sexName) ? "02" : "01");  // 性别判断
        map.put("birthday", getBirthday(mUserEntity.value.patientModel.ideNo));
        if (!TextUtils.isEmpty(mUserEntity.value.patientModel.nationId)) {
            map.put("nationId", mUserEntity.value.patientModel.nationId);  // 民族
        }

        // The stored ID photo decides the endpoint. A non-empty value selects insertPatient;
        // otherwise insertPatientByHand is used. The idepic key is sent either way, even when it
        // is null or empty.
        String picInfo = MMKVManager.getInstance().getDataEntity("ide_pic", String.class);
        map.put("idepic", picInfo);

        String url = "https://www.app-host.example:8020/api/app/patient/insertPatient";
        if (TextUtils.isEmpty(picInfo)) {
            url = "https://www.app-host.example:8020/api/app/patient/insertPatientByHand";
        }

        OKGoHelper.getInstance().post(url, map, CustomBean.class, new OKGoCallback<CustomBean>() {
            @Override
            public void onStart() {
                LoadingDialog.getInstance().showLoadingDialog(getThis());
            }

            @Override
            public void onSuccess(CustomBean bean) {
                // Only value 1 moves on to the profile fetch. On any other outcome the user stays
                // here with the password fields intact and can resubmit.
                if (bean != null && bean.value == 1) {
                    getUserInfo();
                } else {
                    ToastUtils.showToast(getThis(), "提交失败，请重新提交");
                }
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showToast(getThis(), "提交失败，请重新提交");
            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance().closeDialog();
            }

        });
    }

    /**
     * 请求用户基本信息
     */
    private void getUserInfo() {
        // This is the entity stored by upLoadUserInfo, so the password sent below is the encoded
        // form.
        UserEntity.ValueDTO userBean = UserManager.getInstance().getUserEntity().value;  // 获取用户基本信息
        Map<String, Object> map = new HashMap<>();
        map.put("patientId", "ALL");
        map.put("password", userBean.patientModel.password);
        map.put("telephoneNo", userBean.patientModel.telephone);
        // The current time in milliseconds is sent as text, so each call sends a different
        // deviceId.
        map.put("deviceId", String.valueOf(System.currentTimeMillis()));

        OKGoHelper.getInstance().post("https://www.app-host.example:8020/api/app/patient/getPatientById", map, UserEntity.class, new OKGoCallback<UserEntity>() {
            @Override
            public void onStart() {
                LoadingDialog.getInstance().showLoadingDialog(getThis());
            }

            @Override
            public void onSuccess(UserEntity userEntity) {
                // A missing body or missing value is handled like a failed request: the user goes
                // to LoginActivity and this screen closes. A valid entity replaces the stored one
                // before MainActivity opens.
                if (userEntity == null || userEntity.value == null) {
                    ToastUtils.showToast(getThis(), "获取用户信息失败");
                    startActivity(new Intent(getThis(), LoginActivity.class));
                    finish();
                    return;
                }

                UserManager.getInstance().setUserEntity(userEntity);

                startActivity(new Intent(getThis(), MainActivity.class));
                finish();
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showToast(getThis(), "获取用户信息失败");
                startActivity(new Intent(getThis(), LoginActivity.class));
                finish();
            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance().closeDialog();
            }

        });
    }

    /**
     * 根据身份证号获取用户的生日
     *
     * @param idCard 身份证号
     * @return 生日
     */
    private String getBirthday(String idCard) {
        // The ID must be at least 18 characters after trimming. For an ID whose characters 7–14
        // are 19900517, the substring is 19900517, and the result is 1990-05-17.
        if (TextUtils.isEmpty(idCard) || idCard.trim().length() < 18) {
            return "";
        }
        String birthday = idCard.substring(6, 14);
        LogUtils.e(birthday);
        birthday = birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6, 8);
        LogUtils.e(birthday);
        return birthday;
    }

    /**
     * 根据身份证号获取省市区县信息
     *
     * @param idCard 用户身份证号
     * @return xx0000 省，xxxx00 市，xxxxxx 区县
     */
    private String[] getLocation(String idCard) {
        if (TextUtils.isEmpty(idCard) || idCard.trim().length() < 18) {
            return new String[]{"", "", ""};
        }
        // Keeps the first 2, 4 and 6 characters and pads to six with zeros. For an ID starting
        // 123456, the result is 120000, 123400 and 123456.
        return new String[]{idCard.substring(0, 2) + "0000", idCard.substring(0, 4) + "00", idCard.substring(0, 6)};
    }
}
