/*
 * Keeps at most one tracked loading dialog for the whole process. A single shared instance builds
 * a new Dialog with a spinning image on each showLoadingDialog call, after closing the previous
 * one. It holds the dialog in mDialog so that closeDialog and isLoadingShow can reach it. The
 * reference is dropped when the dialog is closed here or dismissed by any other route.
 */
package com.brilelia.patient.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.brilelia.patient.R;

import java.util.Objects;

public class LoadingDialog {
    private ImageView iv_loading;
    private Dialog mDialog;

    private LoadingDialog() {
    }

    /**
     * The holder class is initialised on first access, which the JVM does once and thread-safely,
     * so every caller gets the same instance.
     */
    public static LoadingDialog getInstance() {
        return LoadingDialogHolder.INSTANCE;
    }

    public void showLoadingDialog(Context context) {
        showLoadingDialog(context, false, false);
    }

    public void showLoadingDialog(Context context, boolean cancelable) {
        showLoadingDialog(context, cancelable, false);
    }

    /**
     * Returns without showing anything when the context is an Activity that is destroyed or
     * finishing; other Context types pass this check.
     */
    public void showLoadingDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        if (isActivityGone(context)) {
            return;
        }
        // Closing the previous dialog first keeps a single tracked dialog at a time.
        closeDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        Dialog dialog = new Dialog(context, R.style.LoadingDialog);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // A dialog cancelled or dismissed elsewhere is no longer tracked, so its Activity is released.
        dialog.setOnDismissListener(d -> {
            if (mDialog == d) mDialog = null;
        });

        ImageView ivLoading = view.findViewById(R.id.iv_loading);
        ivLoading.clearAnimation();
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.anim_loading_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        // The linear interpolator keeps the rotation at constant speed instead of easing at each
        // cycle.
        operatingAnim.setInterpolator(lin);
        ivLoading.startAnimation(operatingAnim);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(window).getAttributes();
        // The window spans the full width, wraps its height, sits centred and does not dim what
        // lies behind it.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        if (!dialog.isShowing()){
            dialog.show();
        }
        this.mDialog = dialog;
    }

    public void closeDialog() {
        // Only a dialog that is showing is dismissed and forgotten. An exception from dismiss is
        // printed, and the reference is cleared anyway.
        if (this.mDialog != null && this.mDialog.isShowing()) {
            try {
                this.mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.mDialog = null;
        }
    }

    public boolean isLoadingShow() {
        if (this.mDialog != null) {
            return this.mDialog.isShowing();
        } else {
            return false;
        }
    }

    /**
     * Only Activity contexts can be judged gone; any other Context returns false.
     */
    private boolean isActivityGone(Context context) {
        if (context instanceof Activity){
            Activity act = (Activity) context;
            if (act.isDestroyed() || act.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    private static final class LoadingDialogHolder {
        private static final LoadingDialog INSTANCE = new LoadingDialog();
    }
}
