/*
 * Shows short messages as a styled Dialog in the middle of the screen, with an optional icon, and
 * closes it after a delay. Each makeTextCenter call goes through init, which dismisses any dialog
 * still showing and builds a fresh dialog and a new Handler. It then fills in the icon and text
 * and calls show, which posts a delayed dissmiss on that Handler. The single shared instance holds
 * the current dialog, context, views and dismiss listener, so each new toast replaces the previous
 * one. Each step catches and prints its own exceptions instead of passing them to the caller.
 */
package com.brilelia.patient.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.brilelia.patient.R;

/**
 * Toast
 * 
 */
public class ToastUtils
{
	// 文本toast的显示时间
	public final static int LENGTH_SHORT = 1500;
	/**
	 * Durations are in milliseconds and are passed to Handler.postDelayed in show.
	 */
	public final static int LENGTH_LONG = 3000;
	private int mDuration;// 时间
	private Dialog mDialog;
	private Context mContext;
	private TextView mTextView;
	private ImageView mImageView;
	private Handler mHandler;
	private OnDissmiss mOnDissmiss;
	
	
	
	private ToastUtils()
	{
		
	}
	
	private static class ToastUtilsHolder
	{
		/**
		 * Built once, when getInstance first touches the holder class.
		 */
		private final static ToastUtils INSTANCE = new ToastUtils();
	}
	
	public static ToastUtils getInstance()
	{
		return ToastUtilsHolder.INSTANCE;
	}
	
	@SuppressLint("InflateParams")
	@SuppressWarnings("ConstantConditions")
	private ToastUtils init(Context context, boolean clickFlag)
	{
		try
		{
			// A toast still showing is closed, and its timer dropped, before the next one
			// replaces it.
			if (mDialog != null)
			{
				mHandler.removeCallbacksAndMessages(null);
				dissmiss();
			}
			mContext = context;
			
			// new Handler() binds to the calling thread's Looper, and the delayed dismiss posted
			// in show runs there.
			mHandler = new Handler();
			
			mDialog = new Dialog(mContext, R.style.ToastDialogStyle);
			
			mDialog.setContentView(R.layout.layout_custom_toast);
			
			mDialog.setOnDismissListener(new DialogDismiss());
			
			mImageView = mDialog.findViewById(R.id.iv_toast);
			mTextView = mDialog.findViewById(R.id.tv_toast);
			final RelativeLayout lineLayout = mDialog.findViewById(R.id.rl_dialog_view);
			// With clickFlag false, any click listener on the root layout is removed; true leaves
			// the layout as inflated.
			if (!clickFlag)
			{
				lineLayout.setOnClickListener(null);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return this;
	}
	
	/**
	 * 中间提示信息2
	 *
	 * @param clickFlag
	 *            是否可点击 true：可以点击消失 false：不可点击
	 * @param resId
	 *            图标
	 * @param text
	 *            显示的字
	 * @param duration
	 *            显示的时长
	 */
	public void makeTextCenter(Context context, boolean clickFlag, @DrawableRes int resId, CharSequence text, int duration, OnDissmiss onDissmiss)
	{
		init(context, clickFlag);
		try
		{
			mDuration = duration;
			mOnDissmiss = onDissmiss;
			// A resId of 0 hides the image view, so only the text shows.
			if (resId == 0)
			{
				mImageView.setVisibility(View.GONE);
			}
			else
			{
				mImageView.setVisibility(View.VISIBLE);
				mImageView.setImageResource(resId);
			}
			mTextView.setText(text);
			show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 中间提示信息1
	 * 
	 * @param resId
	 *            图标
	 * @param text
	 *            显示的字
	 * @param duration
	 *            显示的时长
	 * @param onDissmiss
	 *            toast消失
	 */
	public void makeTextCenter(Context context, @DrawableRes int resId, CharSequence text, int duration, OnDissmiss onDissmiss)
	{
		makeTextCenter(context, true, resId, text, duration, onDissmiss);
	}
	
	/**
	 * 中间提示信息1
	 * 
	 * @param resId
	 *            图标
	 * @param text
	 *            显示的字
	 * @param duration
	 *            显示的时长
	 */
	public void makeTextCenter(Context context, @DrawableRes int resId, CharSequence text, int duration)
	{
		makeTextCenter(context, resId, text, duration, null);
	}
	
	/**
	 * 中间提示信息非自定义的toast,以dialog的形式显示 布局中间
	 * 
	 * @param resId
	 *            图标
	 * @param text
	 *            显示的字
	 * @param duration
	 *            显示的时长
	 */
	public void makeTextCenter(Context context, @DrawableRes int resId, int text, int duration)
	{
		String str = "";
		try
		{
			// If the resource id is not found, the toast shows an empty string.
			str = context.getResources().getString(text);
		}
		catch (Resources.NotFoundException e)
		{
			e.printStackTrace();
		}
		makeTextCenter(context, resId, str, duration, null);
	}
	
	/**
	 * 消失
	 */
	public void dissmiss()
	{
		try
		{
			if (mDialog != null)
			{
				// For an Activity context, the dialog is dismissed only while that Activity is
				// neither finishing nor destroyed; any other context dismisses it directly.
				if (mContext instanceof Activity)
				{
					if (!((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed())
					{
						mDialog.dismiss();
					}
				}
				else
				{
					mDialog.dismiss();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示toast
	 */
	private void show()
	{
		try
		{
			if (mDialog != null)
			{
				// A dialog freshly built by init is not yet showing, so each toast normally gets
				// one show and one delayed dismiss.
				if (!mDialog.isShowing())
				{
					mDialog.show();
					mHandler.postDelayed(this::dissmiss, mDuration);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private class DialogDismiss implements DialogInterface.OnDismissListener
	{
		@Override
		public void onDismiss(DialogInterface dialog)
		{
			// Runs the stored OnDissmiss each time the dialog is dismissed; overloads called
			// without one leave it null.
			if (mOnDissmiss != null)
			{
				mOnDissmiss.onDissmiss();
			}
		}
	}
	
	public interface OnDissmiss
	{
		void onDissmiss();
	}
	
	public void showShortToast(Context context, String text)
	{
		// Example: showToast(ctx, "Saved") reaches makeTextCenter with resId 0, clickFlag true and
		// 1500 ms, so a text-only dialog closes after 1.5 s.
		ToastUtils.getInstance().makeTextCenter(context, 0, text, LENGTH_SHORT);
	}

	public void showShortToastTime(Context context, String text)
	{
		ToastUtils.getInstance().makeTextCenter(context, 0, text, 500);
	}

	public void showLongToast(Context context, String text)
	{
		ToastUtils.getInstance().makeTextCenter(context, 0, text, LENGTH_LONG);
	}

	public static void showToast(Context context, String text)
	{
		getInstance().showShortToast(context, text);
	}
}
