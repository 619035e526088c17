/*
 * Drives a forced app upgrade. A dialog that cannot be dismissed by touching outside asks the user
 * to download; storage permission is then requested, and OkGo fetches the APK from a fixed URL
 * while a progress bar and percentage track it. On success the file's absolute path is kept in
 * mDownloadFilePath and shown with an install button, and installation starts through
 * PermissionsUtils.installAPK. The back key is swallowed, and a download error or missing file
 * brings the download dialog back.
 */
package com.brilelia.patient.splash;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brilelia.patient.MApplication;
import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.LogUtils;
import com.brilelia.patient.utils.PermissionsUtils;
import com.brilelia.patient.utils.ToastUtils;
import com.brilelia.patient.widget.HintDialog;

import java.io.File;
import java.util.List;

public class UpgradeActivity extends BaseActivity {
    private TextView tv_hint, tv_progress, tv_install, tv_position;
    private ProgressBar pb_progress;
    private LinearLayout ll_hint;
    /**
     * Null until a download succeeds and reset to null on error. onFinish uses it to tell success
     * from failure, and the install button passes it to installAPK.
     */
    private String mDownloadFilePath;

    @Override
    public int layoutResID() {
        return R.layout.activity_upgrade;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        tv_hint = findViewById(R.id.tv_hint);
        tv_progress = findViewById(R.id.tv_progress);
        pb_progress = findViewById(R.id.pb_progress);
        tv_position = findViewById(R.id.tv_position);
        tv_install = findViewById(R.id.tv_install);
        ll_hint = findViewById(R.id.ll_hint);

        // The area holding the file location and install button stays hidden until a download
        // succeeds.
        ll_hint.setVisibility(View.GONE);
        tv_hint.setText("准备下载");
        pb_progress.setProgress(0);
        tv_progress.setText("0%");

        tv_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                // Lets the user start installation again after a download, for example after
                // allowing unknown sources in settings.
                installAPK(mDownloadFilePath);
            }
        });

        showDialog();
    }

    /**
     * 显示对话框
     */
    private void showDialog() {
        // Has a single positive button and ignores outside touches, so the way forward is to start
        // a download. The negative callback does nothing.
        new HintDialog(getThis())
                .setTitle("版本升级")
                .setContent("请下载最新版本APP，下载时需要较多流量，请确保在wifi环境下下载。")
                .setCancelableOutside(false)
                .setOneButton(true)
                .setPositive("下载")
                .setOnButtonClickedListener(new HintDialog.ButtonClickedListener() {
                    @Override
                    public void onPositiveClick(HintDialog dialog) {
                        // The download starts only once PermissionsUtils reports storage access
                        // through its callback.
                        PermissionsUtils.getInstance().sdcard(getThis(), new PermissionsUtils.ActionListener() {
                            @Override
                            public void onActionCalled() {
                                downloadFile();
                            }
                        });
                    }

                    @Override
                    public void onNegtiveClick(HintDialog dialog) {

                    }
                }).show();
    }

    /**
     * 下载文件
     */
    private void downloadFile() {
        String url = "https://www.app-host.example/apk/patient-release.apk";
        OkGo.<File>get(url)
                .tag(MApplication.getInstance())
                .execute(new FileCallback() {

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        LogUtils.e("onStart");
                        tv_hint.setText("新版本下载中...");
                        tv_progress.setText("0%");
                        pb_progress.setProgress(0);
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        ll_hint.setVisibility(View.VISIBLE);
                        tv_position.setText("新版本APK下载在您手机的位置是:" + response.body().getAbsolutePath());
                        mDownloadFilePath = response.body().getAbsolutePath();
                        LogUtils.e("下载文件成功 " + response.body().length());
                        LogUtils.e("下载文件成功 " + response.body().getAbsolutePath());
                        // Installation goes through PermissionsUtils first; its callback then runs
                        // this activity's installAPK with the same path.
                        PermissionsUtils.getInstance().installAPK(getThis(), new PermissionsUtils.ActionListener() {
                            @Override
                            public void onActionCalled() {
                                installAPK(response.body().getAbsolutePath());
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Returns early when no path was recorded, so the completed state appears
                        // only after a successful download.
                        if (mDownloadFilePath == null) return;
                        tv_hint.setText("下载完成");
                        tv_progress.setText("100%");
                        pb_progress.setProgress(100);
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        ll_hint.setVisibility(View.GONE);
                        // Clearing the path makes onFinish skip the completed state and makes the
                        // install button show the missing-file toast.
                        mDownloadFilePath = null;
                        LogUtils.e("下载文件出错 " + response.message());
                        showDialog();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        float percentage = progress.fraction;
                        LogUtils.e("文件下载的进度 " + percentage);
                        // fraction runs from 0 to 1, so 0.456 becomes 45 after the int cast
                        // truncates.
                        int progressValue = (int) (percentage * 100);
                        tv_progress.setText(progressValue + "%");
                        pb_progress.setProgress(progressValue);
                    }
                });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes the back key's down event so it never reaches the default handling. All other
        // key events pass through.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 安装APK包
     *
     * @param filepath 路径
     */
    private void installAPK(String filepath) {
        // An empty path and a file that no longer exists both show the toast and reopen the
        // download dialog.
        if (TextUtils.isEmpty(filepath)) {
            // 下载的文件不存在
            ToastUtils.showToast(getThis(), "下载文件不存在，请重新下载");
            showDialog();
            return;
        }

        File file = new File(filepath);
        if (!file.exists()) {
            // 下载的文件不存在
            ToastUtils.showToast(getThis(), "下载文件不存在，请重新下载");
            showDialog();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 适配android7.0(24)及以上
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority is the package name plus .fileProvider, which must match a
                // provider declared for the app. A content URI with a read grant is used from
                // Android 7.0, where file URIs cannot be handed to other apps.
                Uri contentUri = FileProvider.getUriForFile(getThis(), getPackageName() + ".fileProvider", file);

                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                // 适配android8.0(26)以上
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Without permission to install unknown apps, the settings screen opens and
                    // this call returns without installing. The user then taps install again.
                    boolean isAuth = getPackageManager().canRequestPackageInstalls();
                    if (!isAuth) {
                        startInstallPermissionSettingActivity();
                        return;
                    }
                }
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Starts the installer only if some activity can handle the intent; otherwise nothing
            // happens. Any exception is printed rather than thrown.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, 0);
            if (resInfoList.size() > 0) {
                startActivity(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装未知来源权限
     */
    private void startInstallPermissionSettingActivity() {
        // Opens the system page where the user can allow this app to install packages.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
