/*
 * Lists the current patient's treatment registrations from the server in pages of ten and appends
 * each new page when the user pulls up to load more; pull-to-refresh is off. getServerData owns
 * the paging. mCurrentPage is the next page to ask for, and whether it still equals START_PAGE
 * decides between the full-screen CommonView states and toasts. Each row in state "0" offers
 * accept and refuse buttons that call updatePatientRegState, which posts the new state and, on
 * success, patches that row's regState in place. Rows with a positive sellCount also open
 * MaterialDetailActivity for their registration id.
 */
package com.brilelia.patient.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.bean.Constants;
import com.brilelia.patient.bean.CustomBean;
import com.brilelia.patient.bean.PatientRegListBean;
import com.brilelia.patient.http.OKGoCallback;
import com.brilelia.patient.http.OKGoHelper;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.FormatUtils;
import com.brilelia.patient.utils.ToastUtils;
import com.brilelia.patient.utils.UserManager;
import com.brilelia.patient.widget.CommonView;
import com.brilelia.patient.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreatListActivity extends BaseActivity {
    /**
     * Full-screen state view used only while the first page is loading: data error, empty result
     * or network failure, with a retry action.
     */
    private CommonView common_view;
    private SmartRefreshLayout refresh_layout;
    private RecyclerView rv_data;
    private TreatListAdapter mAdapter;
    /**
     * Paging begins at page 1, and this value also marks that nothing has been shown yet.
     */
    private final int START_PAGE = 1;
    /**
     * Next page to request; it moves on only after a non-empty page arrives, so a failed or empty
     * request is retried with the same number.
     */
    private int mCurrentPage = START_PAGE;

    @Override
    public int layoutResID() {
        return R.layout.activity_treat_list;
    }

    @Override
    public void init(Bundle savedInstanceStance) {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        common_view = findViewById(R.id.common_view);
        // An empty click listener makes the view clickable, so taps on it are consumed instead of
        // reaching the list underneath.
        common_view.setOnClickListener(v -> {
        });
        common_view.setActionListener(new CommonView.ActionListener() {
            @Override
            public void onRefreshButtonClicked(CommonView.PAGE_TYPE pageType) {
                // Retry asks for mCurrentPage again, which is still the first page because the
                // counter only advances once data arrives.
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                getServerData();
            }
        });
        refresh_layout = findViewById(R.id.refresh_layout);
        refreshSetting(refresh_layout);
        // Only load-more is enabled, so there is no pull-down reload from page one on this screen.
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getServerData();
            }
        });
        rv_data = findViewById(R.id.rv_data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getThis());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_data.setLayoutManager(linearLayoutManager);
        mAdapter = new TreatListAdapter(getThis(), new ArrayList<>());
        rv_data.setAdapter(mAdapter);
        getServerData();
    }

    private void getServerData() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", String.valueOf(mCurrentPage));
        params.put("pageSize", "10");
        params.put("regState", "ALL");
        params.put("doctorId", "ALL");
        params.put("patientId", UserManager.getInstance().getPatientID());
        String url = "https://server.example:8020/api/app/patientreg/queryPatientRegListByPages";
        OKGoHelper.getInstance().post(url, params, PatientRegListBean.class, new OKGoCallback<PatientRegListBean>() {
            @Override
            public void onStart() {
                // Only the first page shows the blocking dialog; later pages rely on the layout's
                // load-more footer.
                if (mCurrentPage == START_PAGE) {
                    LoadingDialog.getInstance().showLoadingDialog(getThis());
                }
            }

            @Override
            public void onSuccess(PatientRegListBean resultBean) {
                refresh_layout.finishLoadMore();
                // mCurrentPage still being START_PAGE means no rows are shown yet, so the outcome
                // goes to the full-screen state view rather than to a toast.
                if (mCurrentPage == START_PAGE) {
                    if (resultBean == null) {
                        common_view.show(CommonView.PAGE_TYPE.DATA_ERROR);
                    } else {
                        if (resultBean.value == null || resultBean.value.isEmpty()) {
                            common_view.show(CommonView.PAGE_TYPE.NO_DATA);
                        } else {
                            common_view.setVisibility(View.GONE);
                            // The counter moves past the page just shown, so the next load-more
                            // asks for page 2.
                            mCurrentPage++;
                            mAdapter.setData(resultBean.value);
                        }
                    }
                } else {
                    // The state view is hidden on every later page, whatever the result.
                    common_view.setVisibility(View.GONE);
                    if (resultBean == null) {
                        ToastUtils.showToast(getThis(), "获取数据失败，请重试");
                    } else {
                        if (resultBean.value == null || resultBean.value.isEmpty()) {
                            ToastUtils.showToast(getThis(), "暂无更多数据");
                            // An empty later page turns load-more off and leaves mCurrentPage
                            // where it was.
                            refresh_layout.setEnableLoadMore(false);
                        } else {
                            mCurrentPage++;
                            mAdapter.addData(resultBean.value);
                        }
                    }
                }
                if (resultBean != null) {
                    // pages is compared with the next page number. With pages = 3, loading pages
                    // 1, 2 and 3 leaves mCurrentPage at 4, and 3 < 4 ends paging. With pages = 1,
                    // paging ends right after the first load, when mCurrentPage is 2.
                    if (resultBean.pages < mCurrentPage) {
                        refresh_layout.setEnableLoadMore(false);
                    }
                }
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                // A first-page failure replaces the screen with the network-error state and its
                // retry; later failures only toast and keep the rows already shown.
                if (mCurrentPage == START_PAGE) {
                    common_view.show(CommonView.PAGE_TYPE.NET_ERROR);
                } else {
                    ToastUtils.showToast(getThis(), "获取数据失败，请检查网络后重试");
                }
            }

            @Override
            public void onComplete() {
                // The footer is finished again here and the dialog closed, which covers the fail
                // path, since onFail does neither itself.
                refresh_layout.finishLoadMore();
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }

    /**
     * Posts the new state for one registration; position is the row index captured at bind time,
     * and the size check skips the patch when the held list is shorter than position + 1.
     */
    private void updatePatientRegState(int state, String regId, int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("regId", regId);
        params.put("regState", state);
        String url = "https://server.example:8020/api/app/patientreg/updatePatientRegState";
        OKGoHelper.getInstance().post(url, params, CustomBean.class, new OKGoCallback<CustomBean>() {
            @Override
            public void onStart() {
                LoadingDialog.getInstance().showLoadingDialog(getThis());
            }

            @Override
            public void onSuccess(CustomBean resultBean) {
                // Only a body whose value is 1 counts as success; a null body or any other value
                // toasts and leaves the row untouched.
                if (resultBean != null && resultBean.value == 1) {
                    if (mAdapter != null && mAdapter.mDataList != null && mAdapter.mDataList.size() > position) {
                        // The int state is stored as its decimal string, the same form the binder
                        // compares against "0" and "2", and only this row is redrawn.
                        mAdapter.mDataList.get(position).regState=String.valueOf(state);
                        mAdapter.notifyItemChanged(position);
                    }
                } else {
                    ToastUtils.showToast(getThis(), "提交失败，请重新提交");
                }
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                ToastUtils.showToast(getThis(), "提交失败，请重新提交");
            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }

    public class TreatListAdapter extends RecyclerView.Adapter<TreatListAdapter.ViewHolder> {
        public Context context;
        public List<PatientRegListBean.ValueDTO> mDataList;

        public TreatListAdapter(Context context, List<PatientRegListBean.ValueDTO> mDataList) {
            this.mDataList = mDataList;
            this.context = context;
        }

        @NonNull
        @Override
        public TreatListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TreatListAdapter.ViewHolder(View.inflate(context, R.layout.item_treat_advise, null));
        }

        @Override
        public void onBindViewHolder(@NonNull TreatListAdapter.ViewHolder holder, int position) {
            PatientRegListBean.ValueDTO data =
                    mDataList.get(position);
            // The material-detail button is active only when sellCount is above zero; it then
            // opens MaterialDetailActivity with this row's regId under "reg_id".
            if(data.sellCount>0){
                holder.tv_material_detail.setBackgroundResource(R.drawable.selector_btn_common_clickable);
                holder.tv_material_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (FastClickUtils.isFastClick()) {
                            return;
                        }
                        Intent intent=new Intent(getThis(),MaterialDetailActivity.class);
                        intent.putExtra("reg_id",data.regId);
                        startActivity(intent);
                    }
                });
            }else {
                holder.tv_material_detail.setBackgroundResource(R.drawable.bg_btn_common_disable_gray);
                // recycled holders may still carry a listener from another item
                holder.tv_material_detail.setOnClickListener(null);
            }
            // A null or empty diagnosis name falls back to a fixed placeholder after the label
            // prefix.
            holder.tv_first.setText("诊断:"+(TextUtils.isEmpty(data.diagnosisName)?"无":data.diagnosisName));
            // regDate is rendered by FormatUtils with a year-month-day hour:minute pattern.
            holder.tv_time.setText("时间:"+ FormatUtils.getFormatTime(data.regDate,"yyyy-MM-dd HH:mm"));
            holder.tv_project.setText(data.productName);
            holder.tv_position.setText(data.planName);
            holder.tv_times.setText(data.treatmentName);
            holder.tv_doctor_name.setText("医生:"+data.doctorName);
            // State "0" shows the accept and refuse buttons, state "2" shows a status text in
            // their place, and any other state hides the whole status bar. The first two branches
            // set every child's visibility, so recycled holders do not keep the wrong buttons.
            if("0".equals(data.regState)){
                holder.ll_status.setVisibility(View.VISIBLE);
                holder.tv_status.setVisibility(View.GONE);
                holder.tv_accept.setVisibility(View.VISIBLE);
                holder.tv_refuse.setVisibility(View.VISIBLE);
            }else if("2".equals(data.regState)){
                holder.ll_status.setVisibility(View.VISIBLE);
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setText("已拒绝");
                holder.tv_accept.setVisibility(View.GONE);
                holder.tv_refuse.setVisibility(View.GONE);
            }else {
                holder.ll_status.setVisibility(View.GONE);
            }

            // These listeners are attached on every bind, even when the buttons are hidden; each
            // sends this row's regId and its bind-time position.
            holder.tv_refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    updatePatientRegState(Constants.REFUSE,data.regId,position);
                }
            });
            holder.tv_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    updatePatientRegState(Constants.ACCEPT,data.regId,position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        /**
         * Replaces the held list reference; only the first page comes through here.
         */
        public void setData(List<PatientRegListBean.ValueDTO> mData) {
            mDataList = mData;
            notifyDataSetChanged();
        }

        /**
         * Appends a later page to the held list, which is the same list passed to setData, then
         * redraws every row.
         */
        public void addData(List<PatientRegListBean.ValueDTO> mData) {
            if (mDataList == null) {
                mDataList = new ArrayList<>();
            }
            mDataList.addAll(mData);
            notifyDataSetChanged();
        }

        public List<PatientRegListBean.ValueDTO> getData() {
            return mDataList;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_material_detail;
            public TextView tv_first;
            public TextView tv_time;
            public TextView tv_project;
            public TextView tv_position;
            public TextView tv_times;
            public TextView tv_doctor_name;
            public LinearLayout ll_status;
            public TextView tv_status;
            public TextView tv_refuse;
            public TextView tv_accept;

            public ViewHolder(View contentView) {
                super(contentView);
                tv_material_detail = contentView.findViewById(R.id.tv_material_detail);
                tv_first = contentView.findViewById(R.id.tv_first);
                tv_time = contentView.findViewById(R.id.tv_time);
                tv_project = contentView.findViewById(R.id.tv_project);
                tv_position = contentView.findViewById(R.id.tv_position);
                tv_times = contentView.findViewById(R.id.tv_times);
                tv_doctor_name = contentView.findViewById(R.id.tv_doctor_name);
                ll_status = contentView.findViewById(R.id.ll_status);
                tv_status = contentView.findViewById(R.id.tv_status);
                tv_refuse = contentView.findViewById(R.id.tv_refuse);
                tv_accept = contentView.findViewById(R.id.tv_accept);
            }
        }
    }

}
