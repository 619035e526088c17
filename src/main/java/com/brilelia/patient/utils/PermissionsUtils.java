/*
 * Asks for groups of runtime permissions through RxPermissions and, once the user answers, runs a
 * follow-up: opening the dialer, or calling the caller's ActionListener. Each method builds a new
 * RxPermissions from the given Context, so that Context must be a FragmentActivity or the cast
 * throws. requestEachCombined yields one combined result for the whole group, and that result is
 * granted only when every permission in the group is granted. Otherwise ToastUtils.showToast asks
 * the user to grant the permissions and retry.
 */
package com.brilelia.patient.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class PermissionsUtils
{
	
	private static PermissionsUtils mInstance;
	
	public static PermissionsUtils getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new PermissionsUtils();
		}
		
		return mInstance;
	}
	
	private PermissionsUtils()
	{
	}
	
	@SuppressLint("CheckResult")
	public void callPhone(Context context, String phone)
	{
		RxPermissions rxPermissions = new RxPermissions((FragmentActivity) context);
		
		rxPermissions.requestEachCombined(Manifest.permission.CALL_PHONE)
				.subscribe(permission ->
				{
					if (permission.granted)
					{
						// ACTION_DIAL opens the dialer with the tel: URI filled in, and the user
						// still places the call; a phone of 123 becomes tel:123.
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + phone));
						context.startActivity(intent);
					}
					else
					{
						ToastUtils.showToast(context, "请授予拨打电话权限后重试");
					}
				});
	}
	
	@SuppressLint("CheckResult")
	public void accessLocation(Context context, final ActionListener listener)
	{
		RxPermissions rxPermissions = new RxPermissions((FragmentActivity) context);
		// All eleven permissions are asked for in one request, so denying any one of them,
		// Bluetooth included, skips the listener and shows the location toast.
		rxPermissions.requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION, //地址粗略权限
				Manifest.permission.ACCESS_FINE_LOCATION,//地址精细权限
				Manifest.permission.ACCESS_NETWORK_STATE,//网络权限
				Manifest.permission.ACCESS_WIFI_STATE,//网络权限
				Manifest.permission.CHANGE_WIFI_STATE,//网络权限
				Manifest.permission.INTERNET,//网络权限
				Manifest.permission.READ_PHONE_STATE,//电话状态权限
				Manifest.permission.WRITE_EXTERNAL_STORAGE,//读写存储权限
				Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,//GPS定位
				Manifest.permission.BLUETOOTH,//蓝牙
				Manifest.permission.BLUETOOTH_ADMIN
		)
				.subscribe(permission ->
				{
					if (permission.granted)
					{
						// The listener may be null; the permission request still runs, and nothing
						// follows a grant.
						if (listener != null)
						{
							listener.onActionCalled();
						}
					}
					else
					{
						ToastUtils.showToast(context, "请授予定位相关权限后重试");
					}
				});
	}
	
	@SuppressLint("CheckResult")
	public void camera(Context context, final ActionListener listener)
	{
		RxPermissions rxPermissions = new RxPermissions((FragmentActivity) context);
		rxPermissions.requestEachCombined(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.subscribe(permission ->
				{
					if (permission.granted)
					{
						if (listener != null)
						{
							listener.onActionCalled();
						}
					}
					else
					{
						ToastUtils.showToast(context, "请授予相机和读写存储权限后重试");
					}
				});
	}
	
	@SuppressLint("CheckResult")
	public void sdcard(Context context, final ActionListener listener)
	{
		RxPermissions rxPermissions = new RxPermissions((FragmentActivity) context);
		rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.subscribe(permission ->
				{
					if (permission.granted)
					{
						if (listener != null)
						{
							listener.onActionCalled();
						}
					}
					else
					{
						ToastUtils.showToast(context, "请授予读写存储权限后重试");
					}
				});
	}
	
	@SuppressLint("CheckResult")
	public void installAPK(Context context, final ActionListener listener)
	{
		RxPermissions rxPermissions = new RxPermissions((FragmentActivity) context);
		// Requests the same two storage permissions as sdcard, so both methods reach the listener
		// in the same cases.
		rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.subscribe(permission ->
				{
					if (permission.granted)
					{
						if (listener != null)
						{
							listener.onActionCalled();
						}
					}
					else
					{
						ToastUtils.showToast(context, "请授予安装权限和读写存储权限后重试");
					}
				});
	}
	
	/**
	 * Callback run once the requested group is granted; it is not called on denial.
	 */
	public interface ActionListener
	{
		void onActionCalled();
	}
}
