/*
 * Shows a paged list of dealer branches filtered by province, city and district, optionally preset
 * from a location passed in the intent. The three selector rows open DictionaryDialog pickers.
 * Each choice clears the list, writes the level ids mProvince, mCity and mDist and rebuilds the
 * next level's list, and only "all" choices or a district choice query at once. getServerData
 * posts the filters with mCurrentPage, and its callback either fills the list through
 * DealerResultAdapter or shows an error or empty state on common_view. Load-more on refresh_layout
 * fetches the next page with the same filters, and only the reply to the newest request, tracked
 * by mLastParams, changes the screen.
 */
package com.brilelia.patient.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.bean.DealerBean;
import com.brilelia.patient.bean.DictionaryInfoBean;
import com.brilelia.patient.http.OKGoCallback;
import com.brilelia.patient.http.OKGoHelper;
import com.brilelia.patient.utils.DictionaryManager;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.PermissionsUtils;
import com.brilelia.patient.utils.ToastUtils;
import com.brilelia.patient.widget.CommonView;
import com.brilelia.patient.widget.DictionaryDialog;
import com.brilelia.patient.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DealerActivity extends BaseActivity {
    private CommonView common_view;
    private SmartRefreshLayout refresh_layout;
    private RecyclerView rv_data;

    /**
     * Page numbers sent to the server start at 1; mCurrentPage is the next page to request and
     * only advances when a page comes back with rows.
     */
    private final int START_PAGE = 1;
    private int mCurrentPage = START_PAGE;

    private TextView tv_province, tv_city, tv_dist;
    private RelativeLayout rl_province, rl_city, rl_dist;
    /**
     * Option lists for the three pickers; a null city or district list makes that picker ignore
     * taps until a higher level is chosen.
     */
    private List<DictionaryInfoBean> mProvinceList;
    private List<DictionaryInfoBean> mCityList;
    private List<DictionaryInfoBean> mDistList;
    /**
     * Level ids sent as level1 to level3; "ALL" is also the id that every placeholder entry from
     * getDictionaryInfoBean carries.
     */
    private String mProvince = "ALL";
    private String mCity = "ALL";
    private String mDist = "ALL";
    private DealerResultAdapter mAdapter;
    private DictionaryInfoBean mLocationData;
    /** The parameters of the newest request; replies to any older request are dropped. */
    private Map<String, Object> mLastParams;

    @Override
    public int layoutResID() {
        return R.layout.activity_dealer;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());

        tv_province = findViewById(R.id.tv_province);
        tv_city = findViewById(R.id.tv_city);
        tv_dist = findViewById(R.id.tv_dist);
        rl_province = findViewById(R.id.rl_province);
        rl_city = findViewById(R.id.rl_city);
        rl_dist = findViewById(R.id.rl_dist);

        common_view = findViewById(R.id.common_view);
        // Swallow clicks so they don't reach views underneath
        common_view.setOnClickListener(v -> {
        });
        common_view.setActionListener(new CommonView.ActionListener() {
            @Override
            public void onRefreshButtonClicked(CommonView.PAGE_TYPE currentPageType) {
                // Retries with the current page and filters, so after a failed first page it asks
                // for page 1 again.
                if (FastClickUtils.isFastClick()) return;
                getServerData();
            }
        });

        refresh_layout = findViewById(R.id.refresh_layout);
        refreshSetting(refresh_layout);
        // Pull-to-refresh is off; page 1 is reloaded only by a new filter choice or by the retry
        // button on common_view.
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses mCurrentPage as left by the last reply with rows, so a failed load-more
                // asks for the same page again.
                getServerData();
            }
        });

        rv_data = findViewById(R.id.rv_data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getThis());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_data.setLayoutManager(layoutManager);
        // Starts with an empty list; rows arrive through setData and addData from the request
        // callback.
        mAdapter = new DealerResultAdapter(getThis(), new ArrayList<>());
        rv_data.setAdapter(mAdapter);

        rl_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick()) return;
                if (mProvinceList == null || mProvinceList.isEmpty()) {
                    ToastUtils.showToast(getThis(), "请获取省份信息");
                    return;
                }
                new DictionaryDialog(getThis())
                        .setCancelableOutside(true)
                        .setAutoDismiss(true)
                        .setTitle("请选择省份")
                        .setData(mProvinceList)
                        .setOnItemSelectedListener(new DictionaryDialog.ItemSelectedListener() {
                            @Override
                            public void onItemClicked(DictionaryDialog dialog, DictionaryInfoBean bean, int position) {
                                if (FastClickUtils.isFastClick()) return;
                                // Every pick clears the shown rows and rewinds to page 1 before
                                // deciding whether to fetch.
                                resetData();
                                // The placeholder is recognised by its label: choosing all
                                // provinces sets every level to "ALL" and queries at once, and
                                // drops the lower lists so their pickers stay shut.
                                if ("所有省".equals(bean.dicName)) {
                                    tv_province.setText(bean.dicName);
                                    tv_city.setText("所有市");
                                    tv_dist.setText("所有区");
                                    mProvince = getDictionaryInfoBean(1).dicId;
                                    mCity = getDictionaryInfoBean(1).dicId;
                                    mDist = getDictionaryInfoBean(1).dicId;
                                    mCityList = null;
                                    mDistList = null;
                                    getServerData();
                                } else {
                                    tv_province.setText(bean.dicName);
                                    mProvince = bean.dicId;
                                    tv_city.setText("请选择城市");
                                    mCity = "ALL";
                                    tv_dist.setText("请选择区/县");
                                    mDist = "ALL";
                                    mDistList = null;
                                    mCityList = new ArrayList<>();
                                    mCityList.add(getDictionaryInfoBean(2));
                                    mCityList.addAll(DictionaryManager.getInstance().getCityList(bean));
                                }
                            }
                        })
                        .show();
            }
        });
        rl_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick()) return;
                // Does nothing until a province has been chosen, either by the user or from the
                // intent's location.
                if (mCityList == null || mCityList.isEmpty()) return;
                new DictionaryDialog(getThis())
                        .setCancelableOutside(true)
                        .setAutoDismiss(true)
                        .setTitle("请选择城市")
                        .setData(mCityList)
                        .setOnItemSelectedListener(new DictionaryDialog.ItemSelectedListener() {
                            @Override
                            public void onItemClicked(DictionaryDialog dialog, DictionaryInfoBean bean, int position) {
                                if (FastClickUtils.isFastClick()) return;
                                resetData();
                                // Choosing all cities keeps the province, leaves both city and
                                // district as "ALL" and queries at once; the district picker is
                                // shut by clearing its list.
                                if ("所有市".equals(bean.dicName)) {
                                    tv_city.setText(bean.dicName);
                                    mCity = bean.dicId;
                                    tv_dist.setText("所有区");
                                    mDist = bean.dicId;
                                    mCity = getDictionaryInfoBean(2).dicId;
                                    mDist = getDictionaryInfoBean(2).dicId;
                                    mDistList = null;
                                    getServerData();
                                } else {
                                    tv_city.setText(bean.dicName);
                                    mCity = bean.dicId;
                                    tv_dist.setText("请选择区/县");
                                    mDist = "ALL";
                                    mDistList = new ArrayList<>();
                                    mDistList.add(getDictionaryInfoBean(3));
                                    mDistList.addAll(DictionaryManager.getInstance().getDistList(bean));
                                }
                            }
                        })
                        .show();
            }
        });
        rl_dist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick()) return;
                if (mDistList == null || mDistList.isEmpty()) return;
                new DictionaryDialog(getThis())
                        .setCancelableOutside(true)
                        .setAutoDismiss(true)
                        .setTitle("请选择区/县")
                        .setData(mDistList)
                        .setOnItemSelectedListener(new DictionaryDialog.ItemSelectedListener() {
                            @Override
                            public void onItemClicked(DictionaryDialog dialog, DictionaryInfoBean bean, int position) {
                                if (FastClickUtils.isFastClick()) return;
                                // District is the last level, so any pick, the placeholder
                                // included, queries straight away with the levels above left as
                                // chosen.
                                resetData();
                                tv_dist.setText(bean.dicName);
                                mDist = bean.dicId;
                                mCurrentPage = START_PAGE;
                                getServerData();
                            }
                        })
                        .show();
            }
        });

        // The province list is built once; its leading placeholder lets the user drop the province
        // filter.
        mProvinceList = new ArrayList<>();
        mProvinceList.add(getDictionaryInfoBean(1));
        mProvinceList.addAll(DictionaryManager.getInstance().getProvinceList());

        // A location passed in the intent presets its city: memo1 is used as the province id and
        // dicId as the city id, with district left as "ALL".
        mLocationData = (DictionaryInfoBean) getIntent().getSerializableExtra("location_data");
        if (mLocationData != null) {
            mProvince = mLocationData.memo1;
            mCity = mLocationData.dicId;
            mDist = "ALL";
            DictionaryInfoBean provinceData = DictionaryManager.getInstance().getProvince(mLocationData);
            // Labels, lower lists and the first query are set up only when the province can be
            // found; otherwise the filter fields are set but nothing is fetched until the user
            // picks.
            if (provinceData != null) {
                tv_province.setText(provinceData.dicName);
                tv_city.setText(mLocationData.dicName);
                tv_dist.setText("所有区");
                mCityList = new ArrayList<>();
                mCityList.add(getDictionaryInfoBean(2));
                mCityList.addAll(DictionaryManager.getInstance().getCityList(provinceData));
                mDistList = new ArrayList<>();
                mDistList.add(getDictionaryInfoBean(3));
                mDistList.addAll(DictionaryManager.getInstance().getDistList(mLocationData));
                getServerData();
            }
        }
    }

    /**
     * Builds the "all" entry placed at the head of each picker list; types 1, 2 and 3 give the
     * province, city and district labels, any other type leaves dicName unassigned, and dicId is
     * "ALL" in every case.
     */
    private DictionaryInfoBean getDictionaryInfoBean(int type) {
        DictionaryInfoBean bean = new DictionaryInfoBean();
        bean.dicId = "ALL";
        switch (type) {
            case 1:
                bean.dicName = "所有省";
                break;
            case 2:
                bean.dicName = "所有市";
                break;
            case 3:
                bean.dicName = "所有区";
                break;
        }
        return bean;
    }

    /**
     * Load-more is re-enabled because an earlier query may have turned it off on its last page;
     * the adapter gets a fresh empty list so no rows of the old filter remain.
     */
    private void resetData() {
        refresh_layout.setEnableLoadMore(true);
        mCurrentPage = START_PAGE;
        mAdapter.setData(new ArrayList<>());
    }

    private void getServerData() {
        Map<String, Object> paramsMap = new HashMap<>();
        // Page number and size are sent as strings, with the page size fixed at 10 rows.
        paramsMap.put("pageNum", String.valueOf(mCurrentPage));
        paramsMap.put("pageSize", "10");
        paramsMap.put("level3", mDist);
        paramsMap.put("level2", mCity);
        paramsMap.put("level1", mProvince);
        // Stored before posting so the callbacks can compare it by identity with the map they
        // captured; a newer call replaces it, and the older callbacks then return early.
        mLastParams = paramsMap;
        OKGoHelper.getInstance().post("https://api.example:8020/api/app/dealerbranch/queryDealerBranchByPages", paramsMap, DealerBean.class, new OKGoCallback<DealerBean>() {
            @Override
            public void onStart() {
                // The loading dialog appears only for a first page; load-more shows none.
                if (mCurrentPage == START_PAGE) {
                    LoadingDialog.getInstance().showLoadingDialog(getThis());
                }
            }

            @Override
            public void onSuccess(DealerBean bean) {
                // Stops the load-more indicator before the stale-reply check, so it stops even
                // when the reply is discarded.
                refresh_layout.finishLoadMore();
                if (paramsMap != mLastParams) return;
                // A first page drives common_view: a null bean shows the data-error state, rows
                // hide the overlay and replace the list, and an empty list shows the no-data
                // state.
                if (mCurrentPage == START_PAGE) {
                    if (bean == null) {
                        common_view.show(CommonView.PAGE_TYPE.DATA_ERROR);
                    } else if (bean.value != null && !bean.value.isEmpty()) {
                        common_view.setVisibility(View.GONE);
                        mCurrentPage++;
                        mAdapter.setData(bean.value);
                    } else {
                        common_view.show(CommonView.PAGE_TYPE.NO_DATA);
                    }
                } else {
                    common_view.setVisibility(View.GONE);
                    if (bean == null) {
                        ToastUtils.showToast(getThis(), "获取数据失败，请重试");
                    } else if (bean.value != null && !bean.value.isEmpty()) {
                        mCurrentPage++;
                        mAdapter.addData(bean.value);
                    } else {
                        ToastUtils.showToast(getThis(), "暂无更多数据");
                        refresh_layout.setEnableLoadMore(false);
                    }
                }
                // Turns load-more off once the next page would pass the server's page count; with
                // pages 3, loading page 3 moves mCurrentPage to 4 and 3 < 4 stops further
                // requests, and an empty first page with pages 0 stops it since 0 < 1.
                if (bean != null) {
                    if (bean.pages < mCurrentPage) refresh_layout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onFail(String code, String msg) {
                // A stale failure is ignored; for the current request a first page shows the
                // network-error state with its retry button, while later pages only show a toast.
                if (paramsMap != mLastParams) return;
                if (mCurrentPage == START_PAGE) {
                    common_view.show(CommonView.PAGE_TYPE.NET_ERROR);
                } else {
                    ToastUtils.showToast(getThis(), "获取数据失败，请检查网络后重试");
                }
            }

            @Override
            public void onComplete() {
                // Unlike onSuccess and onFail this has no stale-reply check, so it closes the
                // dialog and stops the indicator whichever request finishes.
                refresh_layout.finishLoadMore();
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }

    /**
     * Keeps the list it is given rather than a copy, so setData and addData change the very list
     * shown, which after setData is the reply's own value list; being an inner class, it reaches
     * the activity through getThis().
     */
    public class DealerResultAdapter extends RecyclerView.Adapter<DealerResultAdapter.ViewHolder> {
        public Context context;
        public List<DealerBean.ValueDTO> mDataList;

        public DealerResultAdapter(Context context, List<DealerBean.ValueDTO> data) {
            this.mDataList = data;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so layout attributes on the item's root are not applied
            // and the layout manager's defaults are used.
            return new ViewHolder(View.inflate(context, R.layout.item_dealer_info, null));
        }

        @Override
        public int getItemCount() {
            // Treats a null list as empty, so setData(null) leaves a count of zero.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            DealerBean.ValueDTO valueDTO = mDataList.get(position);
            DealerBean.ValueDTO.DealerBranchModelDTO branchModelDTO = valueDTO.dealerBranchModel;
            DealerBean.ValueDTO.DealerModelDTO dealerModelDTO = valueDTO.dealerModel;
            // Rows missing either model are hidden, so a recycled holder shows nothing of the
            // dealer it showed before.
            holder.itemView.setVisibility(branchModelDTO == null || dealerModelDTO == null ? View.GONE : View.VISIBLE);
            if (branchModelDTO == null || dealerModelDTO == null) return;
            holder.tv_branch_name.setText("网点名称:" + branchModelDTO.branchName);
            holder.tv_branch_tel.setText("网点电话:" + branchModelDTO.telephone);
            holder.tv_branch_address.setText("网点地址:" + branchModelDTO.address);
            holder.tv_dealer_name.setText("经销商名称:" + dealerModelDTO.dealerName);
            holder.tv_dealer_tel.setText("经销商电话:" + dealerModelDTO.telephone);
            // Listeners are set again on every bind so a recycled holder dials the numbers of the
            // row it now shows.
            holder.iv_location_tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtils.isFastClick()) return;
                    // Dials the branch telephone captured when this row was bound, through
                    // PermissionsUtils with the activity.
                    PermissionsUtils.getInstance().callPhone(getThis(), branchModelDTO.telephone);
                }
            });
            holder.iv_dealer_tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtils.isFastClick()) return;
                    PermissionsUtils.getInstance().callPhone(getThis(), dealerModelDTO.telephone);
                }
            });
            // Ties the load to the activity's lifecycle and center-crops the branch photo; a new
            // load into the same view replaces the one started for its previous row.
            Glide.with(getThis()).load(branchModelDTO.photo).transform(new CenterCrop()).into(holder.iv_dealer);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_branch_name, tv_branch_tel, tv_branch_address;
            public ImageView iv_location_tel;
            public ImageView iv_dealer_tel;
            public ImageView iv_dealer;
            public TextView tv_dealer_name, tv_dealer_tel;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_branch_name = itemView.findViewById(R.id.tv_branch_name);
                tv_branch_tel = itemView.findViewById(R.id.tv_branch_tel);
                tv_branch_address = itemView.findViewById(R.id.tv_branch_address);
                iv_location_tel = itemView.findViewById(R.id.iv_location_tel);
                iv_dealer_tel = itemView.findViewById(R.id.iv_dealer_tel);
                iv_dealer = itemView.findViewById(R.id.iv_dealer);
                tv_dealer_name = itemView.findViewById(R.id.tv_dealer_name);
                tv_dealer_tel = itemView.findViewById(R.id.tv_dealer_tel);
            }
        }

        /**
         * Replaces the list reference and redraws all rows, so the caller's list becomes the
         * adapter's storage.
         */
        public void setData(List<DealerBean.ValueDTO> data) {
            mDataList = data;
            notifyDataSetChanged();
        }

        public void addData(List<DealerBean.ValueDTO> data) {
            // Creates storage on demand so appending after setData(null) works; all rows are
            // redrawn, not only the new range.
            if (mDataList == null) mDataList = new ArrayList<>();
            mDataList.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Returns the live list, not a copy.
         */
        public List<DealerBean.ValueDTO> getData() {
            return mDataList;
        }
    }
}
