/*
 * A dialog that lists DictionaryInfoBean entries by their dicName in a vertical RecyclerView, with
 * an optional title, and reports the tapped entry to an ItemSelectedListener. setTitle and setData
 * only store values. resetData applies them to the views during onCreate and again after every
 * show, so changes made while hidden appear when the dialog is next shown. After that, the adapter
 * and the dialog hold the same list object. Unless setAutoDismiss(false) is called, a tap closes
 * the dialog once the listener has run.
 */
package com.brilelia.patient.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilelia.patient.R;
import com.brilelia.patient.bean.DictionaryInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 字典选择列表
 */
public class DictionaryDialog extends Dialog {

    private TextView tv_title;
    private RecyclerView rv_data;

    private DataListAdapter mAdapter;
    private List<DictionaryInfoBean> mDataList;

    private String mTitle;


    public ItemSelectedListener mItemSelectedListener;
    private boolean mIsAutoDismiss = true;//点击条目后是否自动关闭


    public DictionaryDialog(Context context) {
        // Without an explicit theme the CustomDialog style is used.
        super(context, R.style.CustomDialog);
    }


    public DictionaryDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    protected DictionaryDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the same list layout as DataListDialog. initView needs these views, so the order
        // here matters.
        setContentView(R.layout.dialog_datalist);

        initView();
        resetData();
    }


    /**
     * One flag controls both outside-touch and back-key cancellation.
     */
    public DictionaryDialog setCancelableOutside(boolean isCancel) {
        setCanceledOnTouchOutside(isCancel);
        setCancelable(isCancel);
        return this;
    }

    public DictionaryDialog setAutoDismiss(boolean autoDismiss) {
        mIsAutoDismiss = autoDismiss;
        return this;
    }


    private void resetData() {
        // A null or empty title collapses the title view with GONE.
        if (!TextUtils.isEmpty(mTitle)) {
            tv_title.setText(mTitle);
            tv_title.setVisibility(View.VISIBLE);
        } else
            tv_title.setVisibility(View.GONE);
        // Passes the stored list reference to the adapter; a null list renders no rows.
        if (mAdapter != null)
            mAdapter.setData(mDataList);
    }


    @Override
    public void show() {
        // The first call creates the dialog through onCreate, which already applies the data.
        // Calling resetData here makes every later show pick up new title or data too.
        super.show();
        resetData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_title = findViewById(R.id.title);
        rv_data = findViewById(R.id.rv_data);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_data.setLayoutManager(manager);
        // An empty initial list gives the RecyclerView a valid adapter before any data is set.
        mAdapter = new DataListAdapter(getContext(), new ArrayList<>());
        rv_data.setAdapter(mAdapter);
    }


    public DictionaryDialog setOnItemSelectedListener(ItemSelectedListener listener) {
        this.mItemSelectedListener = listener;
        return this;
    }

    /**
     * 获取到弹框title
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 设置title
     */
    public DictionaryDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    /**
     * 获取adapter
     */
    public DataListAdapter getAdapter() {
        return mAdapter;
    }


    /**
     * 设置data
     */
    public DictionaryDialog setData(List<DictionaryInfoBean> data) {
        // Stored only; the views change at the next show.
        this.mDataList = data;
        return this;
    }


    /**
     * 添加data
     */
    public DictionaryDialog addData(List<DictionaryInfoBean> data) {
        // Creates the list on first use and appends without refreshing the adapter, so visible
        // rows update only at the next show.
        if (this.mDataList == null)
            this.mDataList = new ArrayList<>();
        this.mDataList.addAll(data);
        return this;
    }


    /**
     * 获取data
     */
    public List<DictionaryInfoBean> getData() {
        // Until the dialog has been shown there is no adapter, and this returns a new empty list
        // rather than data given to setData.
        if (mAdapter == null)
            return new ArrayList<>();
        return mAdapter.mDataList;
    }


    public class DataListAdapter extends RecyclerView.Adapter<DataListAdapter.ViewHolder> {

        public List<DictionaryInfoBean> mDataList;
        public Context context;


        public DataListAdapter(Context context, List<DictionaryInfoBean> datas) {
            mDataList = datas;
            this.context = context;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ViewHolder(View.inflate(context, R.layout.item_dialog_select, null));
        }

        @Override
        public int getItemCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            // Both the entry and the position are fixed at bind time and passed to the listener
            // unchanged.
            final DictionaryInfoBean data = mDataList.get(position);
            viewHolder.tv_name.setText(data.dicName);
            viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemSelectedListener != null) {
                        // Called before the automatic dismiss, so the listener acts while the
                        // dialog is still showing.
                        mItemSelectedListener.onItemClicked(DictionaryDialog.this, data, position);
                    }
                    if (mIsAutoDismiss)
                        dismiss();
                }
            });
        }


        public void setData(List<DictionaryInfoBean> data) {
            // Keeps the caller's list by reference and redraws every row.
            mDataList = data;
            notifyDataSetChanged();
        }


        public void addData(List<DictionaryInfoBean> list) {
            // Grows the current list in place; when it is shared with the dialog, both see the new
            // entries.
            if (mDataList == null)
                mDataList = new ArrayList<>();
            mDataList.addAll(list);
            notifyDataSetChanged();
        }

        public List<DictionaryInfoBean> getData() {
            return mDataList;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_name;
            public RelativeLayout rl_item;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
                rl_item = itemView.findViewById(R.id.rl_item);
            }
        }
    }


    public interface ItemSelectedListener {
        public void onItemClicked(DictionaryDialog dialog, DictionaryInfoBean data, int position);
    }
}
