/*
 * Shows the signed-in patient's profile taken from `UserManager` and lets the user replace the
 * avatar and nickname before saving. The avatar button goes through the `PermissionsUtils` camera
 * callback to a dialog offering camera or gallery. The chosen image returns in `onActivityResult`
 * and is drawn into `iv_avatar`, whose current picture is later encoded as Base64 for the save.
 * Saving posts nickname and photo through `updateUserData`; on success `getUserInfo` fetches the
 * profile again. That fetch stores the profile and opens the main screen after two seconds, or
 * opens the login screen if it fails or comes back empty. `mCameraUri` and `mCameraImagePath`
 * carry the camera target from `openCamera` to `onActivityResult`.
 */
package com.brilelia.patient.mine;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.brilelia.patient.MainActivity;
import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.bean.CustomBean;
import com.brilelia.patient.bean.UserEntity;
import com.brilelia.patient.http.OKGoCallback;
import com.brilelia.patient.http.OKGoHelper;
import com.brilelia.patient.splash.LoginActivity;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.ImageUtils;
import com.brilelia.patient.utils.LogUtils;
import com.brilelia.patient.utils.PermissionsUtils;
import com.brilelia.patient.utils.ToastUtils;
import com.brilelia.patient.utils.UserManager;
import com.brilelia.patient.widget.EditTextSubmitDialog;
import com.brilelia.patient.widget.HintDialog;
import com.brilelia.patient.widget.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 个人信息
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * The two request codes let `onActivityResult` tell a camera result from a gallery result, so
     * they must differ.
     */
    private final int requestCodeCamera = 101;
    private final int requestCodeAlbum = 102;
    /**
     * Profile object from `UserManager`; the confirm handler writes the edited photo and nickname
     * into it before posting.
     */
    private UserEntity.ValueDTO mUserData;
    private TextView tv_nickname;
    private TextView tv_patient_id;
    private TextView tv_tel;
    private ImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_ideno;

    @Override
    public int layoutResID() {
        return R.layout.activity_user_info;
    }

    @Override
    public void init(Bundle bundle) {
        mUserData = UserManager.getInstance().getUserData();
        // With no user or an empty `patientId`, `init` returns after the toast, before any view is
        // bound or listener set, so no button on the screen responds.
        if (null == mUserData || TextUtils.isEmpty(mUserData.patientModel.patientId)) {
            ToastUtils.showToast(getThis(), "获取用户信息失败");
            return;
        }

        tv_nickname = findViewById(R.id.tv_nickname);
        tv_patient_id = findViewById(R.id.tv_patient_id);
        tv_tel = findViewById(R.id.tv_tel);
        iv_avatar = findViewById(R.id.iv_avatar);
        tv_name = findViewById(R.id.tv_name);
        tv_ideno = findViewById(R.id.tv_ideno);

        //界面展示用户信息
        Glide.with(getThis())
                .load(mUserData.patientModel.photo)
                .placeholder(R.drawable.ic_avatar_loading)
                .error(ImageUtils.getAvatarByIdNo(mUserData.patientModel.ideNo))
                .into(iv_avatar);
        // The text fields show the stored values unchanged. The Glide request above shows an image
        // picked by `ImageUtils` from the ID number whenever the photo cannot be loaded.
        tv_nickname.setText(mUserData.patientModel.nickName);
        tv_patient_id.setText(mUserData.patientModel.patientId);
        tv_tel.setText(mUserData.patientModel.telephone);
        tv_name.setText(mUserData.patientModel.patientName);
        tv_ideno.setText(mUserData.patientModel.ideNo);

        //返回键
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //头像
        findViewById(R.id.rl_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) return;
                //请求权限

                PermissionsUtils.getInstance().camera(getThis(), new PermissionsUtils.ActionListener() {
                    @Override
                    public void onActionCalled() {
                        // This dialog is opened from the `PermissionsUtils` camera callback, so
                        // the gallery choice is also reached only through that camera request.
                        new HintDialog(getThis())
                                .setTitle("提示")
                                .setContent("您需要拍摄头像还是去相册选择头像？")
                                .setCancelableOutside(true)
                                .setPositive("去拍摄")
                                .setNegtive("去相册选择")
                                .setOnButtonClickedListener(new HintDialog.ButtonClickedListener() {
                                    @Override
                                    public void onPositiveClick(HintDialog dialog) {
                                        // The positive button takes a new photo, and the negative
                                        // button opens the gallery.
                                        openCamera();
                                    }

                                    @Override
                                    public void onNegtiveClick(HintDialog dialog) {
                                        openAlbum();
                                    }
                                })
                                .show();
                    }
                });

            }
        });


        //昵称
        findViewById(R.id.rl_nickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) return;
                new EditTextSubmitDialog(getThis())
                        .setTitle("修改昵称")
                        .setContent("昵称限制7个汉字或14字符")
                        .setCancelableOutside(true)
                        .setPositive("保存")
                        .setNegtive("取消")
                        .setOnButtonClickedListener(
                                new EditTextSubmitDialog.ButtonClickedListener() {
                                    @Override
                                    public void onPositiveClick(EditTextSubmitDialog dialog) {
                                        // The new nickname only changes the label; nothing is sent
                                        // until confirm, which reads it back from `tv_nickname`.
                                        String nickname = dialog.getNickname();
                                        tv_nickname.setText(nickname);
                                    }

                                    @Override
                                    public void onNegtiveClick(EditTextSubmitDialog dialog) {

                                    }
                                }
                        ).show();
            }
        });

        //确认修改
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) return;
                // The photo is encoded from whatever `iv_avatar` shows at this moment, whether a
                // newly picked image or the avatar loaded in `init`. The nickname has outer spaces
                // trimmed.
                mUserData.patientModel.photo = ImageUtils.getBase64String(iv_avatar);
                mUserData.patientModel.nickName = tv_nickname.getText().toString().trim();
                updateUserData();
            }
        });


    }

    /**
     * 更新用户信息
     */
    private void updateUserData() {
        //{"nickName":"昵称","photo":"头像","patientId"患者id:"1"}
        Map<String, Object> param = new HashMap<>();
        // Nickname and photo come from the edited `mUserData`, while `patientId` is taken from
        // `UserManager.getPatientID`.
        param.put("nickName", mUserData.patientModel.nickName);
        param.put("photo", mUserData.patientModel.photo);
        param.put("patientId", UserManager.getInstance().getPatientID());

        OKGoHelper.getInstance().post("https://api.patient-app.example:8020/api/app/patient/updatePatientById", param, CustomBean.class, new OKGoCallback<CustomBean>() {
            @Override
            public void onStart() {
                // `onStart` and `onComplete` bracket the request with the shared loading dialog,
                // which closes on success and on failure alike.
                LoadingDialog.getInstance().showLoadingDialog(getThis());
            }

            @Override
            public void onSuccess(CustomBean bean) {
                // Only a non-null reply whose value is 1 counts as saved; the profile is then
                // fetched again so `UserManager` holds the server's copy.
                if (null != bean && bean.value == 1) {
                    //修改成功,重新获取用户信息并覆盖-对用户透明
                    getUserInfo();
                } else {
                    ToastUtils.showToast(getThis(), "提交失败，请稍后再试");
                }
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showToast(getThis(), "提交失败，请稍后再试");
            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }


    /**
     * 用于修改昵称头像后重新获取用户信息并覆盖-对用户透明
     */
    private void getUserInfo() {
        // The credentials are read from the stored `UserEntity` rather than from `mUserData`.
        // `patientId` is sent as the literal `ALL`, and the password is trimmed.
        UserEntity.ValueDTO userData = UserManager.getInstance().getUserEntity().value;
        Map<String, Object> params = new HashMap<>();
        params.put("patientId", "ALL");
        params.put("password", userData.patientModel.password.trim());
        params.put("telephoneNo", userData.patientModel.telephone);
        // `deviceId` is the current time in milliseconds, so each call sends a different value.
        params.put("deviceId", String.valueOf(System.currentTimeMillis()));

        OKGoHelper.getInstance().post("https://api.patient-app.example:8020/api/app/patient/getPatientById", params, UserEntity.class, new OKGoCallback<UserEntity>() {

            @Override
            public void onStart() {
                LoadingDialog.getInstance().showLoadingDialog(getThis());
            }

            @Override
            public void onSuccess(UserEntity data) {
                // A reply without a value means the save succeeded but the profile could not be
                // reloaded, so the user is sent to log in again.
                if (null == data || null == data.value) {
                    ToastUtils.showToast(getThis(), "修改信息成功，请重新登录");
                    // `Observable.timer` emits once after 2000 ms on the main thread, where
                    // starting an activity and calling `finish` are allowed.
                    Observable.timer(2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .subscribe(value -> {
                                startActivity(new Intent(getThis(), LoginActivity.class));
                                finish();
                            });
                    return;
                }

                LogUtils.e(data.toString());
                // Replacing the stored entity puts the updated nickname and photo in `UserManager`
                // for later reads.
                UserManager.getInstance().setUserEntity(data);
                ToastUtils.showToast(getThis(), "修改信息成功");
                //2s后跳转主界面
                Observable.timer(2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe(value -> {
                            startActivity(new Intent(getThis(), MainActivity.class));
                            finish();
                        });

            }

            @Override
            public void onFail(String code, String msg) {
                // A failed fetch also ends at the login screen after the same two-second delay,
                // even though the save itself was accepted.
                ToastUtils.showToast(getThis(), "获取用户信息失败，请检查网络");
                Observable.timer(2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe(value -> {
                            startActivity(new Intent(getThis(), LoginActivity.class));
                            finish();
                        });
            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are skipped, and the avatar shown stays unchanged.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCodeCamera == requestCode) {
                //选择拍照后的操作
                if (isAndroidQ) {
                    // From Android 10 on, the photo is read from the MediaStore Uri that
                    // `openCamera` gave the camera; on older versions the else branch loads the
                    // file path it stored.
                    Glide.with(getThis())
                            .load(mCameraUri)
                            .transform(new CircleCrop())
                            .placeholder(R.drawable.ic_avatar_loading)
                            .error(UserManager.getInstance().getAvatar())
                            .into(iv_avatar);
                } else {
                    Glide.with(getThis())
                            .load(mCameraImagePath)
                            .transform(new CircleCrop())
                            .placeholder(R.drawable.ic_avatar_loading)
                            .error(UserManager.getInstance().getAvatar())
                            .into(iv_avatar);
                }
            } else if (requestCodeAlbum == requestCode) {
                //只有从相册选择后才会返回uri
                if (null != data) {
                    // The gallery returns the chosen image's content Uri in `data`; a null intent
                    // leaves the avatar unchanged.
                    Glide.with(getThis())
                            .load(data.getData())
                            .transform(new CircleCrop())
                            .placeholder(R.drawable.ic_avatar_loading)
                            .error(UserManager.getInstance().getAvatar())
                            .into(iv_avatar);
                }
            }


        }
    }


    //相册选择图片
    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, requestCodeAlbum);
    }

    private Uri mCameraUri;
    private String mCameraImagePath;
    /**
     * True above API 28, meaning Android 10 and later; it chooses between a MediaStore Uri and an
     * app file as the camera output, and it decides how `onActivityResult` reads the photo back.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;

    /**
     * 打开拍照
     */
    private void openCamera() {
        //调用系统相机
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //判断是否有相机
        if (intentCamera.resolveActivity(getThis().getPackageManager()) != null) {
            // `photoUri` stays null when no target can be made, and the camera is then not
            // started.
            Uri photoUri = null;

            if (isAndroidQ) {
                // 适配android 10
                photoUri = createImageUri();
            } else {
                File photoFile = createImageFile();
                if (photoFile != null) {
                    mCameraImagePath = photoFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        photoUri = Uri.fromFile(photoFile);
                    } else {
                        /**
                         * 7.0 以后，系统相机资源共享必须使用内容提供器FileProvider
                         */
                        photoUri = FileProvider.getUriForFile(getThis(), getPackageName() + ".fileProvider", photoFile);
                    }
                }
            }

            // Stored so that `onActivityResult` can load the photo, since the result intent need
            // not carry the image when `EXTRA_OUTPUT` is set.
            mCameraUri = photoUri;
            if (photoUri != null) {
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // The write grant lets the camera app save into the Uri.
                intentCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intentCamera, requestCodeCamera);
            }
        }
    }

    /**
     * 创建图片地址uri,用于保存拍照后的照片 Android 10以后使用这种方法
     *
     * @return 图片的uri
     */
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // An empty `ContentValues` inserts a new image row, and the returned Uri becomes the
            // camera target; `insert` can return null, which stops `openCamera` from launching.
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }


    /**
     * 创建用于保存图片的文件
     */
    private File createImageFile() {
        // The file name is the capture time to the second with no extension, so two photos within
        // the same second share a name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // This is the app-specific pictures directory on external storage, created here if it does
        // not exist yet.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File tmpFile = new File(storageDir, timeStamp);

        // The method returns null unless the storage holding the file is mounted, and `openCamera`
        // then skips launching the camera.
        if (Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tmpFile))) {
            return tmpFile;
        } else {
            return null;
        }
    }

}
