/*
 * Builds the settings screen: `init` binds each row to another screen, the logout button and a
 * version label. Every tap first asks `FastClickUtils.isFastClick` and is dropped when it reports
 * a too-fast repeat, so a double tap cannot open two copies of a screen or two dialogs. Logout
 * runs only after confirmation in a `HintDialog`. It clears the user data held by `UserManager`,
 * signs out of TUIKit and opens `LoginActivity`. `getThis` supplies the context used for every
 * intent and dialog.
 */
package com.brilelia.patient.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.brilelia.patient.R;
import com.brilelia.patient.X5WebviewActivity;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.splash.LoginActivity;
import com.brilelia.patient.utils.AppUtils;
import com.brilelia.patient.utils.DictionaryManager;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.UserManager;
import com.brilelia.patient.widget.HintDialog;

/**
 * 设置界面
 */
public class SettingsActivity extends BaseActivity {
    @Override
    public int layoutResID() {
        return R.layout.activity_settings;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The back arrow finishes the activity and returns to whichever screen started it.
        findViewById(R.id.iv_back).setOnClickListener((View v) -> finish());

        findViewById(R.id.rl_change_phonenum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reported as too soon after the previous one is ignored, so only one
                // `ChangePhoneNumberActivity` is started.
                if (FastClickUtils.isFastClick()) return;
                startActivity(new Intent(getThis(), ChangePhoneNumberActivity.class));
            }
        });

        findViewById(R.id.rl_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) return;
                startActivity(new Intent(getThis(), ChangePasswordByOlderActivity.class));
            }
        });

        findViewById(R.id.rl_user_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) return;
                // Both agreement rows reuse `X5WebviewActivity` and differ only in the bundled
                // asset page passed under the `web_url` extra.
                Intent intent = new Intent(getThis(), X5WebviewActivity.class);
                intent.putExtra("web_url", "file:///android_asset/t3.html");
                startActivity(intent);
            }
        });

        findViewById(R.id.rl_privacy_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) return;
                Intent intent = new Intent(getThis(), X5WebviewActivity.class);
                intent.putExtra("web_url", "file:///android_asset/t2.html");
                startActivity(intent);
            }
        });

        findViewById(R.id.rl_cancel_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) return;
                startActivity(new Intent(getThis(), CancelIDActivity.class));
            }
        });

        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) return;
                // Touching outside does not dismiss this dialog, so the user has to pick exit or
                // cancel.
                new HintDialog(getThis())
                        .setTitle("提示")
                        .setContent("确定要退出登录？")
                        .setCancelableOutside(false)
                        .setPositive("退出")
                        .setNegtive("取消")
                        .setOnButtonClickedListener(new HintDialog.ButtonClickedListener() {
                            @Override
                            public void onPositiveClick(HintDialog dialog) {
                                //清除用户数据
                                UserManager.getInstance().logout();
                                //IM登出
                                TUIKit.logout(new IUIKitCallBack() {
                                    // Both IM logout callbacks are empty, and the login screen is
                                    // started right after the call without waiting for either
                                    // result.
                                    @Override
                                    public void onSuccess(Object o) {

                                    }

                                    @Override
                                    public void onError(String module, int errCode, String errMsg) {

                                    }
                                });
                                //跳转登陆界面
                                startActivity(new Intent(getThis(), LoginActivity.class));
                            }

                            // Cancel runs no code here, so the stored user data and the IM session
                            // stay as they were.
                            @Override
                            public void onNegtiveClick(HintDialog dialog) {

                            }
                        })
                        .show();

            }
        });

        //设置版本号
        TextView tv_version = findViewById(R.id.tv_version);
        // The label joins the app version name and the dictionary version: version name 1.2.0 with
        // dictionary version 5 shows as v1.2.0-5.
        String dic_version = DictionaryManager.getInstance().getDicVersion();
        tv_version.setText("v" + AppUtils.getVersionName(getThis()) + "-" + dic_version);
    }
}
