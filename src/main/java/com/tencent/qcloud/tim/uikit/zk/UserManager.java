/*
 * Reads the signed-in user record, stored as JSON under the MMKV key user_patient, and exposes its
 * patient ID. The single instance is created lazily and rereads storage on every call.
 */
package com.tencent.qcloud.tim.uikit.zk;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

/**
 * 类描述：用户管理类
 */
public class UserManager {

    /**
     * 单例对象
     */
    private static UserManager mInstance;
    private final String USER_INFO = "user_patient";

    private UserManager() {

    }

    /**
     * 获取单例对象
     */
    public static UserManager getInstance() {
        if (mInstance == null) {
            mInstance = new UserManager();
        }
        return mInstance;
    }

    /**
     * A missing, empty or unparsable record yields a new empty UserEntity; a parse failure is
     * printed, not thrown.
     */
    public UserEntity getUserEntity() {
        String recordJsonStr = getUserEntityJsonStr();
        if (!TextUtils.isEmpty(recordJsonStr)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(recordJsonStr, UserEntity.class);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return new UserEntity();
    }

    /**
     * Returns an empty string when no patient ID is stored. IMSendMessageUtils uses this value as
     * its storage key.
     */
    public String getPatientID() {
        UserEntity userEntity = getUserEntity();
        if (userEntity.value != null && userEntity.value.patientModel != null && userEntity.value.patientModel.patientId != null) {
            return userEntity.value.patientModel.patientId;
        }
        return "";
    }

    private String getUserEntityJsonStr() {
        return MMKV.defaultMMKV().decodeString(USER_INFO);
    }
}
