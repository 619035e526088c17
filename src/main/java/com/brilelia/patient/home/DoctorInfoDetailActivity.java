/*
 * Shows a doctor's profile: avatar, name, title, department, hospital, introduction, a row of
 * good-at tags and two service counts. init reads two intent extras. A doctor id string, when
 * present, wins and triggers a network fetch. Otherwise a serialized detail bean is rendered
 * directly by fillData. With neither, only the no-data page appears and the views are never looked
 * up. Both paths fill the same views and then call getServerData, a second request whose result
 * shows or hides the counts row, while CommonView overlays the content until data arrives.
 */
package com.brilelia.patient.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.bean.DictionaryInfoBean;
import com.brilelia.patient.bean.DoctorDetailInfoBean;
import com.brilelia.patient.bean.DoctorInfoBean;
import com.brilelia.patient.bean.DoctorServiceCountBean;
import com.brilelia.patient.http.OKGoCallback;
import com.brilelia.patient.http.OKGoHelper;
import com.brilelia.patient.utils.DictionaryManager;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.ImageUtils;
import com.brilelia.patient.widget.CommonView;
import com.brilelia.patient.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorInfoDetailActivity extends BaseActivity {

    private CommonView common_view;
    private ImageView iv_avatar; //头像
    private TextView tv_name; //姓名
    private TextView tv_title; //头衔
    private TextView tv_department; //科室
    private TextView tv_hospital; //医院
    private TextView tv_patient_count; //患者数量
    private TextView tv_advise_count; //业务量
    private TextView tv_goodat; //擅长领域
    private TextView tv_introduce; //个人简介
    private RecyclerView rv_data;
    private LinearLayout ll_count;

    private DoctorGoodAtAdapter mAdapter;
    private DoctorDetailInfoBean mData;
    private String mDoctorId;

    @Override
    public void init(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        common_view = findViewById(R.id.common_view);
        // An empty click listener makes the overlay clickable, so touches on it are consumed
        // instead of reaching the views underneath.
        common_view.setOnClickListener(v -> {});
        common_view.setActionListener(new CommonView.ActionListener() {
            @Override
            public void onRefreshButtonClicked(CommonView.PAGE_TYPE pageType) {
                if(FastClickUtils.isFastClick()){ return; }
                // The refresh button re-fetches by id only; a screen opened with just the
                // serialized bean has no id, so the button does nothing there.
                if(TextUtils.isEmpty(mDoctorId)){ return; }
                getDoctorInfoById(mDoctorId);
            }
        });
        mData = (DoctorDetailInfoBean) getIntent().getSerializableExtra("doctor_data");
        mDoctorId = getIntent().getStringExtra("doctor_id");
        // The no-data page is chosen only when there is neither a bean carrying a doctorId nor an
        // id extra. Returning here skips every findViewById below, so fillData and
        // getDoctorInfoById must not run on this path.
        if((mData == null || TextUtils.isEmpty(mData.doctorId)) && TextUtils.isEmpty(mDoctorId)){
            common_view.show(CommonView.PAGE_TYPE.NO_DATA);
            return;
        }
        tv_name = findViewById(R.id.tv_name);
        tv_title = findViewById(R.id.tv_title);
        tv_department = findViewById(R.id.tv_department);
        tv_hospital = findViewById(R.id.tv_hospital);
        tv_patient_count = findViewById(R.id.tv_patient_count);
        tv_advise_count = findViewById(R.id.tv_advise_count);
        iv_avatar = findViewById(R.id.iv_avatar);
        ll_count = findViewById(R.id.ll_count);
        tv_goodat = findViewById(R.id.tv_goodat);
        tv_introduce = findViewById(R.id.tv_introduce);
        rv_data = findViewById(R.id.rv_data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getThis());
        // Horizontal so the good-at tags scroll in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_data.setLayoutManager(linearLayoutManager);
        mAdapter = new DoctorGoodAtAdapter(getThis(), new ArrayList<>());
        rv_data.setAdapter(mAdapter);
        // The id takes precedence even when a usable bean was also passed, so fresh server data is
        // preferred.
        if(!TextUtils.isEmpty(mDoctorId)){
            getDoctorInfoById(mDoctorId);
        }else if( mData != null && !TextUtils.isEmpty(mData.doctorId)) {
            fillData();
        }
    }

    /**
     * Renders from the intent bean mData; it needs mData non-null and the views already looked up
     * in init.
     */
    private void fillData(){
        common_view.setVisibility(View.GONE);
        // A loading placeholder shows first; on a failed load the fallback avatar comes from
        // ImageUtils using ideNo, and the result is cropped to a circle.
        Glide.with(getThis()).load(mData.photo).placeholder(R.drawable.ic_avatar_loading).error(ImageUtils.getAvatarByIdNo(mData.ideNo)).transform(new CircleCrop()).into(iv_avatar);
        tv_name.setText(mData.doctorName);
        DictionaryInfoBean dictionaryInfo = DictionaryManager.getInstance().getTitleById(mData.jobtitleId);
        // The title text is resolved from the dictionary by jobtitleId; an unknown id shows empty
        // text rather than the raw id.
        tv_title.setText(dictionaryInfo == null ? "" : dictionaryInfo.dicName);
        tv_department.setText(mData.deptLevel2Name);
        tv_hospital.setText(mData.hospitalName);
        tv_introduce.setText(mData.selfintroduction);
        tv_goodat.setText(mData.adeptfield);
        // adeptdiseaseId holds ids joined by '^', split with an escaped regex because '^' alone is
        // an anchor: "12^40" gives ["12","40"], mapped to dictionary entries that replace the
        // adapter list. When empty, the adapter keeps its current list, which starts empty.
        if(!TextUtils.isEmpty(mData.adeptdiseaseId)){
            mAdapter.setData(DictionaryManager.getInstance().getGoodAtListById(mData.adeptdiseaseId.split("\\^")));
        }
        // Service counts come from a separate request for the same doctor.
        getServerData(mData.doctorId);
    }

    /**
     * Posts the id plus two fixed "ALL" parameters, and on success fills the views from the
     * response the same way fillData does; the response is not stored into mData.
     */
    private void getDoctorInfoById(String doctorId){
        Map<String, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("password", "ALL");
        params.put("telephoneNo", "ALL");

        OKGoHelper.getInstance().post("https://api.clinic-service.example:8020/api/app/doctor/getDoctor", params, DoctorInfoBean.class, new OKGoCallback<DoctorInfoBean>() {
            @Override
            public void onStart() {
                LoadingDialog.getInstance().showLoadingDialog(getThis());
            }

            @Override
            public void onSuccess(DoctorInfoBean infoBean) {
                // A missing body or value shows the data-error page, and the counts request is not
                // made.
                if(infoBean == null || infoBean.value == null){
                    common_view.show(CommonView.PAGE_TYPE.DATA_ERROR);
                    return;
                }

                common_view.setVisibility(View.GONE);
                DoctorInfoBean.ValueDTO doctorInfo = infoBean.value;
                Glide.with(getThis()).load(doctorInfo.photo).placeholder(R.drawable.ic_avatar_loading).error(ImageUtils.getAvatarByIdNo(doctorInfo.ideNo)).transform(new CircleCrop()).into(iv_avatar);
                tv_name.setText(doctorInfo.doctorName);
                DictionaryInfoBean dictionaryInfo = DictionaryManager.getInstance().getTitleById(doctorInfo.jobtitleId);
                tv_title.setText(dictionaryInfo == null ? "" : dictionaryInfo.dicName);
                tv_department.setText(doctorInfo.deptLevel2Name);
                tv_hospital.setText(doctorInfo.hospitalName);
                tv_introduce.setText(doctorInfo.selfintroduction);
                tv_goodat.setText(doctorInfo.adeptfield);
                if(!TextUtils.isEmpty(doctorInfo.adeptdiseaseId)){
                    mAdapter.setData(DictionaryManager.getInstance().getGoodAtListById(doctorInfo.adeptdiseaseId.split("\\^")));
                }
                // Counts are requested with the id returned by the server, not the argument.
                getServerData(doctorInfo.doctorId);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                // The network-error page's refresh button retries through the listener set up in
                // init.
                common_view.show(CommonView.PAGE_TYPE.NET_ERROR);
            }

            @Override
            public void onComplete() {
                // Closes the dialog opened in onStart.
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }

    /**
     * Fetches the doctor's counts; the ll_count row is shown only when a value arrives and is
     * hidden on a null value or failure.
     */
    private void getServerData(String doctorId){
        Map<String, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        OKGoHelper.getInstance().post("https://api.clinic-service.example:8020/api/app/doctor/getDoctorHomePage", params, DoctorServiceCountBean.class, new OKGoCallback<DoctorServiceCountBean>() {
            @Override
            public void onStart() {
                LoadingDialog.getInstance().showLoadingDialog(getThis());
            }

            @Override
            public void onSuccess(DoctorServiceCountBean counts) {
                if(counts == null || counts.value == null){
                    ll_count.setVisibility(View.GONE);
                    return;
                }

                ll_count.setVisibility(View.VISIBLE);
                // String.valueOf is needed because setText with an int argument looks up a string
                // resource instead of showing the number.
                tv_patient_count.setText(String.valueOf(counts.value.patientCount));
                tv_advise_count.setText(String.valueOf(counts.value.patientRegCount));
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                ll_count.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }

    /**
     * Lists dictionary entries, one item per entry showing its dicName.
     */
    public class DoctorGoodAtAdapter extends RecyclerView.Adapter<DoctorGoodAtAdapter.ViewHolder> {
        public List<DictionaryInfoBean> mDataList; //数据
        public Context context;

        public DoctorGoodAtAdapter(Context context, List<DictionaryInfoBean> datas) {
            this.mDataList = datas;
            this.context = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = View.inflate(context, R.layout.item_doctor_goodat, null);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            DictionaryInfoBean bean = mDataList.get(position);
            holder.tv_name.setText(bean.dicName);
        }

        @Override
        public int getItemCount() {
            // setData stores whatever list it is given, so a null list yields zero items instead
            // of an exception.
            if(mDataList == null){
                return 0;
            }
            return mDataList.size();
        }

        /**
         * Keeps the caller's list reference rather than copying it, then redraws all items.
         */
        public void setData(List<DictionaryInfoBean> data){
            mDataList = data;
            notifyDataSetChanged();
        }

        /**
         * Appends into the held list, creating one first if there is none.
         */
        public void addData(List<DictionaryInfoBean> data){
            if(mDataList == null){
                mDataList = new ArrayList<>();
            }
            mDataList.addAll(data);
            notifyDataSetChanged();
        }

        public List<DictionaryInfoBean> getData(){
            return mDataList;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_name;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_name =  itemView.findViewById(R.id.tv_name);
            }
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_info_detail;
    }
}
