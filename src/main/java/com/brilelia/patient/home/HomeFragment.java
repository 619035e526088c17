/*
 * Runs the patient home screen. It loads the home page data for the saved city and fills three
 * parts: a picture banner, a recommended-doctor card with its good-at tags, and the current
 * treatment advice with accept and refuse buttons. It also handles scanned QR codes, which start
 * chains of network calls that check patient-doctor relations, write new relations or advice, or
 * send an IM friend request. Shared state is mLocationData, which is persisted under
 * "location_data" and read by getData, and mHomePageData, which is read by the click handlers.
 * Each request shows the loading dialog in onStart and closes it in onComplete.
 */
package com.brilelia.patient.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.brilelia.patient.R;
import com.brilelia.patient.X5WebviewActivity;
import com.brilelia.patient.base.BaseFragment;
import com.brilelia.patient.bean.Constants;
import com.brilelia.patient.bean.CustomBean;
import com.brilelia.patient.bean.DictionaryInfoBean;
import com.brilelia.patient.bean.DoctorDetailInfoBean;
import com.brilelia.patient.bean.DoctorQRImageID;
import com.brilelia.patient.bean.HomePageBean;
import com.brilelia.patient.bean.IMCustomBean;
import com.brilelia.patient.bean.QRCodeBean;
import com.brilelia.patient.bean.RelationshipBean;
import com.brilelia.patient.bean.TreatModeQRBean;
import com.brilelia.patient.bean.UserEntity;
import com.brilelia.patient.http.OKGoCallback;
import com.brilelia.patient.http.OKGoHelper;
import com.brilelia.patient.im.IMChatActivity;
import com.brilelia.patient.utils.DecryptUtils;
import com.brilelia.patient.utils.DictionaryManager;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.FormatUtils;
import com.brilelia.patient.utils.ImageUtils;
import com.brilelia.patient.utils.LogUtils;
import com.brilelia.patient.utils.MMKVManager;
import com.brilelia.patient.utils.PermissionsUtils;
import com.brilelia.patient.utils.ToastUtils;
import com.brilelia.patient.utils.UserManager;
import com.brilelia.patient.widget.CommonView;
import com.brilelia.patient.widget.HintDialog;
import com.brilelia.patient.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 首页Fragment
 */
public class HomeFragment extends BaseFragment {
    /**
     * Request codes for the two activities started for a result. onActivityResult compares against
     * them to tell a scan result from a city pick.
     */
    private final int requestCodeCamera = 101;
    private final int requestCodeLocation = 103;
    /**
     * Interval between banner pages, passed to Banner.setLoopTime.
     */
    private final long loopTime = 3000;

    private Banner banner;
    private LinearLayout ll_doctor_card;
    private LinearLayout ll_tags;
    /**
     * Exactly one of rl_no_advise and rl_has_advise is made visible after each successful load,
     * depending on whether the response carries a patient registration with a patientId.
     */
    private RelativeLayout rl_no_advise;//无建议
    private RelativeLayout rl_has_advise;//有建议

    private TextView tv_doctor_info, tv_name, tv_project, tv_position, tv_location, tv_time, tv_material_detail,
            tv_first, tv_doctor_name, tv_times, tv_status, tv_refuse, tv_accept, tv_title, tv_department, tv_hospital,
            tv_class, tv_patient_count, tv_service;
    private ImageView iv_avatar;
    private CommonView common_view;
    private SmartRefreshLayout refresh_layout;
    private LinearLayout ll_status;

    private RecyclerView rv_data;
    private DoctorGoodAtAdapter mAdapter;

    /**
     * City used as the home-page filter. It is set in initView before any request and is never
     * null afterwards; its memo1 and dicId are sent as level1 and level2.
     */
    private DictionaryInfoBean mLocationData;
    /**
     * Last home-page response that passed the emptiness check in getData. It is null until then,
     * so every reader checks it before use.
     */
    private HomePageBean mHomePageData;

