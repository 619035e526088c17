/*
 * Shows the stored patient's avatar, display name and phone, and wires four rows to open their
 * screens. showUserInfo reads the header from UserManager after initView, and again on resume or
 * when the tab is shown. Edits made on other screens therefore appear on return. The mRootView
 * checks keep both refresh paths from running before the views exist.
 */
package com.brilelia.patient.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseFragment;
import com.brilelia.patient.bean.UserEntity;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.UserManager;

/**
 * 类描述：我的。头像、昵称、手机号，以及个人信息、我的医生、设置、蓝牙设备入口
 */
public class MineFragment extends BaseFragment {

    private ImageView iv_avatar;
    private TextView tv_nickname;
    private TextView tv_phone;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView() {
        iv_avatar = findViewById(R.id.iv_avatar);
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_phone = findViewById(R.id.tv_phone);
        open(R.id.ll_user_info, UserInfoActivity.class);
        open(R.id.rl_my_doctor, DoctorSubscribeActivity.class);
        open(R.id.rl_settings, SettingsActivity.class);
        open(R.id.rl_bluetooth, BluetoothNativeActivity.class);
        showUserInfo();
    }

    /**
     * Each row goes through the app-wide fast-click gate, so two quick taps open only one screen.
     */
    private void open(int viewId, Class<?> activity) {
        findViewById(viewId).setOnClickListener((View v) -> {
            if (FastClickUtils.isFastClick()) return;
            startActivity(new Intent(getContext(), activity));
        });
    }

    /**
     * 从个人信息等页面返回、或切回本页时刷新
     */
    @Override
    public void onResume() {
        super.onResume();
        // The isHidden check skips refreshing a tab the user cannot see. onHiddenChanged refreshes
        // it once it is shown.
        if (mRootView != null && !isHidden()) {
            showUserInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mRootView != null) {
            showUserInfo();
        }
    }

    private void showUserInfo() {
        // A missing patient model is replaced by an empty one, so the lines below read null fields
        // instead of throwing. The header then shows the default avatar and blank text.
        UserEntity.ValueDTO.PatientModelDTO patient = UserManager.getInstance().getUserData().patientModel;
        if (patient == null) {
            patient = new UserEntity.ValueDTO.PatientModelDTO();
        }
        // 没有上传头像时按身份证性别显示默认头像
        Glide.with(this)
                .load(patient.photo)
                .placeholder(R.drawable.ic_avatar_loading)
                .error(UserManager.getInstance().getAvatar())
                .transform(new CircleCrop())
                .into(iv_avatar);
        // The nickname is shown when set. A null or empty nickname falls back to the real name.
        tv_nickname.setText(TextUtils.isEmpty(patient.nickName) ? patient.patientName : patient.nickName);
        tv_phone.setText(patient.telephone);
    }
}
