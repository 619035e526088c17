/*
 * Moves the patient's profile to and from the IM server. uploadUserInfo copies id, name, phone and
 * ID number from the stored user into an IMCustomBean and encodes it as UTF-8 JSON under the
 * custom profile key. It sends that with a nickname and face url through setSelfInfo, which
 * forwards the SDK result to the caller's listener. cancelUserInfo overwrites nickname and avatar
 * the same way. getCustomMessage reads a friend's custom field back into a bean.
 */
package com.brilelia.patient.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.brilelia.patient.bean.IMCustomBean;
import com.brilelia.patient.bean.UserEntity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * 类描述：IM资料管理
 * The patient's details travel in the IM profile: nickname, face url (only a web address fits
 * there) and the custom field below holding an IMCustomBean as JSON. Doctors keep theirs in the
 * same field.
 */
public class IMManager {

    private static final String CUSTOM_INFO = "Tag_Profile_Custom_Info";

    private static IMManager mInstance;

    private IMManager() {
    }

    public static IMManager getInstance() {
        if (mInstance == null) {
            mInstance = new IMManager();
        }
        return mInstance;
    }

    /**
     * 上传患者资料到IM
     */
    public void uploadUserInfo(UserEntity user, UploadUserInfoListener listener) {
        // When the user or its data is absent, nothing is sent and the listener gets an error with
        // code -1 at once. The listener itself must be non-null.
        if (user == null || user.isNull()) {
            listener.onError(-1, "user is null");
            return;
        }
        UserEntity.ValueDTO.PatientModelDTO patient = user.value.patientModel;
        IMCustomBean bean = new IMCustomBean();
        bean.patientId = patient.patientId;
        bean.patientName = patient.patientName;
        bean.patientTelephone = patient.telephone;
        bean.patientIdeNo = patient.ideNo;
        HashMap<String, byte[]> custom = new HashMap<>();
        custom.put(CUSTOM_INFO, new Gson().toJson(bean).getBytes(StandardCharsets.UTF_8));

        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        // Same fallback as the Mine screen: the nickname if set, otherwise the real name.
        info.setNickname(TextUtils.isEmpty(patient.nickName) ? patient.patientName : patient.nickName);
        // Only values starting with http are sent. A stored data URL or local path is sent as an
        // empty face url.
        info.setFaceUrl(patient.photo != null && patient.photo.startsWith("http") ? patient.photo : "");
        info.setCustomInfo(custom);
        setSelfInfo(info, listener);
    }

    /**
     * 注销账号：IM昵称换成已注销，清除头像
     */
    public void cancelUserInfo(UserEntity user, UploadUserInfoListener listener) {
        // Only nickname and face url are set on the info object. The custom info written by
        // uploadUserInfo is not included in this update.
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setNickname("已注销");
        info.setFaceUrl("");
        setSelfInfo(info, listener);
    }

    /**
     * The listener runs on whatever thread the SDK delivers its callback on, with no thread switch
     * here.
     */
    private void setSelfInfo(V2TIMUserFullInfo info, UploadUserInfoListener listener) {
        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                listener.onError(code, desc);
            }
        });
    }

    /**
     * 读取好友（医生）资料中的自定义信息，没有时返回null
     */
    public IMCustomBean getCustomMessage(TIMFriend friend) {
        // Every missing step returns null: no friend, no profile or no custom entry. Text that
        // Gson cannot parse also gives null.
        if (friend == null || friend.getTimUserProfile() == null) {
            return null;
        }
        byte[] data = friend.getTimUserProfile().getCustomInfo().get(CUSTOM_INFO);
        if (data == null) {
            return null;
        }
        try {
            return new Gson().fromJson(new String(data, StandardCharsets.UTF_8), IMCustomBean.class);
        } catch (Exception e) {
            LogUtils.e("invalid custom info: " + e.getMessage());
            return null;
        }
    }

    public interface UploadUserInfoListener {
        void onError(int code, String msg);

        void onSuccess();
    }
}