    /**
     * Binds every view and listener, resolves the city, and only then calls getData, because the
     * request callbacks write into the views bound here.
     */
    @Override
    public void initView() {
        findViewById(R.id.ic_test).setOnClickListener(v -> {
        });

        // Falls back to a built-in default city when nothing is saved yet, and saves it at once so
        // later launches read it back instead of rebuilding it.
        DictionaryInfoBean entity = MMKVManager.getInstance().getDataEntity("location_data",
                DictionaryInfoBean.class);
        if (entity == null) {
            entity = new DictionaryInfoBean("210100", "沈阳市", "210000",
                    "2", "CITY", "市");
            MMKVManager.getInstance().setDataEntity("location_data", entity);
        }
        mLocationData = entity;

        refresh_layout = findViewById(R.id.refresh_layout);
        refreshSetting(refresh_layout);
        refresh_layout.setEnableLoadMore(false);//不需要上拉加载更多
        // Pull-to-refresh reruns the same home request. finishRefresh in that request's onComplete
        // stops the spinner.
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });

        banner = findViewById(R.id.banner);
        banner.setLoopTime(loopTime);
        banner.setIndicator(new RectangleIndicator(getContext()));

        common_view = findViewById(R.id.common_view);
        // The empty listener makes the overlay clickable, so taps on it are consumed and never
        // reach the content underneath while an error page is shown.
        common_view.setOnClickListener(v -> {
            //屏蔽点击
        });
        // The retry button on the error overlay repeats the home request with the current city.
        common_view.setActionListener(new CommonView.ActionListener() {
            @Override
            public void onRefreshButtonClicked(CommonView.PAGE_TYPE page_type) {
                getData();
            }
        });

        ll_doctor_card = findViewById(R.id.ll_doctor_card);
        ll_tags = findViewById(R.id.ll_tags);

        rl_no_advise = findViewById(R.id.rl_no_advise);
        rl_has_advise = findViewById(R.id.rl_has_advise);
        tv_doctor_info = findViewById(R.id.tv_doctor_info);
        tv_name = findViewById(R.id.tv_name);
        tv_project = findViewById(R.id.tv_project);
        tv_position = findViewById(R.id.tv_position);
        tv_location = findViewById(R.id.tv_location);
        // Shows the saved or default city name. A later pick updates this text in
        // onActivityResult.
        tv_location.setText(entity.dicName);
        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that FastClickUtils reports as too fast are dropped, so the picker is not
                // opened twice. The same guard sits in front of most handlers here.
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                startActivityForResult(new Intent(getContext(),
                        SelectLocationActivity.class), requestCodeLocation);
            }
        });
        tv_time = findViewById(R.id.tv_time);
        tv_material_detail = findViewById(R.id.tv_material_detail);
        tv_first = findViewById(R.id.tv_first);
        tv_doctor_name = findViewById(R.id.tv_doctor_name);
        tv_times = findViewById(R.id.tv_times);
        ll_status = findViewById(R.id.ll_status);
        tv_status = findViewById(R.id.tv_status);
        tv_refuse = findViewById(R.id.tv_refuse);
        tv_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                // Sends the patient's decision for the advice on screen. These buttons are only
                // made visible by initAdvise, so mHomePageData and its patientRegModel exist by
                // then.
                updatePatientRegState(Constants.REFUSE);
            }
        });
        tv_accept = findViewById(R.id.tv_accept);
        tv_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                updatePatientRegState(Constants.ACCEPT);
            }
        });

        iv_avatar = findViewById(R.id.iv_avatar);
        tv_title = findViewById(R.id.tv_title);
        tv_department = findViewById(R.id.tv_department);
        tv_hospital = findViewById(R.id.tv_hospital);
        tv_patient_count = findViewById(R.id.tv_patient_count);
        tv_class = findViewById(R.id.tv_class);
        tv_service = findViewById(R.id.tv_service);

        rv_data = findViewById(R.id.rv_data);
        // Horizontal tag strip for the doctor's good-at fields. It starts empty and is filled by
        // initDoctorInfo.
        rv_data.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                false));
        mAdapter = new DoctorGoodAtAdapter(getContext(), new ArrayList<>());
        rv_data.setAdapter(mAdapter);

        //搜索界面
        findViewById(R.id.rl_search).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SearchDoctorActivity.class));
        });

        //医生信息
        findViewById(R.id.rl_item).setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            // The card can be tapped before any data has loaded or when the response had no
            // doctor, so each level of the chain is checked before the detail screen is opened.
            if (mHomePageData != null && mHomePageData.value != null
                    && mHomePageData.value.doctorModel != null) {
                Intent intent = new Intent(getActivity(),
                        DoctorInfoDetailActivity.class);
                // The detail screen takes a DoctorDetailInfoBean, so the home-page doctor model is
                // converted first.
                intent.putExtra("doctor_data", changeData(mHomePageData.value.doctorModel));
                startActivity(intent);
            }
        });

        //经销商信息
        findViewById(R.id.ll_dealer).setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            Intent intent = new Intent(getActivity(),
                    DealerActivity.class);
            // Passes the city currently in use, so the dealer screen filters by the same place as
            // the home data.
            intent.putExtra("location_data", mLocationData);
            startActivity(intent);
        });

        //我的二维码
        findViewById(R.id.ll_my_qrcode).setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            startActivity(new Intent(getActivity(), MyQRCodeActivity.class));
        });
        //官网
        findViewById(R.id.ll_website).setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            Intent intent = new Intent(getActivity(), X5WebviewActivity.class);
            intent.putExtra("web_url", "http://www.clinic.example/");
            startActivity(intent);
        });
        //更多
        findViewById(R.id.tv_more_plan).setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            startActivity(new Intent(getActivity(), TreatListActivity.class));
        });

        //跳转扫二维码
        findViewById(R.id.iv_qr).setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            // The scanner is started only from the permission callback. Its result returns to
            // onActivityResult under requestCodeCamera.
            PermissionsUtils.getInstance().camera(getContext(), new PermissionsUtils.ActionListener() {
                @Override
                public void onActionCalled() {
                    startActivityForResult(new Intent(getContext(),
                            EasyCaptureActivity.class), requestCodeCamera);
                }
            });
        });

        // First load when the screen is built. Later loads come from refresh, retry, a city change
        // or a new advice.
        getData();
    }

    /**
     * Copies ten fields, from photo to ideNo, by name into a new DoctorDetailInfoBean. Any other
     * field of the target keeps its default value.
     */
    private DoctorDetailInfoBean changeData(HomePageBean.ValueDTO.DoctorModelDTO data) {
        DoctorDetailInfoBean bean = new DoctorDetailInfoBean();
        bean.photo = data.photo;
        bean.doctorName = data.doctorName;
        bean.jobtitleId = data.jobtitleId;
        bean.deptLevel2Name = data.deptLevel2Name;
        bean.hospitalName = data.hospitalName;
        bean.selfintroduction = data.selfintroduction;
        bean.adeptfield = data.adeptfield;
        bean.adeptdiseaseId = data.adeptdiseaseId;
        bean.doctorId = data.doctorId;
        bean.ideNo = data.ideNo;
        return bean;
    }

    @Override
    public void onStart() {
        super.onStart();
        // banner is assigned in initView, so the null check covers a start before the views exist.
        // Autoplay runs only between onStart and onStop.
        if (banner != null) {
            banner.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stop();
        }
    }

    /**
     * Hides the banner for a null or empty list. Otherwise it installs a new adapter, which
     * replaces any pictures from an earlier load.
     */
    private void initBanner(List<HomePageBean.ValueDTO.PicturesDTO> list) {
        if (list == null || list.isEmpty()) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setAdapter(new HomeBannerAdapter(getContext(), list));
    }

    /**
     * Needs data.doctorModel and data.hospitalModel to be non-null, because both are dereferenced
     * without checks. The hospital name falls back to the hospital model when the doctor has none.
     * The job title comes from the dictionary and shows empty text when the id is unknown.
     */
    private void initDoctorInfo(HomePageBean.ValueDTO data) {
        tv_name.setText(data.doctorModel.doctorName);
        //加载头像，加载失败时按证件号使用默认头像
        Glide.with(getContext()).load(data.doctorModel.photo)
                .placeholder(R.drawable.ic_avatar_loading)
                .error(ImageUtils.getAvatarByIdNo(data.doctorModel.ideNo))
                .transform(new CircleCrop())
                .into(iv_avatar);

        DictionaryInfoBean titleById = DictionaryManager.getInstance().getTitleById(data.doctorModel.jobtitleId);

        tv_title.setText(titleById == null ? "" : titleById.dicName);
        tv_department.setText(data.doctorModel.deptLevel2Name);
        tv_hospital.setText(TextUtils.isEmpty(data.doctorModel.hospitalName) ?
                data.hospitalModel.hospitalName : data.doctorModel.hospitalName);
        // A missing patient count shows as "0" rather than empty text.
        tv_patient_count.setText(data.patientCount == null ? "0" : String.valueOf(data.patientCount));

        if (TextUtils.isEmpty(data.hospitalModel.hospitalLevelName)) {
            tv_class.setVisibility(View.GONE);
        } else {
            tv_class.setVisibility(View.VISIBLE);
            tv_class.setText(data.hospitalModel.hospitalLevelName);
        }

        //咨询
        tv_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                checkFriendRelationship(data.doctorModel.doctorId, data.doctorModel.doctorName);
            }
        });

        // adeptdiseaseId holds ids joined by '^'. For example, "12^34" splits into ["12", "34"],
        // and the dictionary turns those ids into the tag list. An empty value hides the tag row.
        if (TextUtils.isEmpty(data.doctorModel.adeptdiseaseId)) {
            ll_tags.setVisibility(View.GONE);
        } else {
            ll_tags.setVisibility(View.VISIBLE);
            mAdapter.setData(DictionaryManager.getInstance().
                    getGoodAtListById(data.doctorModel.adeptdiseaseId.split("\\^")));
        }

    }

    /**
     * Renders one advice entry. It is called after a load and again after an accept or refuse, so
     * every branch sets the visibility of each view it can change.
     */
    private void initAdvise(HomePageBean.ValueDTO.PatientRegModelDTO data) {
        tv_first.setText(new StringBuilder()
                .append("诊断:")
                .append(TextUtils.isEmpty(data.diagnosisName) ? "无" : data.diagnosisName).toString());
        // regDate is formatted as year-month-day hour:minute after the time label.
        tv_time.setText("时间:"
                +
                FormatUtils.getFormatTime(data.regDate, "yyyy-MM-dd HH:mm"));

        tv_project.setText(data.productName);
        tv_position.setText(data.planName);
        tv_times.setText(data.treatmentName);
        tv_doctor_name.setText("医生:" + data.doctorName);

        // regState "0" shows the accept and refuse buttons without a status label. "2" hides both
        // buttons and shows the refused label. Any other value hides the whole status row.
        if ("0".equals(data.regState)) {
            ll_status.setVisibility(View.VISIBLE);
            tv_status.setVisibility(View.GONE);
            tv_accept.setVisibility(View.VISIBLE);
            tv_refuse.setVisibility(View.VISIBLE);
        } else if ("2".equals(data.regState)) {
            ll_status.setVisibility(View.VISIBLE);
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText("已拒绝");
            tv_accept.setVisibility(View.GONE);
            tv_refuse.setVisibility(View.GONE);
        } else {
            ll_status.setVisibility(View.GONE);
        }

        // sellCount is unboxed with intValue, so a null count throws here. A positive count
        // enables the material-detail button for this regId.
        if (data.sellCount.intValue() > 0) {
            tv_material_detail.setBackgroundResource(R.drawable.selector_btn_common_clickable);
            tv_material_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), MaterialDetailActivity.class);
                    intent.putExtra("reg_id", data.regId);
                    startActivity(intent);
                }
            });
        } else {
            tv_material_detail.setBackgroundResource(R.drawable.bg_btn_common_disable_gray);
            // Clears the listener as well as greying the button, so a listener left from an
            // earlier advice with materials cannot fire.
            tv_material_detail.setOnClickListener(null);
        }
    }

    /**
     * @describe 获取首页数据
     */
    private void getData() {
        UserEntity userEntity = UserManager.getInstance().getUserEntity();

        Map<String, Object> paramMap = new HashMap<>();
        if (userEntity.isNull()) {
            LogUtils.e("patientId==null");
            return;
        } else {
            paramMap.put("patientId", userEntity.value.patientModel.patientId);
        }
        // level1 and level2 come from the chosen city's memo1 and dicId. level3 is always "ALL".
        paramMap.put("level1", mLocationData.memo1);
        paramMap.put("level2", mLocationData.dicId);
        paramMap.put("level3", "ALL");

        OKGoHelper.getInstance().post("https://api.clinic.example:8020/api/app/patient/getPatientHomePage",
                paramMap, HomePageBean.class,
                new OKGoCallback<HomePageBean>() {
                    @Override
                    public void onStart() {
                        LoadingDialog.getInstance().showLoadingDialog(getContext());
                    }

                    @Override
                    public void onSuccess(HomePageBean data) {
                        // The response counts as an error only when the doctor, the advice and the
                        // pictures are all missing. Any one of them is enough to show the page.
                        if (data == null || data.value == null ||
                                (data.value.doctorModel == null && data.value.patientRegModel == null &&
                                        (data.value.pictures == null || data.value.pictures.isEmpty()))) {
                            common_view.show(CommonView.PAGE_TYPE.DATA_ERROR);
                            return;
                        }
                        common_view.setVisibility(View.GONE);

                        // Stored only after the check above, so a bad response leaves the previous
                        // data in place for the click handlers.
                        mHomePageData = data;

                        if (data.value.pictures == null || data.value.pictures.isEmpty()) {
                            banner.setVisibility(View.GONE);
                        } else {
                            banner.setVisibility(View.VISIBLE);
                            initBanner(data.value.pictures);
                        }

                        if (data.value.doctorModel == null) {
                            ll_doctor_card.setVisibility(View.GONE);
                        } else {
                            ll_doctor_card.setVisibility(View.VISIBLE);
                            tv_doctor_info.setText("推荐医生");
                            initDoctorInfo(data.value);
                        }

                        // The advice block is shown only when patientRegModel exists and has a
                        // patientId. Otherwise the no-advice block takes its place.
                        if ( data.value.patientRegModel == null ||
                                TextUtils.isEmpty(data.value.patientRegModel.patientId)) {
                            rl_has_advise.setVisibility(View.GONE);
                            rl_no_advise.setVisibility(View.VISIBLE);
                        } else {
                            rl_has_advise.setVisibility(View.VISIBLE);
                            rl_no_advise.setVisibility(View.GONE);
                            initAdvise(data.value.patientRegModel);
                        }

                    }

                    @Override
                    public void onFail(String errorCode, String errMsg) {
                        // Any request failure shows the network-error overlay, and its retry
                        // button calls getData again.
                        common_view.show(CommonView.PAGE_TYPE.NET_ERROR);
                    }

                    @Override
                    public void onComplete() {
                        // Runs after success and after failure, so the refresh spinner and the
                        // loading dialog always end.
                        refresh_layout.finishRefresh();
                        LoadingDialog.getInstance().closeDialog();
                    }
                });
    }

    /**
     * @describe 更新建议接受/拒绝状态
     */
    private void updatePatientRegState(int status) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("regId", mHomePageData.value.patientRegModel.regId);
        paramMap.put("regState", status);

        OKGoHelper.getInstance().post("https://api.clinic.example:8020/api/app/patientreg/updatePatientRegState",
                paramMap, CustomBean.class,
                new OKGoCallback<CustomBean>() {
                    @Override
                    public void onStart() {
                        LoadingDialog.getInstance().showLoadingDialog(getContext());
                    }

                    @Override
                    public void onSuccess(CustomBean data) {
                        if (data != null && data.value == 1) {
                            mHomePageData.value.patientRegModel.regState = String.valueOf(status);
                            initAdvise(mHomePageData.value.patientRegModel);
                        } else {
                            ToastUtils.showToast(getContext(), "提交失败，请重新提交");
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errMsg) {
                        ToastUtils.showToast(getContext(), "提交失败，请重新提交");
                    }

                    @Override
                    public void onComplete() {
                        LoadingDialog.getInstance().closeDialog();
                    }
                });
    }

    /**
     * Only RESULT_OK is handled, so a cancelled scan or cancelled city pick does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode) {

            if (requestCode == requestCodeCamera) {
                if (data == null) {
                    return;
                }
                // The scanner's SCAN_RESULT text goes through DecryptUtils before it is parsed as
                // QR JSON in resolveQRContent.
                String resolveStr = DecryptUtils.decode(data.getStringExtra("SCAN_RESULT"));
                LogUtils.e("识别为：" + resolveStr);

                resolveQRContent(resolveStr);

            } else if (requestCode == requestCodeLocation) {
                //修改位置需要重新获取首页信息
                DictionaryInfoBean picked = (DictionaryInfoBean) data.getSerializableExtra("location_data");
                if (picked != null) {
                    mLocationData = picked;
                    tv_location.setText(mLocationData.dicName);
                    MMKVManager.getInstance().setDataEntity("location_data", mLocationData);
                    if (mHomePageData != null && mHomePageData.value != null
                            && !mHomePageData.value.isRelate) {
                        getData();
                    }
                }
            }

        }

    }

    /**
     * @param resolveStr 识别结果
     * @describe 解析二维码并响应
     */
    private void resolveQRContent(String resolveStr) {
        // Only the "action" field is read first. Each branch then parses the same string again
        // into the type that action needs. Text that is not a JSON object counts as no valid code.
        QRCodeBean qrCodeBean = null;
        try {
            qrCodeBean = new Gson().fromJson(resolveStr, QRCodeBean.class);
        } catch (JsonSyntaxException e) {
            LogUtils.e("Gson: parse gson error");
        }
        // A failed parse leaves the bean null. A code without an action gets the same "no valid
        // information" toast.
        if (qrCodeBean == null || TextUtils.isEmpty(qrCodeBean.action)) {
            ToastUtils.showToast(getContext(), "未识别出有效信息");
            return;
        }

        switch (qrCodeBean.action) {
            // Action "1" is a doctor code. Its doctorId starts the relationship check, and a code
            // without a doctorId is only logged.
            case "1":
                DoctorQRImageID doctorQRBean = new Gson().fromJson(resolveStr, DoctorQRImageID.class);
                if (doctorQRBean == null || TextUtils.isEmpty(doctorQRBean.doctorId)) {
                    LogUtils.e("Gson: parse gson error");
                    return;
                }
                checkRelationship(doctorQRBean.doctorId);
                break;
            // Action "3" passes the raw text on, because checkFriendRelationship parses it into
            // TreatModeQRBean itself. Any other action shows a toast.
            case "3":
                checkFriendRelationship(resolveStr);
                break;
            default:
                ToastUtils.showToast(getContext(), "未识别出有效行为信息");
                break;
        }
    }

    /**
     * @param resolveStr
     * @describe 查询好友关系，有关系则插入方案关联
     */
    private void checkFriendRelationship(String resolveStr) {
        TreatModeQRBean treatModeQRBean = new Gson().fromJson(resolveStr, TreatModeQRBean.class);
        if (treatModeQRBean == null || TextUtils.isEmpty(treatModeQRBean.doctorId)) {
            LogUtils.e("Gson: parse gson error");
            return;
        }

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("doctorId", treatModeQRBean.doctorId);
        paramMap.put("patientId", UserManager.getInstance().getPatientID());
        paramMap.put("relationId", "ALL");
        paramMap.put("state", "ALL");
        OKGoHelper.getInstance().post("https://api.clinic.example:8020/api/app/patientdoctor/queryPatientDoctorList",
                paramMap,
                RelationshipBean.class, new OKGoCallback<RelationshipBean>() {
                    @Override
                    public void onStart() {
                        LoadingDialog.getInstance().showLoadingDialog(getContext());
                    }

                    @Override
                    public void onSuccess(RelationshipBean data) {
                        if (data != null && data.value != null && !data.value.isEmpty()) {
                            LogUtils.e("checkFriendRelationship has relationship");
                            //调用关联方案和添加方案的
                            insertPatientTreat(resolveStr);
                        } else {
                            LogUtils.e("checkFriendRelationship no relationship");
                            //提示没有关系，请关联后再试
                            ToastUtils.showToast(getContext(), "请先添加该医生为关联医生后再试");
                        }

                    }

                    @Override
                    public void onFail(String errorCode, String errMsg) {
                        LogUtils.e("checkFriendRelationship failed");
                    }

                    @Override
                    public void onComplete() {
                        LoadingDialog.getInstance().closeDialog();
                    }
                });
    }

    /**
     * 查询是否有好友关系
     */
    private void checkFriendRelationship(String doctorId, String doctorName) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("doctorId", doctorId);
        paramMap.put("patientId", UserManager.getInstance().getPatientID());
        paramMap.put("relationId", "ALL");
        paramMap.put("state", "ALL");
        OKGoHelper.getInstance().post("https://api.clinic.example:8020/api/app/patientdoctor/queryPatientDoctorList",
                paramMap,
                RelationshipBean.class, new OKGoCallback<RelationshipBean>() {
                    @Override
                    public void onStart() {
                        LoadingDialog.getInstance().showLoadingDialog(getContext());
                    }

                    @Override
                    public void onSuccess(RelationshipBean data) {
                        if (data != null && data.value != null && !data.value.isEmpty()) {
                            LogUtils.e("checkFriendRelationship has relationship");
                            //IM拉起聊天页面
                            startChatActivity(doctorId, doctorName);
                        } else {
                            LogUtils.e("checkFriendRelationship no relationship");
                            //提示没有关系，询问是否发送好友申请
                            new HintDialog(getContext()).setTitle("提示")
                                    .setContent("您和该医生现在还不是好友关系，不能咨询，是否向该医生发送添加好友申请？")
                                    .setCancelableOutside(false)
                                    .setPositive("添加")
                                    .setNegtive("取消")
                                    .setOnButtonClickedListener(new HintDialog.ButtonClickedListener() {
                                        @Override
                                        public void onPositiveClick(HintDialog dialog) {
                                            //添加好友
                                            DoctorQRImageID doctorParams = new DoctorQRImageID();
                                            doctorParams.action = "1";
                                            doctorParams.doctorId = doctorId;
                                            String params = new Gson().toJson(doctorParams);

                                            addIMFriend(params, Constants.IM_ADD_FRIEND_FROM_BUTTON);
                                        }

                                        @Override
                                        public void onNegtiveClick(HintDialog dialog) {
                                        }
                                    }).show();
                        }

                    }

                    @Override
                    public void onFail(String errorCode, String errMsg) {
                        LogUtils.e("checkFriendRelationship failed");
                        // Unlike the QR-code checks, this path tells the user about a failed
                        // request.
                        ToastUtils.showToast(getContext(), "获取数据失败，请检查网络后重试");
                    }

                    @Override
                    public void onComplete() {
                        LoadingDialog.getInstance().closeDialog();
                    }
                });
    }

    /**
     * @describe 拉起聊天界面
     */
    private void startChatActivity(String doctorId, String doctorName) {
        if (TextUtils.isEmpty(doctorId) || TextUtils.isEmpty(doctorName)) {
            LogUtils.e("startChatActivity doctorId or doctorName is null");
            return;
        }
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(doctorId);
        chatInfo.setChatName(doctorName);
        Intent intent = new Intent(getContext(), IMChatActivity.class);
        intent.putExtra("chat_info", chatInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * @describe 插入方案关联，（用方案二维码时有效）
     */
    private void insertPatientTreat(String resolveStr) {
        TreatModeQRBean treatModeQRBean = new Gson().fromJson(resolveStr, TreatModeQRBean.class);
        if (treatModeQRBean == null || TextUtils.isEmpty(treatModeQRBean.doctorId)) {
            LogUtils.e("Gson: parse gson error");
            return;
        }

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("doctorId", treatModeQRBean.doctorId);
        paramMap.put("frequencyId", treatModeQRBean.frequencyId);
        paramMap.put("meterId", treatModeQRBean.meterId);
        paramMap.put("patientId", UserManager.getInstance().getPatientID());
        paramMap.put("planId", treatModeQRBean.planId);
        paramMap.put("productId", treatModeQRBean.productId);
        paramMap.put("regState", "1");
        paramMap.put("treatmentId", treatModeQRBean.treatmentId);

        OKGoHelper.getInstance().post("https://api.clinic.example:8020/api/app/patientreg/insertPatientReg",
                paramMap, CustomBean.class, new OKGoCallback<CustomBean>() {
            @Override
            public void onStart() {
                LoadingDialog.getInstance().showLoadingDialog(getContext());
            }

            @Override
            public void onSuccess(CustomBean data) {
                if (data != null && data.value == 1) {
                    ToastUtils.showToast(getContext(), "添加建议成功，请到方案列表页面查看");
                    getData();
                } else {
                    ToastUtils.showToast(getContext(), "添加建议失败，请重试");
                }
            }

            @Override
            public void onFail(String errorCode, String errMsg) {
                ToastUtils.showToast(getContext(), "添加建议失败，请重试");
            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance().closeDialog();
            }
        });

    }


    /**
     * @describe 检查关系，已有强关联医生时不能再添加
     */
    private void checkRelationship(String doctorId) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("doctorId", "ALL");
        paramMap.put("patientId", UserManager.getInstance().getPatientID());
        paramMap.put("relationId", "ALL");
        paramMap.put("state", "ALL");
        OKGoHelper.getInstance().post("https://api.clinic.example:8020/api/app/patientdoctor/queryPatientDoctorList",
                paramMap,
                RelationshipBean.class, new OKGoCallback<RelationshipBean>() {
                    @Override
                    public void onStart() {
                        LoadingDialog.getInstance().showLoadingDialog(getContext());
                    }

                    @Override
                    public void onSuccess(RelationshipBean data) {
                        if (data != null && data.value != null && !data.value.isEmpty()) {
                            LogUtils.e("checkFriendRelationship has relationship");

                            // The loop returns on the first relationId "1", so the per-doctor
                            // check runs only when no row has that value.
                            for (RelationshipBean.ValueDTO value : data.value) {
                                //1为强关联
                                if ("1".equals(value.relationId)) {
                                    ToastUtils.showToast(getContext(),
                                            "您跟医生存在强关联关系，不能添加其他强关联医生");
                                    return;
                                }
                            }
                            checkRelationshipById(doctorId);

                        } else {
                            LogUtils.e("checkFriendRelationship no relationship");

                            //添加好友
                            DoctorQRImageID doctorParams = new DoctorQRImageID();
                            doctorParams.action = "1";
                            doctorParams.doctorId = doctorId;
                            String params = new Gson().toJson(doctorParams);

                            addIMFriend(params, Constants.IM_ADD_FRIEND_FROM_QRCODE);
                        }

                    }

                    @Override
                    public void onFail(String errorCode, String errMsg) {
                        LogUtils.e("checkFriendRelationship failed");
                    }

                    @Override
                    public void onComplete() {
                        LoadingDialog.getInstance().closeDialog();
                    }
                });
    }

    /**
     * @describe 通过医生ID检查关系，有则删除后重新插入，无则添加好友
     */
    private void checkRelationshipById(String doctorId) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("doctorId", doctorId);
        paramMap.put("patientId", UserManager.getInstance().getPatientID());
        paramMap.put("relationId", "ALL");
        paramMap.put("state", "ALL");
        OKGoHelper.getInstance().post("https://api.clinic.example:8020/api/app/patientdoctor/queryPatientDoctorList",
                paramMap,
                RelationshipBean.class, new OKGoCallback<RelationshipBean>() {
                    @Override
                    public void onStart() {
                        LoadingDialog.getInstance().showLoadingDialog(getContext());
                    }

                    @Override
                    public void onSuccess(RelationshipBean data) {
                        if (data != null && data.value != null && !data.value.isEmpty()) {
                            deleteFriendshipThenInsert(doctorId);
                        } else {
                            LogUtils.e("checkFriendRelationship no relationship");
                            DoctorQRImageID doctorParams = new DoctorQRImageID();
                            doctorParams.action = "1";
                            doctorParams.doctorId = doctorId;
                            String params = new Gson().toJson(doctorParams);

                            addIMFriend(params, Constants.IM_ADD_FRIEND_FROM_QRCODE);
                        }

                    }

                    @Override
                    public void onFail(String errorCode, String errMsg) {
                        LogUtils.e("checkFriendRelationship failed");
                    }

                    @Override
                    public void onComplete() {
                        LoadingDialog.getInstance().closeDialog();
                    }
                });
    }

    /**
     * @describe 先删除关联，再插入
     */
    private void deleteFriendshipThenInsert(String doctorId) {
        //删除关联
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("doctorId", doctorId);
        paramMap.put("patientId", UserManager.getInstance().getPatientID());
        paramMap.put("relationId", "2");
        OKGoHelper.getInstance().post("https://api.clinic.example:8020/api/app/patientdoctor/deletePatientDoctor",
                paramMap,
                CustomBean.class, new OKGoCallback<CustomBean>() {
                    @Override
                    public void onStart() {
                        LoadingDialog.getInstance().showLoadingDialog(getContext());
                    }

                    @Override
                    public void onSuccess(CustomBean data) {
                        if (data != null && (data.value == 1 || data.value == 0)) {
                            LogUtils.e("deleteFriendshipThenInsert deleteFriend success");
                            insertFriend(doctorId);
                        } else {
                            LogUtils.e("deleteFriendshipThenInsert deleteFriend failed");
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errMsg) {
                        LogUtils.e("deleteFriendThenInsert deleteFriend failed");
                    }

                    @Override
                    public void onComplete() {
                        LoadingDialog.getInstance().closeDialog();
                    }
                });
    }

    /**
     * @describe 插入好友
     */
    private void insertFriend(String doctorId) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("doctorId", doctorId);
        paramMap.put("patientId", UserManager.getInstance().getPatientID());
        paramMap.put("relationId", "1");

        OKGoHelper.getInstance().post("https://api.clinic.example:8020/api/app/patientdoctor/insertPatientDoctor",
                paramMap,
                CustomBean.class, new OKGoCallback<CustomBean>() {
                    @Override
                    public void onStart() {
                        LoadingDialog.getInstance().showLoadingDialog(getContext());
                    }

                    @Override
                    public void onSuccess(CustomBean data) {
                        if (data != null && data.value == 1) {
                            ToastUtils.showToast(getContext(), "添加成功");
                            LogUtils.e("insertFriend success");
                        } else {
                            LogUtils.e("insertFriend failed");
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errMsg) {
                        LogUtils.e("insertFriend failed");
                    }

                    @Override
                    public void onComplete() {
                        LoadingDialog.getInstance().closeDialog();
                    }
                });
    }

    /**
     * @param content 含医生ID的JSON
     * @param type    添加来源 1扫描医生二维码，2首页咨询
     * @describe IMSDK添加好友
     */
    private void addIMFriend(String content, String type) {
        DoctorQRImageID doctorQRBean = new Gson().fromJson(content, DoctorQRImageID.class);
        if (doctorQRBean == null || TextUtils.isEmpty(doctorQRBean.doctorId)) {
            LogUtils.e("Gson: parse gson error");
            return;
        }

        UserEntity userEntity = UserManager.getInstance().getUserEntity();
        if (userEntity.isNull()) {
            LogUtils.e("user entity is null");
            return;
        }

        IMCustomBean imTags = new IMCustomBean();
        imTags.patientTelephone = userEntity.value.patientModel.telephone;
        imTags.patientIdeNo = userEntity.value.patientModel.ideNo;
        imTags.patientId = userEntity.value.patientModel.patientId;
        imTags.patientName = userEntity.value.patientModel.patientName;
        //表示添加来源 1扫描医生二维码，2首页咨询
        imTags.from = type;

        //自定义需要的标签信息
        String wording = new Gson().toJson(imTags);
        V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(doctorQRBean.doctorId);
        application.setAddWording(wording);
        application.setAddSource("android");
        V2TIMManager.getFriendshipManager().addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.e("addFriend err code = " + code + ", desc = " + desc);
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(final V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                LogUtils.e("addFriend success");
                // Result 0 shows nothing. 30001 with the friend-exist info returns silently, and
                // any other 30001 shows the doctor-limit toast. Each other listed code has its own
                // toast. An unlisted code shows the code and its info text.
                switch (v2TIMFriendOperationResult.getResultCode()) {
                    case 0:
                        break;
                    case 30001:// 好友已存在时不提示
                        if (TextUtils.equals("Err_SNS_FriendAdd_Friend_Exist", v2TIMFriendOperationResult.getResultInfo())) {
                            return;
                        }
                        ToastUtil.toastShortMessage("您的医生数已达系统上限");
                        break;
                    case 30003://期望沟通的医生不存在
                        ToastUtil.toastShortMessage("期望沟通的医生不存在");
                        break;
                    case 30010://您的医生数已达系统上限
                        ToastUtil.toastShortMessage("您的医生数已达系统上限");
                        break;
                    case 30014: // 对方的患者数已达系统上限
                        ToastUtil.toastShortMessage("对方的患者数已达系统上限");
                        break;
                    case 30515://被加医生在自己的黑名单中
                        ToastUtil.toastShortMessage("被加医生在自己的黑名单中");
                        break;
                    case 30516://对方已禁止加患者
                        ToastUtil.toastShortMessage("对方已禁止加患者");
                        break;
                    case 30525://您已被被对方设置在黑名单中
                        ToastUtil.toastShortMessage("您已被被对方设置在黑名单中");
                        break;
                    case 30539://等待医生审核同意
                        ToastUtil.toastShortMessage("等待医生审核同意");
                        break;
                    default:
                        ToastUtil.toastLongMessage(v2TIMFriendOperationResult.getResultCode()
                                + " " + v2TIMFriendOperationResult.getResultInfo());
                        break;
                }
            }
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_home;
    }

    /**
     * Shows one tag name per DictionaryInfoBean in the horizontal strip. The list reference is
     * replaced by setData and read directly when binding.
     */
    public class DoctorGoodAtAdapter extends RecyclerView.Adapter<DoctorGoodAtAdapter.ViewHolder> {

        public List<DictionaryInfoBean> mDataList;
        public Context context;

        public DoctorGoodAtAdapter(Context context, List<DictionaryInfoBean> mDataList) {
            this.mDataList = mDataList;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemLayout = View.inflate(context, R.layout.item_search_doctor_goodat, null);
            return new ViewHolder(itemLayout);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // getItemCount returns 0 for a null list, so this line only runs on a non-null list,
            // at an index below its size.
            DictionaryInfoBean currentData = mDataList.get(position);
            holder.tv_name.setText(currentData.dicName);
        }

        @Override
        public int getItemCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_name;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
            }
        }

        /**
         * Keeps the given list itself, not a copy, and redraws every item.
         */
        public void setData(List<DictionaryInfoBean> mDataList) {
            this.mDataList = mDataList;
            notifyDataSetChanged();
        }

        /**
         * Appending needs a list, so a null one is replaced with an empty list first. datas must
         * not be null.
         */
        public void addData(List<DictionaryInfoBean> datas) {
            if (mDataList == null) {
                mDataList = new ArrayList<>();
            }
            mDataList.addAll(datas);
            notifyDataSetChanged();
        }

        /**
         * Returns the adapter's own list, so changes made through it show at the next redraw.
         */
        public List<DictionaryInfoBean> getData() {
            return mDataList;
        }

    }

}
