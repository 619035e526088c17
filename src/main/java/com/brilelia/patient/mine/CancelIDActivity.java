/*
 * Shows the account-cancellation terms from a bundled HTML page and starts account cancellation
 * once the user agrees. Tapping the check icon toggles mAllowProto, swaps the icon and enables or
 * disables the confirm button. Confirming opens a warning dialog. If the user accepts it, cancelId
 * reads the logged-in user's phone number and opens ReceiveCodeActivity with the CANCEL_ID action
 * to go on with code verification.
 */
package com.brilelia.patient.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ycbjie.webviewlib.view.X5WebView;
import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.bean.Constants;
import com.brilelia.patient.bean.UserEntity;
import com.brilelia.patient.splash.ReceiveCodeActivity;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.ToastUtils;
import com.brilelia.patient.utils.UserManager;
import com.brilelia.patient.widget.CommonButton;
import com.brilelia.patient.widget.HintDialog;

public class CancelIDActivity extends BaseActivity {

    private X5WebView webview;
    private ImageView iv_check;
    private CommonButton bt_confirm;
    /**
     * Agreement flag. It starts false, and each tap on iv_check flips it and updates both the
     * button's enabled state and the icon.
     */
    private boolean mAllowProto = false;

    @Override
    public void init(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });

        webview = findViewById(R.id.webview);
        webview.loadUrl("file:///android_asset/t1.html");

        bt_confirm = findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(new CommonButton.ClickListener() {
            @Override
            public void onClicked() {
                // Skips the click when FastClickUtils.isFastClick() returns true, so a double tap
                // does not stack two dialogs.
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                new HintDialog(getThis()).setTitle("提示").setContent("如果您注销账户，您将会解除您账户下所有的好友关系").setCancelableOutside(true).setPositive("确认解除").setNegtive("取消").setOnButtonClickedListener(new HintDialog.ButtonClickedListener() {
                    @Override
                    public void onPositiveClick(HintDialog hintDialog) {
                        cancelId();
                    }

                    @Override
                    public void onNegtiveClick(HintDialog hintDialog) {

                    }
                }).show();
            }
        });
        iv_check = findViewById(R.id.iv_check);
        iv_check.setImageResource(mAllowProto ? R.drawable.ic_agree : R.drawable.ic_disagree);
        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAllowProto = !mAllowProto;
                bt_confirm.setEnable(mAllowProto);
                iv_check.setImageResource(mAllowProto ? R.drawable.ic_agree : R.drawable.ic_disagree);
            }
        });
    }

    private void cancelId() {

        UserEntity userEntity = UserManager.getInstance().getUserEntity();
        // Stops with a toast if there is no user, no user value or an empty telephone, since the
        // next screen needs a number to send the code to.
        if (userEntity == null || userEntity.value == null || TextUtils.isEmpty(userEntity.value.patientModel.telephone)) {
            ToastUtils.showToast(getThis(), "获取手机号失败");
            return;
        }
        Intent intent = new Intent(getThis(), ReceiveCodeActivity.class);
        intent.putExtra("tel", userEntity.value.patientModel.telephone);
        // The action extra tells ReceiveCodeActivity which flow to run after the code is verified.
        intent.putExtra("action", Constants.CANCEL_ID);
        startActivity(intent);
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_cancel_id;
    }
}
