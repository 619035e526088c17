/*
 * Shows the logged-in patient's name, age, sex and avatar beside a QR code, and lets the patient
 * share that QR image. init wires the back and share buttons first. It then reads the user from
 * UserManager and returns early if the patient data is missing. Otherwise it fills the views and
 * calls createQRCode as its last step, which stores the bitmap in mQRImage. The share handler
 * reads that same field, so sharing depends on init having reached createQRCode.
 */
package com.brilelia.patient.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.king.zxing.util.CodeUtils;
import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.bean.PatientQRImageID;
import com.brilelia.patient.bean.UserEntity;
import com.brilelia.patient.share.ShareInfo;
import com.brilelia.patient.share.ShareType;
import com.brilelia.patient.share.Shareboard;
import com.brilelia.patient.share.WechatCircleView;
import com.brilelia.patient.share.WechatView;
import com.brilelia.patient.utils.DecryptUtils;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.FormatUtils;
import com.brilelia.patient.utils.ImageUtils;
import com.brilelia.patient.utils.LogUtils;
import com.brilelia.patient.utils.PermissionsUtils;
import com.brilelia.patient.utils.ToastUtils;
import com.brilelia.patient.utils.UserManager;

public class MyQRCodeActivity extends BaseActivity {

    private ImageView iv_my_qr, iv_avatar;
    private TextView tv_name, tv_age, tv_sex;
    /**
     * Stays null until createQRCode runs, so the share handler treats null as nothing to share.
     */
    Bitmap mQRImage;

    @Override
    public void init(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.tv_share_qr).setOnClickListener(v -> {
            // Taps that come too quickly after a previous one are dropped, so one press opens at
            // most one permission request and share board.
            if (FastClickUtils.isFastClick()) {
                return;
            }
            // The share board is built only inside the storage permission callback, so nothing is
            // shown until that callback fires.
            PermissionsUtils.getInstance().sdcard(getThis(), new PermissionsUtils.ActionListener() {
                @Override
                public void onActionCalled() {
                    // Without patient info init returned before createQRCode, so there is nothing to share.
                    if (mQRImage == null) {
                        ToastUtils.showToast(getThis(), "获取信息失败");
                        return;
                    }
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.bitmap = mQRImage;
                    LogUtils.e("bitmap:" + shareInfo.bitmap.getByteCount());
                    LogUtils.e("bitmap:" + shareInfo.bitmap.getAllocationByteCount());

                    Shareboard shareboard = new Shareboard(MyQRCodeActivity.this);
                    shareboard
                            .addActionView(new WechatView(MyQRCodeActivity.this, ShareType.BITMAP, shareInfo))
                            .addActionView(new WechatCircleView(MyQRCodeActivity.this, ShareType.BITMAP, shareInfo))
                            .show();
                }
            });
        });
        iv_my_qr = findViewById(R.id.iv_my_qr);
        iv_avatar = findViewById(R.id.iv_avatar);

        tv_name = findViewById(R.id.tv_name);
        tv_age = findViewById(R.id.tv_age);
        tv_sex = findViewById(R.id.tv_sex);

        //get user info
        UserEntity userEntity = UserManager.getInstance().getUserEntity();
        // If the user, its value or the patient id is missing, the screen shows a toast and stops
        // here, leaving the QR view empty and mQRImage null.
        if (userEntity == null || userEntity.value == null || TextUtils.isEmpty(userEntity.value.patientModel.patientId)) {
            ToastUtils.showToast(getThis(), "获取信息失败");
            return;
        }
        tv_name.setText(userEntity.value.patientModel.patientName);
        // Both age and sex are derived from ideNo through FormatUtils; the age gets a suffix
        // appended.
        tv_age.setText(FormatUtils.getUserAge(userEntity.value.patientModel.ideNo) + "岁");
        tv_sex.setText(FormatUtils.getUserSex(userEntity.value.patientModel.ideNo));
        //load avatar
        Glide.with(getThis()).load(userEntity.value.patientModel.photo).placeholder(R.drawable.ic_avatar_loading).
                error(ImageUtils.getAvatarByIdNo(userEntity.value.patientModel.ideNo)).into(iv_avatar);
        //generate qrcode
        createQRCode();
    }

    private void createQRCode() {
        //get json string
        PatientQRImageID patientQRImageID = new PatientQRImageID();
        // The payload is the Gson JSON of action "2" plus the patient id taken from
        // UserManager.getPatientID, not from the userEntity checked in init.
        patientQRImageID.action = "2";
        patientQRImageID.patientId = UserManager.getInstance().getPatientID();
        String MyInfoStr = new Gson().toJson(patientQRImageID);
        //encrypt json string
        String jiamiaction = DecryptUtils.encode(MyInfoStr.trim()).trim();
        //generate QRCode
        mQRImage = CodeUtils.createQRCode(jiamiaction, 600, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_app));
        iv_my_qr.setImageBitmap(mQRImage);
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_my_qrcode;
    }
}
