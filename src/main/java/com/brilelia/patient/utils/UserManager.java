/*
 * Keeps the logged-in patient as one Gson JSON string under a fixed key in the default MMKV
 * instance. Each getter decodes that string again on every call and falls back to empty objects or
 * empty strings, so getUserEntity, getUserData, getToken and getPatientID never return null. Login
 * state is judged only by a non-empty patient id. Logout clears the record and asks HmsInstanceId
 * to delete this app's push token.
 */
package com.brilelia.patient.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.tencent.mmkv.MMKV;
import com.brilelia.patient.MApplication;
import com.brilelia.patient.R;
import com.brilelia.patient.bean.UserEntity;

public class UserManager
{
	private static UserManager mInstance;
	
	private final String USER_INFO = "user_patient";
	
	private UserManager()
	{
	}
	
	public static UserManager getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new UserManager();
		}
		
		return mInstance;
	}
	
	/**
	 * A null entity removes the stored user. The write is done before returning, so the next
	 * screen reads the new user.
	 */
	public synchronized void setUserEntity(final UserEntity entity)
	{
		if (entity == null)
		{
			MMKV.defaultMMKV().removeValueForKey(USER_INFO);
		}
		else
		{
			Gson gson = new Gson();
			String json = gson.toJson(entity);
			
			MMKV.defaultMMKV().encode(USER_INFO, json);
		}
	}
	
	public UserEntity getUserEntity()
	{
		// A missing, empty or unparseable record yields a new UserEntity, so callers can read
		// .value without a null check on the entity.
		String json = getUserEntityJsonStr();

		if (!TextUtils.isEmpty(json))
		{
			try
			{
				return new Gson().fromJson(json, UserEntity.class);
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		return new UserEntity();
	}

	public UserEntity.ValueDTO getUserData()
	{
		UserEntity.ValueDTO data = getUserEntity().value;
		if (data == null)
			data = new UserEntity.ValueDTO();
		return data;
	}

	public String getToken()
	{
		String token = "";
		UserEntity entity = getUserEntity();
		if (entity != null && entity.value != null && entity.value.token != null)
			token = entity.value.token;
		return token;
	}

	public String getPatientID()
	{
		String patientID = "";
		UserEntity entity = getUserEntity();
		if (entity.value != null && entity.value.patientModel != null && entity.value.patientModel.patientId != null)
			patientID = entity.value.patientModel.patientId;
		return patientID;
	}

	public boolean isLogin()
	{
		UserEntity entity = getUserEntity();
		// A stored user whose patientId is null or empty counts as logged out, even when a token
		// is present.
		if (entity != null && entity.value != null && entity.value.patientModel != null && !TextUtils.isEmpty(entity.value.patientModel.patientId))
			return true;
		else
			return false;
	}

	public int getAvatar()
	{
		int avatar = R.drawable.ic_man;
		if (isLogin())
		{
			//获取用户性别
			if (!TextUtils.isEmpty(getUserData().patientModel.ideNo))
			{
				try
				{
					// Takes the single character at index 16 of ideNo; an even digit picks the
					// woman drawable, and an odd one keeps the man drawable. If the 17th character
					// is 4, then 4 % 2 == 0 gives ic_woman. A shorter or non-digit value throws,
					// the exception is caught, and ic_man is kept.
					String sex = getUserData().patientModel.ideNo.substring(16, 17);
					if (Integer.parseInt(sex) % 2 == 0)
						avatar = R.drawable.ic_woman;
				}
				catch (Exception e)
				{
					// 证件号格式不符时使用默认头像
				}
			}
		}

		return avatar;
	}
	
	private String getUserEntityJsonStr()
	{
		return MMKV.defaultMMKV().decodeString(USER_INFO);
	}
	
	/**
	 * 注销登陆
	 */
	public void logout()
	{
		// The local record is cleared at once and the push token on a separate thread,
		// which may finish later.
		setUserEntity(null);
		deleteToken();
	}

	/**
	 * 登陆
	 */
	public void login(UserEntity data)
	{
		setUserEntity(data);
	}


	private void deleteToken()
	{
		// delete Token
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// The app id is read from the AGConnect config under client/app_id and passed
					// with the HCM scope; only ApiException is caught and logged.
					String appId =
							AGConnectServicesConfig.fromContext(MApplication.getInstance()).getString("client/app_id");
					HmsInstanceId.getInstance(MApplication.getInstance()).deleteToken(appId, "HCM");
					LogUtils.e("token deleted successfully");
				}
				catch (ApiException e)
				{
					LogUtils.e("deleteToken failed." + e);
				}
			}
		}.start();
	}
}
