/*
 * Shows a two-column region picker and returns the chosen region to the caller as a
 * DictionaryInfoBean under the extra "location_data" with RESULT_OK. The province column is filled
 * once from DictionaryManager. Tapping a province highlights it and refills the city column with
 * that province's cities. Tapping a city, or the current-location label, returns that entry and
 * finishes. In parallel, init points the application-wide location client at this screen's
 * listener and starts a fix once location permission is granted; the fix is matched to a
 * dictionary city that backs the label. mLastClickedProvince holds the single highlighted province
 * between taps, and finish clears it again.
 */
package com.brilelia.patient.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.brilelia.patient.MApplication;
import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.bean.DictionaryInfoBean;
import com.brilelia.patient.utils.DictionaryManager;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.LogUtils;
import com.brilelia.patient.utils.PermissionsUtils;
import com.brilelia.patient.utils.UIUtils;
import com.brilelia.patient.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectLocationActivity extends BaseActivity {
    /**
     * Shows the located city's name, or a fixed fallback label when the fix matches no dictionary
     * city; tapping it returns mLocationCity.
     */
    private TextView tv_now_city;
    private RecyclerView rv_province;
    private RecyclerView rv_city;
    private ProvinceAdapter mProvinceAdapter;
    private CityAdapter mCityAdapter;
    /**
     * Province rows as returned by DictionaryManager; setData keeps this same list reference
     * rather than a copy.
     */
    private List<DictionaryInfoBean> mProvinceList;
    private List<DictionaryInfoBean> mCityList;
    /**
     * Dictionary entry matched to the latest successful location fix; it stays null until one
     * arrives, or when no city matches.
     */
    private DictionaryInfoBean mLocationCity;
    /**
     * The one province whose isSelected flag is currently true; null until the first province tap.
     */
    private DictionaryInfoBean mLastClickedProvince;
    @Override
    public int layoutResID() {
        return R.layout.activity_select_location;
    }

    @Override
    public void init(Bundle savedInstanceStance) {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tv_now_city = findViewById(R.id.tv_now_city);
        tv_now_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that FastClickUtils reports as too quick return here, so the result is not
                // set and finish is not called again for them.
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                // If no fix has resolved yet, mLocationCity is null and the result carries a null
                // location_data extra.
                Intent intent=new Intent();
                intent.putExtra("location_data",mLocationCity);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        rv_province = findViewById(R.id.rv_province);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getThis());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_province.setLayoutManager(linearLayoutManager);
        // Both adapters start on an empty list so the columns exist before any data arrives; the
        // province list is swapped in below, and the city list only on the first province tap.
        mProvinceAdapter = new ProvinceAdapter(getThis(), new ArrayList<>());
        rv_province.setAdapter(mProvinceAdapter);

        rv_city = findViewById(R.id.rv_city);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getThis());
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        rv_city.setLayoutManager(linearLayoutManager2);
        mCityAdapter = new CityAdapter(getThis(), new ArrayList<>());
        rv_city.setAdapter(mCityAdapter);

        mProvinceList=DictionaryManager.getInstance().getProvinceList();
        mProvinceAdapter.setData(mProvinceList);

        // The listener goes on the client owned by MApplication, so fixes from the start call
        // below are delivered to this screen's label.
        MApplication.getInstance().mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The dialog shown when the fix was requested is closed on every callback, whether
                // the fix succeeded or not.
                LoadingDialog.getInstance().closeDialog();
                if (aMapLocation != null) {
                    // An error code of 0 means the fix succeeded; any other code is only logged,
                    // and the label keeps its previous text.
                    if (aMapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        mLocationCity= DictionaryManager.getInstance().getCity(aMapLocation.getAdCode().trim(),aMapLocation.getCity().trim());
                        tv_now_city.setText(mLocationCity==null?"全国":mLocationCity.dicName);
                    } else {
                        //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                        LogUtils.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        });
        // Any run already in progress is stopped first, so the next start begins a fresh fix that
        // reaches the listener set above.
        MApplication.getInstance().mLocationClient.stopLocation();
        // Location is started only from the permission callback, so without the grant no fix is
        // requested and this screen never fills the label.
        PermissionsUtils.getInstance().accessLocation(getThis(), new PermissionsUtils.ActionListener() {
            @Override
            public void onActionCalled() {
                //获取精确位置
                MApplication.getInstance().mLocationClient.startLocation();
                // The dialog opens right after the start call and is closed by the listener's
                // first callback.
                LoadingDialog.getInstance().showLoadingDialog(getThis());    }
        });

    }

    @Override
    public void finish() {
        // The highlight flag is stored on the province bean itself rather than in the adapter, so
        // it is reset before leaving in case the same bean is shown again later.
        if(mLastClickedProvince!=null){
            mLastClickedProvince.isSelected=false;
        }
        super.finish();
    }

    /**
     * The client belongs to the application, so its location run is stopped here; a late fix then
     * no longer reaches this finished screen.
     */
    @Override
    protected void onDestroy() {
        MApplication.getInstance().mLocationClient.stopLocation();
        super.onDestroy();
    }

    /**
     * 省份
     */
    public class ProvinceAdapter extends RecyclerView.Adapter<ProvinceAdapter.ViewHolder>  {
        public Context context;
        public List<DictionaryInfoBean> mDataList;

        public ProvinceAdapter(Context context, List<DictionaryInfoBean> mDataList) {
            this.mDataList = mDataList;
            this.context = context;
        }
        @NonNull
        @Override
        public ProvinceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are inflated without a parent view, so the root's own layout_* attributes from
            // the XML are not applied.
            return new ProvinceAdapter.ViewHolder(View.inflate(context, R.layout.item_location_province, null));
        }
        @Override
        public void onBindViewHolder(@NonNull ProvinceAdapter.ViewHolder holder, int position) {
            DictionaryInfoBean data =
                    mDataList.get(position);
            if (data == null) {
                return;
            }
            // The name view's params are cast to RelativeLayout params, so its parent in the row
            // layout must be a RelativeLayout; the width is set to half the screen, e.g. 540 px on
            // a 1080 px wide screen.
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) holder.tv_province_name.getLayoutParams();
            layoutParams.width=UIUtils.getScreenWidth(getThis())/2;
            holder.tv_province_name.setLayoutParams(layoutParams);
            holder.tv_province_name.setText(data.dicName);
            // Selected rows get black text on white and the rest get grey text on the theme
            // background; both branches set the colours, so a recycled row does not keep an old
            // highlight.
            if (data.isSelected) {
                holder.tv_province_name.setTextColor(Color.parseColor("#000000"));
                holder.tv_province_name.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.tv_province_name.setTextColor(Color.parseColor("#5A5A5A"));
                holder.tv_province_name.setBackgroundResource(R.color.theme_bg);
            }
            holder.tv_province_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    // Only one province is highlighted at a time. The new one is marked, the
                    // previous one (unless tapped again) is cleared, and the reference is moved.
                    data.isSelected=true;
                    if(mLastClickedProvince!=null&&mLastClickedProvince!=data){
                        mLastClickedProvince.isSelected=false;
                    }
                    mLastClickedProvince=data;
                    // The whole list is rebound because only the cleared bean is tracked, not its
                    // row position.
                    notifyDataSetChanged();
                    // The city column is replaced with the tapped province's cities; tapping the
                    // same province again reloads the same list.
                    mCityList=DictionaryManager.getInstance().getCityList(data);
                    mCityAdapter.setData(mCityList);
                }
            });

        }
        @Override
        public int getItemCount() {
            return mDataList == null ? 0 : mDataList.size();
        }
        /**
         * Keeps the given list reference instead of copying it, so later changes to that list show
         * up after the next notify.
         */
        public void setData(List<DictionaryInfoBean> mData) {
            mDataList = mData;
            notifyDataSetChanged();
        }
        /**
         * Creates a list when none is held, then appends to it and redraws every row.
         */
        public void addData(List<DictionaryInfoBean> mData) {
            if(mDataList==null){
                mDataList=new ArrayList<>();
            }
            mDataList.addAll(mData);
            notifyDataSetChanged();
        }

        public List<DictionaryInfoBean> getData() {
            return mDataList;
        }


        /**
         * 省份
         */
        public class ViewHolder extends RecyclerView.ViewHolder  {
            public TextView tv_province_name;
            public ViewHolder(View contentView) {
                super(contentView);
                tv_province_name=contentView.findViewById(R.id.tv_province_name);
            }
        }
    }


    /**
     * 城市
     */
    public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder>  {
        public Context context;
        public List<DictionaryInfoBean> mDataList;

        public CityAdapter(Context context, List<DictionaryInfoBean> mDataList) {
            this.mDataList = mDataList;
            this.context = context;
        }
        @NonNull
        @Override
        public CityAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CityAdapter.ViewHolder(View.inflate(context, R.layout.item_location_city, null));
        }
        @Override
        public void onBindViewHolder(@NonNull CityAdapter.ViewHolder holder, int position) {
            DictionaryInfoBean data =
                    mDataList.get(position);
            if (data == null) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) holder.tv_city_name.getLayoutParams();
            layoutParams.width=UIUtils.getScreenWidth(getThis())/2;
            holder.tv_city_name.setLayoutParams(layoutParams);

            holder.tv_city_name.setText(data.dicName);
            holder.tv_city_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    Intent intent=new Intent();
                    // The tapped city bean is returned under the same extra key the
                    // current-location label uses, so the caller reads both paths the same way.
                    intent.putExtra("location_data",data);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });

        }
        @Override
        public int getItemCount() {
            return mDataList == null ? 0 : mDataList.size();
        }
        public void setData(List<DictionaryInfoBean> mData) {
            mDataList = mData;
            notifyDataSetChanged();
        }
        public void addData(List<DictionaryInfoBean> mData) {
            if(mDataList==null){
                mDataList=new ArrayList<>();
            }
            mDataList.addAll(mData);
            notifyDataSetChanged();
        }

        public List<DictionaryInfoBean> getData() {
            return mDataList;
        }


        /**
         * 城市
         */
        public class ViewHolder extends RecyclerView.ViewHolder  {
            public TextView tv_city_name;
            public ViewHolder(View contentView) {
                super(contentView);
                tv_city_name=contentView.findViewById(R.id.tv_city_name);
            }
        }
    }


}
