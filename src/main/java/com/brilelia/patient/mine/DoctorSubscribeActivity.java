/*
 * Shows the patient's linked doctor and lets them start a consultation. init binds the views,
 * wires the status view's refresh button and the doctor card, then calls getServerData. That
 * method posts the patient and location ids and, on success, fills either the doctor card or the
 * empty panel. Tapping the service button queries the patient-doctor records: with any record it
 * opens a one-to-one IM chat, otherwise it offers to send an IM friend request and turns the
 * result code into a toast. mHomePageData holds the last accepted response and is what the card
 * click reads.
 */
package com.brilelia.patient.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.bean.Constants;
import com.brilelia.patient.bean.DictionaryInfoBean;
import com.brilelia.patient.bean.DoctorDetailInfoBean;
import com.brilelia.patient.bean.DoctorQRImageID;
import com.brilelia.patient.bean.HomePageBean;
import com.brilelia.patient.bean.IMCustomBean;
import com.brilelia.patient.bean.RelationshipBean;
import com.brilelia.patient.bean.UserEntity;
import com.brilelia.patient.home.DoctorInfoDetailActivity;
import com.brilelia.patient.http.OKGoCallback;
import com.brilelia.patient.http.OKGoHelper;
import com.brilelia.patient.im.IMChatActivity;
import com.brilelia.patient.utils.DictionaryManager;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.ImageUtils;
import com.brilelia.patient.utils.LogUtils;
import com.brilelia.patient.utils.MMKVManager;
import com.brilelia.patient.utils.UserManager;
import com.brilelia.patient.widget.CommonView;
import com.brilelia.patient.widget.HintDialog;
import com.brilelia.patient.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorSubscribeActivity extends BaseActivity {
    private CommonView common_view;
    private RelativeLayout rl_doctor_info;
    private RelativeLayout rl_doctor_none;
    private ImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_title;
    private TextView tv_department;
    private TextView tv_hospital;
    private TextView tv_patient_count;
    private TextView tv_class;
    private TextView tv_service;
    private LinearLayout ll_tags;
    private RecyclerView rv_data;
    /**
     * Adapter for the horizontal strip of good-at tags. It starts with an empty list, and
     * initDoctorInfo replaces that list through setData.
     */
    private DoctorGoodAtAdapter mAdapter;
    /**
     * Stays null until getServerData accepts a response. The card click checks it before opening
     * the detail page.
     */
    private HomePageBean mHomePageData;

    @Override
    public int layoutResID() {
        return R.layout.activity_doctor_subscribe;
    }

    @Override
    public void init(Bundle savedInstanceState) {

        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        common_view = findViewById(R.id.common_view);
        // An empty listener makes the status view clickable, so taps while it is shown are
        // consumed instead of reaching the views behind it.
        common_view.setOnClickListener(view -> {});
        common_view.setActionListener(new CommonView.ActionListener() {
            @Override
            public void onRefreshButtonClicked(CommonView.PAGE_TYPE pageType) {
                // The fast-click guard stops rapid repeated presses from sending several home-page
                // requests at once.
                if (FastClickUtils.isFastClick()) return;
                getServerData();
            }
        });
        rl_doctor_info = findViewById(R.id.rl_doctor_info);
        rl_doctor_none = findViewById(R.id.rl_doctor_none);
        iv_avatar = findViewById(R.id.iv_avatar);
        tv_name = findViewById(R.id.tv_name);
        tv_title = findViewById(R.id.tv_title);
        tv_department = findViewById(R.id.tv_department);
        tv_hospital = findViewById(R.id.tv_hospital);
        tv_patient_count = findViewById(R.id.tv_patient_count);
        tv_class = findViewById(R.id.tv_class);
        tv_service = findViewById(R.id.tv_service);
        ll_tags = findViewById(R.id.ll_tags);
        rv_data = findViewById(R.id.rv_data);
        // A horizontal, non-reversed layout, so the tags scroll sideways in one row.
        rv_data.setLayoutManager(new LinearLayoutManager(getThis(),LinearLayoutManager.HORIZONTAL,false));
        mAdapter = new DoctorGoodAtAdapter(getThis(),new ArrayList<>());
        rv_data.setAdapter(mAdapter);
        //进入医生详情页面
        findViewById(R.id.rl_item).setOnClickListener(view -> {
            if (FastClickUtils.isFastClick()) return;
            // The whole chain is null-checked because mHomePageData is null before the first
            // accepted load and the response may carry no doctor; in that case the tap does
            // nothing.
            if (mHomePageData != null && mHomePageData.value != null && mHomePageData.value.doctorModel != null){
                Intent intent = new Intent(getThis(), DoctorInfoDetailActivity.class);
                intent.putExtra("doctor_data", changeData(mHomePageData.value.doctorModel));
                startActivity(intent);
            }
        });
        getServerData();
    }

    /**
     * Copies the ten fields the detail page needs from the home-page doctor model into a new
     * DoctorDetailInfoBean, which is sent as the doctor_data extra. Any field of the detail bean
     * not set here keeps its default.
     */
    private DoctorDetailInfoBean changeData(HomePageBean.ValueDTO.DoctorModelDTO doctorModelDTO){
        DoctorDetailInfoBean bean = new DoctorDetailInfoBean();
        bean.photo = doctorModelDTO.photo;
        bean.doctorName = doctorModelDTO.doctorName;
        bean.jobtitleId = doctorModelDTO.jobtitleId;
        bean.deptLevel2Name = doctorModelDTO.deptLevel2Name;
        bean.hospitalName = doctorModelDTO.hospitalName;
        bean.selfintroduction = doctorModelDTO.selfintroduction;
        bean.adeptfield = doctorModelDTO.adeptfield;
        bean.adeptdiseaseId = doctorModelDTO.adeptdiseaseId;
        bean.doctorId = doctorModelDTO.doctorId;
        bean.ideNo = doctorModelDTO.ideNo;
        return bean;
    }

    /*
      获取首页数据
     */
    private void getServerData(){
        UserEntity userEntity = UserManager.getInstance().getUserEntity();
        Map<String,Object> map = new HashMap<>();
        // With no user entity, it only logs and returns: no request is sent and the status view is
        // left as it was.
        if (userEntity.isNull()){
            LogUtils.e("patientId==null");
            return;
        }
        // Reads the saved location from MMKV under location_data. When nothing is stored, a fixed
        // default entry is used so the request still carries location ids.
        DictionaryInfoBean locationData = MMKVManager.getInstance().getDataEntity("location_data", DictionaryInfoBean.class);
        if (locationData == null){
            locationData = new DictionaryInfoBean("210100","沈阳市","210000","2","CITY","市");
        }
        // level1 takes memo1 and level2 takes dicId. level3 keeps the first four characters of
        // dicId and appends 01; the default dicId 210100 gives 2101 plus 01, that is 210101. dicId
        // must be at least four characters long or substring throws.
        map.put("patientId",userEntity.value.patientModel.patientId);
        map.put("level1",locationData.memo1);
        map.put("level2",locationData.dicId);
        map.put("level3",locationData.dicId.substring(0,4) + "01");
        OKGoHelper.getInstance().post("https://api.medical.example:8020/api/app/patient/getPatientHomePage",map,HomePageBean.class,new OKGoCallback<HomePageBean>() {
            @Override
            public void onStart() {
                // The loading dialog opened here is closed in onComplete.
                LoadingDialog.getInstance().showLoadingDialog(getThis());
            }

            @Override
            public void onSuccess(HomePageBean homePageBean) {
                // The response counts as a data error when it or its value is missing, or when
                // doctorModel, patientRegModel and pictures are all absent or empty. Any one of
                // them is enough to go on, even when only pictures are present.
                if (homePageBean == null || homePageBean.value == null || (homePageBean.value.doctorModel == null && homePageBean.value.patientRegModel == null && (homePageBean.value.pictures == null || homePageBean.value.pictures.isEmpty()))){
                    common_view.show(CommonView.PAGE_TYPE.DATA_ERROR);
                    return;
                }
                // Hides the status view and stores the response before a panel is chosen, so the
                // card click can read it afterwards.
                common_view.setVisibility(View.GONE);
                mHomePageData = homePageBean;
                // The doctor card shows only when a doctor exists and isRelate is true. A doctor
                // without a relation still gets the empty panel, while mHomePageData keeps that
                // doctor model.
                if (homePageBean.value.doctorModel != null && homePageBean.value.isRelate){
                    rl_doctor_info.setVisibility(View.VISIBLE);
                    rl_doctor_none.setVisibility(View.GONE);
                    initDoctorInfo(homePageBean.value);
                }else {
                    rl_doctor_info.setVisibility(View.GONE);
                    rl_doctor_none.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String code, String msg) {
                // On failure the status view shows the network-error page, and its refresh button
                // calls getServerData again.
                common_view.show(CommonView.PAGE_TYPE.NET_ERROR);
            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }

    /**
     * Fills the doctor card from one response. It expects both data.doctorModel and
     * data.hospitalModel to be non-null, since fields of each are read directly.
     */
    private void initDoctorInfo(HomePageBean.ValueDTO data){
        tv_name.setText(data.doctorModel.doctorName);
        // Glide shows the loading placeholder, falls back on failure to an avatar that ImageUtils
        // picks from the doctor's ideNo, and crops the image to a circle.
        Glide.with(getThis()).load(data.doctorModel.photo)
                .placeholder(R.drawable.ic_avatar_loading)
                .error(ImageUtils.getAvatarByIdNo(data.doctorModel.ideNo))
                .transform(new CircleCrop())
                .into(iv_avatar);
        // The job title is looked up in the dictionary by jobtitleId; an unknown id leaves the
        // title blank.
        DictionaryInfoBean title = DictionaryManager.getInstance().getTitleById(data.doctorModel.jobtitleId);
        tv_title.setText(title == null ? "" : title.dicName);
        tv_department.setText(data.doctorModel.deptLevel2Name);
        // The doctor's own hospital name wins; only when it is empty or null is the hospital
        // model's name shown.
        tv_hospital.setText(TextUtils.isEmpty(data.doctorModel.hospitalName)?data.hospitalModel.hospitalName:data.doctorModel.hospitalName);
        // A null patientCount shows 0 rather than the text null.
        tv_patient_count.setText(data.patientCount == null ? "0" : String.valueOf(data.patientCount));
        if (TextUtils.isEmpty(data.hospitalModel.hospitalLevelName)){
            tv_class.setVisibility(View.GONE);
        }else {
            tv_class.setVisibility(View.VISIBLE);
            tv_class.setText(data.hospitalModel.hospitalLevelName);
        }
        // The listener is set again on every load and captures this data, so after a refresh the
        // button acts on the newest doctor.
        tv_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick())return;
                checkFriendRelationship(data.doctorModel.doctorId, data.doctorModel.doctorName);
            }
        });
        // adeptdiseaseId holds ids joined by ^. split takes a regex, so the caret is escaped; a^b
        // yields two ids that DictionaryManager maps to tag entries. An empty or null value hides
        // the strip and leaves the adapter's earlier list untouched.
        if (TextUtils.isEmpty(data.doctorModel.adeptdiseaseId)){
            ll_tags.setVisibility(View.GONE);
        }else {
            ll_tags.setVisibility(View.VISIBLE);
            mAdapter.setData(DictionaryManager.getInstance().getGoodAtListById(data.doctorModel.adeptdiseaseId.split("\\^")));
        }
    }

    /**
     * Posts the doctor and patient ids with ALL as both the relationId and state filters. A
     * non-empty list counts as a relationship and opens the chat. A null or empty list shows the
     * friend-request prompt. A failure is only logged.
     */
    private void checkFriendRelationship(String doctorId,String doctorName){
        Map<String,Object> map = new HashMap<>();
        map.put("doctorId",doctorId);
        map.put("patientId", UserManager.getInstance().getPatientID());
        map.put("relationId","ALL");
        map.put("state","ALL");
        OKGoHelper.getInstance().post("https://api.medical.example:8020/api/app/patientdoctor/queryPatientDoctorList",map, RelationshipBean.class, new OKGoCallback<RelationshipBean>() {
            @Override
            public void onStart() {
                LoadingDialog.getInstance().showLoadingDialog(getThis());
            }

            @Override
            public void onSuccess(RelationshipBean relationshipBean) {
                if (relationshipBean != null && relationshipBean.value != null && !relationshipBean.value.isEmpty()){
                    //有关系，直接进聊天
                    LogUtils.e("checkFriendRelationship has relationship");
                    startChatActivity(doctorId,doctorName);
                }else {
                    LogUtils.e("checkFriendRelationship no relationship");
                    //无关系，先发送加好友申请
                    new HintDialog(getThis())
                        .setTitle("提示")
                        .setContent("您和该医生现在还不是好友关系，不能咨询，是否向该医生发送添加好友申请？")
                        .setCancelableOutside(false)
                        .setPositive("添加")
                        .setNegtive("取消")
                        .setOnButtonClickedListener(new HintDialog.ButtonClickedListener() {
                            @Override
                            public void onPositiveClick(HintDialog dialog) {
                                // Packs action 1 and the doctor id into DoctorQRImageID JSON
                                // because addIMFriend takes JSON text and parses it back. The
                                // source constant ends up in the request's from field.
                                DoctorQRImageID doctorQRImageID = new DoctorQRImageID();
                                doctorQRImageID.action = "1";
                                doctorQRImageID.doctorId = doctorId;
                                String gsonStr = new Gson().toJson(doctorQRImageID);
                                addIMFriend(gsonStr,Constants.IM_ADD_FRIEND_FROM_BUTTON);
                            }

                            @Override
                            public void onNegtiveClick(HintDialog dialog) {}
                        }).show();
                }
            }

            @Override
            public void onFail(String code, String msg) {
                LogUtils.e("checkFriendRelationship failed");
            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }

    /**
     * Opens the chat only when both id and name are non-empty. The conversation is one-to-one and
     * its id is the doctor id, which addIMFriend also uses as the friend's IM user id.
     */
    private void startChatActivity(String doctorId,String doctorName){
        //跳转到聊天页面
        if (!TextUtils.isEmpty(doctorId) && !TextUtils.isEmpty(doctorName)){
            ChatInfo chatInfo = new ChatInfo();
            chatInfo.setType(V2TIMConversation.V2TIM_C2C);
            chatInfo.setId(doctorId);
            chatInfo.setChatName(doctorName);
            Intent intent = new Intent(getThis(), IMChatActivity.class);
            intent.putExtra("chat_info", chatInfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else {
            LogUtils.e("startChatActivity doctorId or doctorName is null");
        }
    }

    /**
     * Parses the JSON and adds the doctor as an IM friend. A parse result that is null or has no
     * doctorId only logs, and a missing user entity returns before anything is sent.
     */
    private void addIMFriend(String content,String from){
        DoctorQRImageID doctorQR = new Gson().fromJson(content, DoctorQRImageID.class);
        if (doctorQR != null && !TextUtils.isEmpty(doctorQR.doctorId)) {
            UserEntity userEntity = UserManager.getInstance().getUserEntity();
            if (userEntity.isNull()){
                LogUtils.e("user entity is null");
                return;
            }
            // The patient's phone, ID number, id, name and the request source are serialized to
            // JSON and attached as the add wording of the friend request. The add source is
            // android.
            IMCustomBean custom = new IMCustomBean();
            custom.patientTelephone = userEntity.value.patientModel.telephone;
            custom.patientIdeNo = userEntity.value.patientModel.ideNo;
            custom.patientId = userEntity.value.patientModel.patientId;
            custom.patientName = userEntity.value.patientModel.patientName;
            custom.from = from;
            String jsonStr = new Gson().toJson(custom);
            V2TIMFriendAddApplication v2TIMFriendAddApplication = new V2TIMFriendAddApplication(doctorQR.doctorId);
            v2TIMFriendAddApplication.setAddWording(jsonStr);
            v2TIMFriendAddApplication.setAddSource("android");
            // onError toasts the raw code and description. onSuccess only means the call returned;
            // the real outcome is getResultCode, which the switch below maps to a toast.
            V2TIMManager.getFriendshipManager().addFriend(v2TIMFriendAddApplication, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
                @Override
                public void onError(int code, String desc) {
                    LogUtils.e("addFriend err code = " + code + ", desc = " + desc);
                    ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
                }

                @Override
                public void onSuccess(V2TIMFriendOperationResult friendResult) {
                    LogUtils.e("addFriend success");
                    // Code 0 stays silent, each listed code gets its own message, and any other
                    // code is shown raw with its result info in a long toast.
                    switch (friendResult.getResultCode()){
                        case 0://添加（申请）成功
                            break;
                        case 30001://互相是好友关系
                            // For 30001 nothing is shown when the result info equals
                            // Err_SNS_FriendAdd_Friend_Exist; any other 30001 shows the same
                            // message as 30010.
                            if (TextUtils.equals(friendResult.getResultInfo(), "Err_SNS_FriendAdd_Friend_Exist")) {
                                break;
                            }
                            ToastUtil.toastShortMessage("您的医生数已达系统上限");
                            break;
                        case 30003://期望沟通的医生不存在
                            ToastUtil.toastShortMessage("期望沟通的医生不存在");
                            break;
                        case 30010://医生数已达系统上限
                            ToastUtil.toastShortMessage("您的医生数已达系统上限");
                            break;
                        case 30014://对方的患者数已达系统上限
                            ToastUtil.toastShortMessage("对方的患者数已达系统上限");
                            break;
                        case 30515://被加医生在自己的黑名单中
                            ToastUtil.toastShortMessage("被加医生在自己的黑名单中");
                            break;
                        case 30516://对方已禁止加患者
                            ToastUtil.toastShortMessage("对方已禁止加患者");
                            break;
                        case 30525://您已被对方设置在黑名单中
                            ToastUtil.toastShortMessage("您已被被对方设置在黑名单中");
                            break;
                        case 30539://等待医生审核同意
                            ToastUtil.toastShortMessage("等待医生审核同意");
                            break;
                        default:
                            ToastUtil.toastLongMessage(friendResult.getResultCode() + " " + friendResult.getResultInfo());
                            break;
                    }
                }
            });
        } else {
            LogUtils.e("Gson: parse gson error");
        }
    }

    /**
     * Inner, non-static adapter for tag names. It keeps the list reference it is given without
     * copying it. setData swaps that reference and addData appends into it, and both redraw every
     * row through notifyDataSetChanged.
     */
    public class DoctorGoodAtAdapter extends RecyclerView.Adapter<DoctorGoodAtAdapter.ViewHolder> {
        public List<DictionaryInfoBean> mDataList;
        public Context context;

        public DoctorGoodAtAdapter(Context context, List<DictionaryInfoBean> datas) {
            this.mDataList = datas;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.item_search_doctor_goodat, null);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so setData(null) empties the strip without crashing
            // here.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final DictionaryInfoBean bean = mDataList.get(position);
            holder.tv_name.setText(bean.dicName);
        }

        public void setData(List<DictionaryInfoBean> datas) {
            this.mDataList = datas;
            this.notifyDataSetChanged();
        }

        public void addData(List<DictionaryInfoBean> datas) {
            // A null list is replaced with an empty one first, so appending works even after
            // setData(null).
            if (mDataList == null) {
                mDataList = new ArrayList<>();
            }
            mDataList.addAll(datas);
            this.notifyDataSetChanged();
        }

        public List<DictionaryInfoBean> getData() {
            return mDataList;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_name;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
            }
        }
    }

}
