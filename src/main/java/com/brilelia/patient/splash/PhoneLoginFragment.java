/*
 * Lets the user enter a mobile number, accept the agreements, and move on to the code-entry screen
 * for login. initView wires four listeners on the fragment's layout. The confirm button checks the
 * trimmed number and starts ReceiveCodeActivity, passing the number under "tel" and
 * Constants.LOGIN under "action". The check image toggles mAllowProto, which sets the confirm
 * button's enabled state and the check icon. Two text links open bundled asset pages in
 * X5WebviewActivity.
 */
package com.brilelia.patient.splash;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brilelia.patient.R;
import com.brilelia.patient.bean.Constants;
import com.brilelia.patient.X5WebviewActivity;
import com.brilelia.patient.base.BaseFragment;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.RegexCheckUtils;
import com.brilelia.patient.utils.ToastUtils;
import com.brilelia.patient.widget.CommonButton;

public class PhoneLoginFragment extends BaseFragment {

    private EditText et_phonenum;
    private CommonButton bt_confirm;
    private ImageView iv_check;
    /**
     * Agreement flag; it starts false and only the check image's listener changes it.
     */
    private boolean mAllowProto = false;

    @Override
    public void initView() {
        et_phonenum = findViewById(R.id.et_phonenum);
        bt_confirm = findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(
                new CommonButton.ClickListener() {
                    @Override
                    public void onClicked() {
                        // Ignores the tap whenever FastClickUtils.isFastClick() returns true.
                        if (FastClickUtils.isFastClick()) {
                            return;
                        }
                        String phone;
                        // Falls back to an empty string when the field is null, so getText is
                        // never called on a null view.
                        if (et_phonenum != null) {
                            phone = et_phonenum.getText().toString().trim();
                        } else {
                            phone = "";
                        }
                        // Only a number accepted by RegexCheckUtils.checkMobile is passed on;
                        // otherwise a toast asks for a correct phone number and the screen stays.
                        if (RegexCheckUtils.checkMobile(phone)) {
                            Intent intent = new Intent(getActivity(), ReceiveCodeActivity.class);
                            intent.putExtra("tel", phone);
                            intent.putExtra("action", Constants.LOGIN);
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(getContext(), "请输入正确的手机号");
                        }
                    }
                });

        iv_check = findViewById(R.id.iv_check);
        // Sets the first icon from the flag, so the image matches the state before any tap.
        iv_check.setImageResource(mAllowProto ? R.drawable.ic_agree : R.drawable.ic_disagree);
        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flip first, then apply: with the flag false, one tap sets it true, enables the
                // button and shows ic_agree; a second tap reverses all three.
                mAllowProto = !mAllowProto;
                bt_confirm.setEnable(mAllowProto);
                iv_check.setImageResource(mAllowProto ? R.drawable.ic_agree : R.drawable.ic_disagree);
            }
        });

        // The user-agreement link opens the bundled t3.html page and the privacy link below opens
        // t2.html, the same pages PrivacyProtocolActivity links to.
        findViewById(R.id.tv_user_proto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), X5WebviewActivity.class);
                intent.putExtra("web_url", "file:///android_asset/t3.html");
                startActivity(intent);
            }
        });

        findViewById(R.id.tv_privacy_proto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), X5WebviewActivity.class);
                intent.putExtra("web_url", "file:///android_asset/t2.html");
                startActivity(intent);
            }
        });
    }

    /**
     * Layout resource reported for this fragment; the ids looked up in initView belong to it.
     */
    @Override
    public int getLayoutID() {
        return R.layout.fragment_phone_login;
    }
}
