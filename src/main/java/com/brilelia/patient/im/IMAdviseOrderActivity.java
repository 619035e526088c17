/*
 * Shows one patient registration linked to an ADVISE chat message and lets the user accept or
 * refuse it. init expects the IMCustomMessage under custom_message; without it the empty page is
 * shown and no request is sent. getServerData posts the doctor, patient and registration ids and
 * fills the screen from the first entry of the reply, using the overlay for empty, error and
 * network pages. The overlay's refresh button reruns getServerData. fillData also wires the accept
 * and refuse buttons. These call updatePatientRegState, which changes the status area in place
 * when the server answers 1.
 */
package com.brilelia.patient.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.bean.Constants;
import com.brilelia.patient.bean.CustomBean;
import com.brilelia.patient.bean.IMCustomMessage;
import com.brilelia.patient.bean.IMPatientRegData;
import com.brilelia.patient.home.MaterialDetailActivity;
import com.brilelia.patient.http.OKGoCallback;
import com.brilelia.patient.http.OKGoHelper;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.FormatUtils;
import com.brilelia.patient.utils.ToastUtils;
import com.brilelia.patient.widget.CommonView;
import com.brilelia.patient.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class IMAdviseOrderActivity extends BaseActivity{

    /**
     * Set from the intent in init; getServerData reads doctorId, patientId and regId from it.
     */
    private IMCustomMessage mCustomData;

    private TextView tv_material_detail;        //病例列表
    private TextView tv_first;                  //初次诊断
    private TextView tv_time;                   //接诊时间
    private TextView tv_project;                //项目
    private TextView tv_position;               //部位
    private TextView tv_times;                  //次数
    private TextView tv_doctor_name;            //指定医生
    private TextView tv_status;                 //已拒绝状态
    private LinearLayout ll_status;             //状态布局
    private TextView tv_accept;                 //接诊按钮
    private TextView tv_refuse;                 //拒绝按钮

    private CommonView common_view;

    @Override
    public void init(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_material_detail = findViewById(R.id.tv_material_detail);
        tv_first = findViewById(R.id.tv_first);
        tv_time = findViewById(R.id.tv_time);
        tv_project = findViewById(R.id.tv_project);
        tv_position = findViewById(R.id.tv_position);
        tv_times = findViewById(R.id.tv_times);
        tv_doctor_name = findViewById(R.id.tv_doctor_name);
        tv_status = findViewById(R.id.tv_status);
        ll_status = findViewById(R.id.ll_status);
        tv_accept = findViewById(R.id.tv_accept);
        tv_refuse = findViewById(R.id.tv_refuse);
        common_view = findViewById(R.id.common_view);

        common_view.setOnClickListener(view -> {//防止此view被穿透点击，不做任何处理。
        });
        common_view.setActionListener(new CommonView.ActionListener() {
            @Override
            public void onRefreshButtonClicked(CommonView.PAGE_TYPE pageType) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                getServerData();
            }
        });

        // This is the key CustomHelloTIMUIController uses when it opens this screen from an ADVISE
        // card.
        mCustomData = (IMCustomMessage) getIntent().getSerializableExtra("custom_message");
        if(mCustomData == null) {
            ToastUtils.showToast(getThis(), "数据为空");
            common_view.show(CommonView.PAGE_TYPE.NO_DATA);
            return;
        }
        getServerData();
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_im_advise;
    }

    private void getServerData() {
        Map<String, Object> params = new HashMap<>();
        params.put("doctorId", mCustomData.doctorId);
        params.put("patientId", mCustomData.patientId);
        params.put("regId", mCustomData.regId);
        // regState is sent as ALL rather than one state code, so the query is not narrowed to a
        // single state.
        params.put("regState", "ALL");
        OKGoHelper.getInstance().post("https://www.clinic-app.example:8020/api/app/patientreg/queryPatientRegList", params, IMPatientRegData.class, new OKGoCallback<IMPatientRegData>() {
            @Override
            public void onStart() {
                LoadingDialog.getInstance().showLoadingDialog(getThis());
            }

            @Override
            public void onSuccess(IMPatientRegData successData) {
                // A null body is a data error and an empty value list means nothing to show.
                // Otherwise only the first entry is used, since the request names one regId.
                if(successData == null) {
                    common_view.show(CommonView.PAGE_TYPE.DATA_ERROR);
                } else {
                    if(successData.value == null || successData.value.isEmpty()) {
                        common_view.show(CommonView.PAGE_TYPE.NO_DATA);
                    } else {
                        common_view.setVisibility(View.GONE);
                        fillData(successData.value.get(0));
                    }
                }

            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                common_view.show(CommonView.PAGE_TYPE.NET_ERROR);
            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }

    private void fillData(IMPatientRegData.ValueDTO data) {
        // With sellCount above 0 the case-list button looks clickable and opens
        // MaterialDetailActivity for this regId. At 0 or below it gets the gray background and no
        // listener is set here.
        if(data.sellCount > 0) {
            tv_material_detail.setBackgroundResource(R.drawable.selector_btn_common_clickable);
            tv_material_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(getThis(), MaterialDetailActivity.class);
                    intent.putExtra("reg_id", data.regId);
                    startActivity(intent);
                }
            });
        } else {
            tv_material_detail.setBackgroundResource(R.drawable.bg_btn_common_disable_gray);
        }

        tv_first.setText("初次诊断:" + data.diagnosisName);
        tv_time.setText("接诊时间:" + FormatUtils.getFormatTime(data.regDate, "yyyy-MM-dd HH:mm"));
        tv_project.setText(data.productName);
        tv_position.setText(data.planName);
        tv_times.setText(data.treatmentName);
        tv_doctor_name.setText("医生:" + data.doctorName);
        // regState is a string code. "0" shows accept and refuse, "2" shows the refused label with
        // both buttons hidden, and any other value hides the whole status area. For example, "1"
        // hides ll_status.
        if("0".equals(data.regState)) {
            ll_status.setVisibility(View.VISIBLE);
            tv_status.setVisibility(View.GONE);
            tv_accept.setVisibility(View.VISIBLE);
            tv_refuse.setVisibility(View.VISIBLE);
        } else if("2".equals(data.regState)) {
            ll_status.setVisibility(View.VISIBLE);
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText("已拒绝");
            tv_accept.setVisibility(View.GONE);
            tv_refuse.setVisibility(View.GONE);
        } else {
            ll_status.setVisibility(View.GONE);
        }

        // Listeners are set whatever the state; they can only be tapped while the buttons are
        // visible, which here is state "0".
        tv_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                // Uses regId from the server reply, not the id carried by the chat message.
                updatePatientRegState(Constants.REFUSE, data.regId);
            }
        });

        tv_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                updatePatientRegState(Constants.ACCEPT, data.regId);
            }
        });
    }

    /**
     * Posts the new state for one registration. Only a reply value of 1 updates the screen, from
     * the numeric state: 1 hides the status area, 2 shows the refused label, and any other number
     * brings the buttons back.
     */
    private void updatePatientRegState(int state, String regId) {
        Map<String, Object> params = new HashMap<>();
        params.put("regId", regId);
        params.put("regState", state);
        OKGoHelper.getInstance().post("https://www.clinic-app.example:8020/api/app/patientreg/updatePatientRegState", params, CustomBean.class, new OKGoCallback<CustomBean>() {
            @Override
            public void onStart() {
                LoadingDialog.getInstance().showLoadingDialog(getThis());
            }

            @Override
            public void onSuccess(CustomBean data) {
                // Any reply other than 1 is treated as failure; the screen keeps its previous
                // state so the user can tap again.
                if(data == null || data.value.intValue() != 1) {
                    ToastUtils.showToast(getThis(), "提交失败，请重新提交");
                    return;
                }

                // Mirrors fillData's string codes with integers so the screen updates without a
                // reload; which branch runs depends on the Constants value passed in.
                if(state == 1) {
                    ll_status.setVisibility(View.GONE);
                } else if(state == 2) {
                    ll_status.setVisibility(View.VISIBLE);
                    tv_status.setVisibility(View.VISIBLE);
                    tv_status.setText("已拒绝");
                    tv_accept.setVisibility(View.GONE);
                    tv_refuse.setVisibility(View.GONE);
                } else {
                    ll_status.setVisibility(View.VISIBLE);
                    tv_status.setVisibility(View.GONE);
                    tv_accept.setVisibility(View.VISIBLE);
                    tv_refuse.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                // A request failure shows the same retry message and leaves the buttons as they
                // were.
                ToastUtils.showToast(getThis(), "提交失败，请重新提交");
            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }
}
