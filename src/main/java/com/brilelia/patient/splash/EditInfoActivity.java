/*
 * Collects a new patient's real name and ID card number and passes them on to SetPasswordActivity;
 * both fields can be filled by scanning the card front with the OCR SDK. init takes the user
 * entity from UserManager, clears the cached card photo, wires the buttons and starts a dictionary
 * version check. A scan fills the text fields plus address, sex and nation, which the next handler
 * copies into the entity along with the card image as Base64 under "ide_pic". The version check
 * downloads a newer dictionary when the server has one, and the nation lookup after a scan reads
 * that dictionary.
 */
package com.brilelia.patient.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.ocr.sdk.common.ISdkOcrEntityResultListener;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrType;
import com.tencent.ocr.sdk.entity.IdCardOcrResult;
import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.bean.DictionaryBean;
import com.brilelia.patient.bean.DictionaryInfoBean;
import com.brilelia.patient.bean.DictionaryVersionBean;
import com.brilelia.patient.bean.UserEntity;
import com.brilelia.patient.http.OKGoCallback;
import com.brilelia.patient.http.OKGoHelper;
import com.brilelia.patient.utils.Base64Util;
import com.brilelia.patient.utils.DictionaryManager;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.ImageUtils;
import com.brilelia.patient.utils.LogUtils;
import com.brilelia.patient.utils.MMKVManager;
import com.brilelia.patient.utils.PermissionsUtils;
import com.brilelia.patient.utils.RegexCheckUtils;
import com.brilelia.patient.utils.ToastUtils;
import com.brilelia.patient.utils.UserManager;
import com.brilelia.patient.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class EditInfoActivity extends BaseActivity {

    /**
     * Taken from UserManager in init; the next button writes the form values into this object's
     * patientModel and then sends it as the "patient_data" extra.
     */
    private UserEntity mUserEntity;
    private EditText et_name;
    private EditText et_id;
    private ImageView iv_idcard;
    /**
     * Set only by a successful scan; if the user types the fields by hand these stay null, and a
     * null nation gives an empty nationId on next.
     */
    private String mAddress;
    private String mSexName;
    private DictionaryInfoBean mNationInfo;

    @Override
    public int layoutResID() {
        return R.layout.activity_edit_info;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mUserEntity = UserManager.getInstance().getUserEntity();
        et_name = findViewById(R.id.et_name);
        et_id = findViewById(R.id.et_id);
        //先将照片base64设置空值
        MMKVManager.getInstance().setDataEntitySync("ide_pic", "");
        //返回键
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.tv_next).setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            //检验真实姓名
            if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                ToastUtils.showToast(getThis(), "请输入真实姓名");
                return;
            }
            //检验身份证号码
            if (!RegexCheckUtils.isCurrectIDCardNumber(et_id.getText().toString().trim())) {
                ToastUtils.showToast(getThis(), "请输入正确的身份证号");
                return;
            }
            //下一步，进入设置密码界面
            Intent intent = new Intent(getThis(), SetPasswordActivity.class);
            // The same trimmed name goes into both nickName and patientName.
            mUserEntity.value.patientModel.nickName = et_name.getText().toString().trim();
            mUserEntity.value.patientModel.patientName = et_name.getText().toString().trim();
            mUserEntity.value.patientModel.ideNo = et_id.getText().toString().trim();
            //身份证照片base64
            MMKVManager.getInstance().setDataEntitySync("ide_pic", ImageUtils.getBase64String(iv_idcard));
            //居住地址
            mUserEntity.value.patientModel.address = mAddress;
            //性别
            mUserEntity.value.patientModel.sexName = mSexName;
            //民族ID
            mUserEntity.value.patientModel.nationId = mNationInfo == null ? "" : mNationInfo.dicId;
            intent.putExtra("patient_data", mUserEntity);
            startActivity(intent);
        });
        // Assigned after the next button's listener is registered; that listener only reads it
        // when tapped, by which point init has finished.
        iv_idcard = findViewById(R.id.iv_idcard);
        iv_idcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                //权限检测
                PermissionsUtils.getInstance().camera(
                        getThis(),
                        new PermissionsUtils.ActionListener() {
                            @Override
                            public void onActionCalled() {
                                //去扫描身份证正面
                                ocrImage();
                            }
                        });
            }
        });
        checkDictionary();
    }

    /**
     * 识别身份证正面图片
     */
    private void ocrImage() {
        OcrSDKKit.getInstance().startProcessOcrResultEntity(getThis(), OcrType.IDCardOCR_FRONT, null, IdCardOcrResult.class, new ISdkOcrEntityResultListener<IdCardOcrResult>() {
            @Override
            public void onProcessSucceed(IdCardOcrResult ocrResult, String photo) {
                // The SDK returns the photo as a Base64 string; it is decoded and loaded by Glide
                // at 640x480.
                Glide.with(getThis()).load(Base64Util.decode(photo)).override(640, 480).into(iv_idcard);
                et_name.setText(ocrResult.name);
                et_id.setText(ocrResult.idNum);
                mAddress = ocrResult.address;
                mSexName = ocrResult.sex;
                // "族" is appended to the recognized nation before it is looked up in the cached
                // dictionary; a null result leads to an empty nationId on next.
                mNationInfo = DictionaryManager.getInstance().getNationId(ocrResult.nation + "族");
            }

            @Override
            public void onProcessFailed(String errorCode, String message, String requestId) {
                ToastUtils.showToast(getThis(), "身份证图片识别失败");
                // Clears the preview so a failed scan does not leave an earlier photo to be saved
                // on next.
                iv_idcard.setImageDrawable(null);
                LogUtils.e("errorCode:" + errorCode + " message:" + message + " requestId:" + requestId);
            }
        });
    }

    private void checkDictionary() {
        Map<String, Object> param = new HashMap<>();
        param.put("id", "Android");
        OKGoHelper.getInstance().post("https://api.patient-service.example:8020/api/app/dictionary/getDictionaryVersion", param, DictionaryVersionBean.class, new OKGoCallback<DictionaryVersionBean>() {
            @Override
            public void onStart() {
                LoadingDialog.getInstance().showLoadingDialog(getThis());
            }

            @Override
            public void onSuccess(DictionaryVersionBean data) {
                if (data != null && data.value != null) {
                    //缓存里的字典版本
                    int localVersion = Integer.parseInt(DictionaryManager.getInstance().getDicVersion());
                    //服务器里的字典版本
                    int remoteVersion = Integer.parseInt(data.value.version);
                    if (localVersion < remoteVersion) {
                        //本地版本较旧，重新获取
                        getDictionary(String.valueOf(remoteVersion));
                    }
                }
            }

            @Override
            public void onFail(String code, String err) {

            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }

    private void getDictionary(String version) {
        Map<String, Object> param = new HashMap<>();
        param.put("id", "Android");
        param.put("version", version);
        OKGoHelper.getInstance().post("https://api.patient-service.example:8020/api/app/dictionary/getDictionaryInfoByVersion", param, DictionaryBean.class, new OKGoCallback<DictionaryBean>() {
            @Override
            public void onStart() {
                LoadingDialog.getInstance().showLoadingDialog(getThis());
            }

            @Override
            public void onSuccess(DictionaryBean data) {
                if (data == null) {
                    return;
                }
                // Replaces the cached dictionary that later nation lookups in ocrImage read.
                DictionaryManager.getInstance().setDictionaryEntity(data);
            }

            @Override
            public void onFail(String code, String err) {

            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }
}
