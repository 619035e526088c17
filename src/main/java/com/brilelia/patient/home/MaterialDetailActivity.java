/*
 * Pages through sold items (name, specification, quantity, time) for the reg_id passed in the
 * intent. getServerData requests page mCurrentPage with 10 items. The first page replaces the
 * adapter list and drives the CommonView overlay, while later pages append and report problems by
 * toast. mCurrentPage advances only after a non-empty page, so a failed load retries the same
 * page. Pull-to-refresh is off; load-more and the overlay's refresh button call getServerData
 * again. Load-more is switched off once the server's page count is passed or an empty page
 * arrives.
 */
package com.brilelia.patient.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.bean.MaterialDetailBean;
import com.brilelia.patient.http.OKGoCallback;
import com.brilelia.patient.http.OKGoHelper;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.FormatUtils;
import com.brilelia.patient.utils.ToastUtils;
import com.brilelia.patient.widget.CommonView;
import com.brilelia.patient.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialDetailActivity extends BaseActivity {

    /**
     * Pages count from 1; mCurrentPage always holds the next page to request.
     */
    private final int START_PAGE = 1;
    private int mCurrentPage = START_PAGE;
    private CommonView common_view;
    private SmartRefreshLayout refresh_layout;
    private RecyclerView rv_data;

    private MaterialDetailAdapter mAdapter;
    private String mRegId;

    @Override
    public void init(Bundle savedInstanceState) {
        mRegId = getIntent().getStringExtra("reg_id");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        common_view = findViewById(R.id.common_view);
        // Makes the overlay consume touches so the list beneath cannot be scrolled or tapped.
        common_view.setOnClickListener(v -> {});
        common_view.setActionListener(new CommonView.ActionListener() {
            @Override
            public void onRefreshButtonClicked(CommonView.PAGE_TYPE pageType) {
                if(FastClickUtils.isFastClick()){ return; }
                // The overlay appears only while the first page has not loaded, so mCurrentPage is
                // still START_PAGE and the retry requests page 1.
                getServerData();
            }
        });

        refresh_layout = findViewById(R.id.refresh_layout);
        refreshSetting(refresh_layout);
        // Only loading more at the bottom is allowed; pulling down does nothing.
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getServerData();
            }
        });

        rv_data = findViewById(R.id.rv_data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getThis());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_data.setLayoutManager(linearLayoutManager);
        mAdapter = new MaterialDetailAdapter(getThis(), new ArrayList<>());
        rv_data.setAdapter(mAdapter);
        getServerData();
    }

    private void getServerData(){
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", String.valueOf(mCurrentPage));
        params.put("pageSize", "10");
        params.put("sellId", "ALL");
        params.put("skuId", "ALL");
        params.put("regId", mRegId);

        OKGoHelper.getInstance().post("https://api.clinic-service.example:8020/api/app/sell/querySellInfoByPages", params, MaterialDetailBean.class, new OKGoCallback<MaterialDetailBean>() {
            @Override
            public void onStart() {
                // The blocking dialog is shown only for the first page; later pages use the
                // refresh layout's load-more state instead.
                if(mCurrentPage == START_PAGE){
                    LoadingDialog.getInstance().showLoadingDialog(getThis());
                }
            }

            @Override
            public void onSuccess(MaterialDetailBean listBean) {
                refresh_layout.finishLoadMore();
                if(mCurrentPage == START_PAGE){ //首页
                    if(listBean == null){
                        common_view.show(CommonView.PAGE_TYPE.DATA_ERROR);
                    }else if(listBean.value == null || listBean.value.isEmpty()){
                        common_view.show(CommonView.PAGE_TYPE.NO_DATA);
                    }else{
                        common_view.setVisibility(View.GONE);
                        // Page 1 loaded, so mCurrentPage becomes 2 and the next load-more asks for
                        // page 2.
                        mCurrentPage++;
                        mAdapter.setData(listBean.value);
                    }
                }else{
                    common_view.setVisibility(View.GONE);
                    if(listBean == null){
                        ToastUtils.showToast(getThis(), "获取数据失败，请重试");
                    }else if(listBean.value == null || listBean.value.isEmpty()){
                        ToastUtils.showToast(getThis(), "暂无更多数据");
                        // An empty later page means the end, so further load-more is turned off.
                        refresh_layout.setEnableLoadMore(false);
                    }else{
                        mCurrentPage++;
                        mAdapter.addData(listBean.value);
                    }
                }
                // 判断是否能加载更多数据
                if(listBean != null){
                    // pages is the server's total. After page 3 of 3 loads, mCurrentPage is 4 and
                    // 3 < 4 disables load-more. An empty first page leaves mCurrentPage at 1, so
                    // pages 0 also disables it.
                    if(listBean.pages < mCurrentPage){
                        refresh_layout.setEnableLoadMore(false);
                    }
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                // The page number is unchanged here, so the next load-more or refresh asks for the
                // same page.
                if(mCurrentPage == START_PAGE) {
                    common_view.show(CommonView.PAGE_TYPE.NET_ERROR);
                }else{
                    ToastUtils.showToast(getThis(), "获取数据失败，请检查网络后重试");
                }
            }

            @Override
            public void onComplete() {
                // The fail handler does not end the load-more state itself, so it is ended here
                // along with the dialog.
                refresh_layout.finishLoadMore();
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }

    /**
     * Shows one row per sold item with labelled name, specification, quantity and time.
     */
    public class MaterialDetailAdapter extends RecyclerView.Adapter<MaterialDetailAdapter.ViewHolder> {
        public List<MaterialDetailBean.ValueDTO> mDataList; //数据
        public Context context;

        public MaterialDetailAdapter(Context context, List<MaterialDetailBean.ValueDTO> datas) {
            this.mDataList = datas;
            this.context = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = View.inflate(context, R.layout.item_material_detail, null);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            MaterialDetailBean.ValueDTO bean = mDataList.get(position);
            holder.tv_name.setText("商品名称: " + bean.commodityName);
            holder.tv_scale.setText("商品规格: " + bean.specification);
            // Count and unit are joined without a space: count 2 with unit 盒 shows "数量: 2盒".
            holder.tv_count.setText("数量: " + bean.count + bean.saleUnit);
            // updateTime is formatted by FormatUtils with the pattern yyyy-MM-dd HH:mm.
            holder.tv_time.setText("操作时间: " + FormatUtils.getFormatTime(bean.updateTime, "yyyy-MM-dd HH:mm"));
        }

        @Override
        public int getItemCount() {
            if(mDataList == null){
                return 0;
            }
            return mDataList.size();
        }

        /**
         * Holds the first page's list itself, so addData later appends into that same list object.
         */
        public void setData(List<MaterialDetailBean.ValueDTO> data){
            mDataList = data;
            notifyDataSetChanged();
        }

        public void addData(List<MaterialDetailBean.ValueDTO> data){
            // A null list is replaced with an empty one before appending, so addData never adds
            // into null.
            if(mDataList == null){
                mDataList = new ArrayList<>();
            }
            mDataList.addAll(data);
            notifyDataSetChanged();
        }

        public List<MaterialDetailBean.ValueDTO> getData(){
            return mDataList;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_name;
            public TextView tv_scale; //规格
            public TextView tv_count; //数量
            public TextView tv_time; //时间

            public ViewHolder(View itemView) {
                super(itemView);
                tv_name =  itemView.findViewById(R.id.tv_name);
                tv_scale = itemView.findViewById(R.id.tv_scale);
                tv_count = itemView.findViewById(R.id.tv_count);
                tv_time = itemView.findViewById(R.id.tv_time);
            }
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_material_detail;
    }
}
