/*
 * Lets a patient search doctors by text, list the results page by page, open a doctor's detail,
 * and then either chat with the doctor or send an IM friend request. init wires the back button,
 * the retry view, load-more and the keyboard's search key to getServerData, which posts the page
 * number, a page size of 10 and mSearchText, then fills DoctorResultAdapter or shows an error or
 * empty state on common_view. mCurrentPage and mLastParams are shared across requests: the page
 * advances only after a non-empty reply, and only the newest request's reply is applied. Tapping a
 * row's service button runs checkFriendRelationship, which opens the chat through
 * startChatActivity when a relationship exists and otherwise sends a request through addFriend.
 */
package com.brilelia.patient.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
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
import com.brilelia.patient.bean.IMCustomBean;
import com.brilelia.patient.bean.RelationshipBean;
import com.brilelia.patient.bean.SearchDoctorBean;
import com.brilelia.patient.bean.UserEntity;
import com.brilelia.patient.http.OKGoCallback;
import com.brilelia.patient.http.OKGoHelper;
import com.brilelia.patient.im.IMChatActivity;
import com.brilelia.patient.utils.DictionaryManager;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.ImageUtils;
import com.brilelia.patient.utils.InputPanelUtils;
import com.brilelia.patient.utils.LogUtils;
import com.brilelia.patient.utils.ToastUtils;
import com.brilelia.patient.utils.UserManager;
import com.brilelia.patient.widget.CommonView;
import com.brilelia.patient.widget.HintDialog;
import com.brilelia.patient.widget.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SearchDoctorActivity extends BaseActivity {

    private EditText et_search;
    private SmartRefreshLayout refresh_layout;
    private CommonView common_view;
    private RecyclerView rv_data;

    /**
     * Page numbers count from 1. mCurrentPage is the next page to ask for; it is reset only by a
     * new search and raised only after a non-empty reply. It is read again when a reply arrives,
     * to pick the first-page or later-page branch.
     */
    private final int START_PAGE = 1;
    private int mCurrentPage = START_PAGE;
    private DoctorResultAdapter mAdapter;
    /** The text of the last search; every page of it, and a retry, asks for this text. */
    private String mSearchText = "";
    /** The parameters of the newest request; replies to any older request are dropped. */
    private Map<String, Object> mLastParams;

    @Override
    public int layoutResID() {
        return R.layout.activity_search_doctor;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        common_view = findViewById(R.id.common_view);
        // An empty click listener makes the view clickable, so taps on it are consumed instead of
        // passing to views under it.
        common_view.setOnClickListener(v -> {
        });
        common_view.setActionListener(new CommonView.ActionListener() {
            @Override
            public void onRefreshButtonClicked(CommonView.PAGE_TYPE pageType) {
                // Fast repeat taps are ignored, so one retry sends one request.
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                // Retry clears the list and asks for mCurrentPage again. The retry view is only
                // shown from the first-page branches, so the page is still START_PAGE here.
                mAdapter.setData(new ArrayList<SearchDoctorBean.ValueDTO>());
                getServerData();
            }
        });

        refresh_layout = findViewById(R.id.refresh_layout);
        refreshSetting(refresh_layout);
        // Pull-down refresh is off and only load-more pages are fetched; a new search starts from
        // the keyboard's search key instead.
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getServerData();
            }
        });

        rv_data = findViewById(R.id.rv_data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getThis());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_data.setLayoutManager(linearLayoutManager);
        mAdapter = new DoctorResultAdapter(getThis(), new ArrayList<>());
        rv_data.setAdapter(mAdapter);

        et_search = findViewById(R.id.et_search);
        // The keyboard opens on entry so the user can type at once.
        InputPanelUtils.showInputPanel(getThis(), et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A new search resets the page and captures the trimmed text once, so every
                    // later page uses it. Load-more is re-enabled because the end of an earlier
                    // result may have turned it off, and the list is cleared before the request so
                    // old rows never mix with new ones.
                    mCurrentPage = START_PAGE;
                    mSearchText = et_search.getText().toString().trim();
                    refresh_layout.setEnableLoadMore(true);
                    mAdapter.setData(new ArrayList<SearchDoctorBean.ValueDTO>());
                    getServerData();
                    InputPanelUtils.hideInputPanel(getThis(), et_search);
                    // The search action returns false, leaving the event to default handling as
                    // well; any other action returns true and is consumed.
                    return false;
                }
                return true;
            }
        });

        // The first load runs on open with an empty search text.
        getServerData();
    }

    /**
     * Posts one page request built from mCurrentPage, a fixed page size of 10 and mSearchText, and
     * applies the reply to the list, common_view and the load-more state.
     */
    private void getServerData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", String.valueOf(mCurrentPage));
        map.put("pageSize", "10");
        // The text taken at the last search, so a later page never mixes in an edited, unsearched text.
        map.put("param", mSearchText);
        // This map is stored as the newest request; each callback compares by reference. For
        // example, if page 2 of "A" is pending and the user searches "B", the reply for "A" holds
        // an older map and is dropped.
        mLastParams = map;
        OKGoHelper.getInstance().post("https://server.example:8020/api/app/patient/queryDoctorList", map, SearchDoctorBean.class, new OKGoCallback<SearchDoctorBean>() {


            @Override
            public void onStart() {
                // The blocking loading dialog is only for the first page; later pages rely on the
                // refresh layout's load-more footer.
                if (mCurrentPage == START_PAGE) {
                    LoadingDialog.getInstance().showLoadingDialog(getThis());
                }
            }

            @Override
            public void onSuccess(SearchDoctorBean bean) {
                // The footer is stopped before the staleness check, so it also stops when a
                // dropped reply arrives.
                refresh_layout.finishLoadMore();
                if (map != mLastParams) {
                    return;
                }
                // On the first page, an empty or failed result is shown full-screen on
                // common_view; on later pages, the rows already loaded stay and only a toast is
                // shown.
                if (mCurrentPage == START_PAGE) {
                    if (bean == null) {
                        // 数据异常
                        common_view.show(CommonView.PAGE_TYPE.DATA_ERROR);
                    } else if (bean.value == null || bean.value.isEmpty()) {
                        // 无数据
                        common_view.show(CommonView.PAGE_TYPE.NO_DATA);
                    } else {
                        common_view.setVisibility(View.GONE);
                        // The page is only raised after rows arrive, so an empty or failed reply
                        // leaves the next request asking for the same page.
                        mCurrentPage++;
                        // 获取首页数据成功
                        mAdapter.setData(bean.value);
                    }
                } else {
                    common_view.setVisibility(View.GONE);
                    if (bean == null) {
                        ToastUtils.showToast(getThis(), "获取数据失败，请重试");
                    } else if (bean.value == null || bean.value.isEmpty()) {
                        ToastUtils.showToast(getThis(), "暂无更多数据");
                        // An empty later page means the end is reached, so load-more is turned off
                        // until the next search.
                        refresh_layout.setEnableLoadMore(false);
                    } else {
                        mCurrentPage++;
                        // 获取下页数据成功
                        mAdapter.addData(bean.value);
                    }
                }
                // pages is compared with the already-raised page. For example, with pages = 3:
                // after page 3 loads, mCurrentPage becomes 4, 3 < 4 holds and load-more stops;
                // after page 2 it is 3, and paging goes on.
                if (bean != null && bean.pages < mCurrentPage) {
                    refresh_layout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onFail(String errCode, String errMessage) {
                // A failure never raises the page, so the retry view or the next load-more asks
                // for the same page again.
                if (map != mLastParams) {
                    return;
                }
                if (mCurrentPage == START_PAGE) {
                    common_view.show(CommonView.PAGE_TYPE.NET_ERROR);
                } else {
                    ToastUtils.showToast(getThis(), "获取数据失败，请检查网络后重试");
                }
            }

            @Override
            public void onComplete() {
                // Runs after success or failure, and also for dropped replies, so the dialog and
                // footer never stay open.
                refresh_layout.finishLoadMore();
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }

    /**
     * Binds each search result to a doctor card: avatar, title, department, hospital, patient
     * count, hospital level, good-at tags, a row tap that opens the detail page, and a service
     * button that starts the friend check.
     */
    public class DoctorResultAdapter extends RecyclerView.Adapter<DoctorResultAdapter.ViewHolder> {
        public Context context;
        public List<SearchDoctorBean.ValueDTO> mDataList;

        public DoctorResultAdapter(Context context, List<SearchDoctorBean.ValueDTO> dataList) {
            this.mDataList = dataList;
            this.context = context;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_name;
            public TextView tv_title;
            public ImageView iv_avatar;
            public TextView tv_department;
            public TextView tv_hospital;
            public TextView tv_patient_count;
            public TextView tv_class;
            public TextView tv_service;
            public LinearLayout ll_tags;
            public RecyclerView rv_data;
            public RelativeLayout rl_item;

            public ViewHolder(@NonNull View view) {
                super(view);
                tv_name = view.findViewById(R.id.tv_name);
                tv_title = view.findViewById(R.id.tv_title);
                iv_avatar = view.findViewById(R.id.iv_avatar);
                tv_department = view.findViewById(R.id.tv_department);
                tv_hospital = view.findViewById(R.id.tv_hospital);
                tv_patient_count = view.findViewById(R.id.tv_patient_count);
                tv_class = view.findViewById(R.id.tv_class);
                tv_service = view.findViewById(R.id.tv_service);
                ll_tags = view.findViewById(R.id.ll_tags);
                rv_data = view.findViewById(R.id.rv_data);
                rl_item = view.findViewById(R.id.rl_item);
            }
        }

        @NonNull
        @Override
        public DoctorResultAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with no parent means the root's layout_ attributes from the item layout
            // are not applied.
            return new DoctorResultAdapter.ViewHolder(View.inflate(context, R.layout.item_doctor_info, null));
        }

        @Override
        public int getItemCount() {
            // A null list counts as no rows, so the list can be empty before any data arrives.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull DoctorResultAdapter.ViewHolder holder, int position) {
            SearchDoctorBean.ValueDTO.DoctorModelDTO data = mDataList.get(position).doctorModel;
            SearchDoctorBean.ValueDTO.HostipalModelDTO hospitalModel = mDataList.get(position).hospitalModel;
            // A missing patient count is shown as 0.
            int patientCount = mDataList.get(position).patientCount == null ? 0 : mDataList.get(position).patientCount;
            // With no doctorModel there is nothing to show, so this row's views are left as they
            // are.
            if (data == null) {
                return;
            }
            holder.tv_name.setText(data.doctorName);
            // Glide shows a placeholder while loading, cuts the image to a circle, and on failure
            // shows an avatar that ImageUtils picks from the doctor's ID number.
            Glide.with(getThis())
                    .load(data.photo)
                    .placeholder(R.drawable.ic_avatar_loading)
                    .error(ImageUtils.getAvatarByIdNo(data.ideNo))
                    .transform(new CircleCrop())
                    .into(holder.iv_avatar);
            // The job title is looked up in the dictionary by id; an unknown id shows an empty
            // title.
            DictionaryInfoBean dictionaryInfoBean = DictionaryManager.getInstance().getTitleById(data.jobtitleId);
            holder.tv_title.setText(dictionaryInfoBean == null ? "" : dictionaryInfoBean.dicName);
            holder.tv_department.setText(data.deptLevel2Name);
            holder.tv_hospital.setText(data.hospitalName);
            holder.tv_patient_count.setText(String.valueOf(patientCount));
            // The hospital-level label is hidden when there is no hospital model or no level name,
            // and shown again otherwise, because the holder may be reused from another row.
            if (hospitalModel == null || TextUtils.isEmpty(hospitalModel.hospitalLevelName)) {
                holder.tv_class.setVisibility(View.GONE);
            } else {
                holder.tv_class.setVisibility(View.VISIBLE);
                holder.tv_class.setText(hospitalModel.hospitalLevelName);
            }
            holder.tv_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    // data is captured per bind, so the listener uses the doctor of this row's
                    // latest bind.
                    checkFriendRelationship(data.doctorId, data.doctorName);
                }
            });
            if (TextUtils.isEmpty(data.adeptdiseaseId)) {
                holder.ll_tags.setVisibility(View.GONE);
            } else {
                holder.ll_tags.setVisibility(View.VISIBLE);
                holder.rv_data.setLayoutManager(new LinearLayoutManager(getThis(), LinearLayoutManager.HORIZONTAL, false));
                // Disease ids are joined by "^", which must be escaped because split takes a
                // regex. For example, "12^34" gives ["12", "34"], and each id is mapped to its
                // dictionary entry for one tag. A new horizontal manager and adapter are set on
                // every bind.
                holder.rv_data.setAdapter(new DoctorGoodAtAdapter(getThis(), DictionaryManager.getInstance().getGoodAtListById(data.adeptdiseaseId.split("\\^"))));
            }
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    if (data != null) {
                        // The card's doctor data is copied into a DoctorDetailInfoBean by
                        // changeData and passed as the "doctor_data" extra.
                        Intent intent = new Intent(getThis(), DoctorInfoDetailActivity.class);
                        intent.putExtra("doctor_data", changeData(data));
                        startActivity(intent);
                    }
                }
            });
        }

        public void setData(List<SearchDoctorBean.ValueDTO> list) {
            // The given list is kept as is, not copied. After the first page it is the reply's own
            // list, and addData later appends into it.
            this.mDataList = list;
            notifyDataSetChanged();
        }

        public void addData(List<SearchDoctorBean.ValueDTO> list) {
            // addData appends in place, creating a list first if none is held, and redraws all
            // rows.
            if (mDataList == null) {
                mDataList = new ArrayList<>();
            }
            mDataList.addAll(list);
            notifyDataSetChanged();
        }

        public List<SearchDoctorBean.ValueDTO> getData() {
            return mDataList;
        }
    }

    /**
     * Shows the good-at tag names for one doctor card, one dictionary entry per item, in the
     * horizontal list inside each result row.
     */
    public class DoctorGoodAtAdapter extends RecyclerView.Adapter<DoctorGoodAtAdapter.ViewHolder> {
        public Context context;
        public List<DictionaryInfoBean> mDataList;

        public DoctorGoodAtAdapter(Context context, List<DictionaryInfoBean> dataList) {
            this.mDataList = dataList;
            this.context = context;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_name;

            public ViewHolder(@NonNull View view) {
                super(view);
                tv_name = view.findViewById(R.id.tv_name);
            }
        }

        @NonNull
        @Override
        public DoctorGoodAtAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DoctorGoodAtAdapter.ViewHolder(View.inflate(context, R.layout.item_search_doctor_goodat, null));
        }

        @Override
        public int getItemCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull DoctorGoodAtAdapter.ViewHolder holder, int position) {
            DictionaryInfoBean bean = mDataList.get(position);
            // Only the entry's dicName is shown.
            holder.tv_name.setText(bean.dicName);
        }

        public void setData(List<DictionaryInfoBean> list) {
            this.mDataList = list;
            notifyDataSetChanged();
        }

        public void addData(List<DictionaryInfoBean> list) {
            if (mDataList == null) {
                mDataList = new ArrayList<>();
            }
            mDataList.addAll(list);
            notifyDataSetChanged();
        }

        public List<DictionaryInfoBean> getData() {
            return mDataList;
        }
    }

    /**
     * Copies ten fields of the search result's doctor model into a new detail bean; any other
     * field of the detail bean keeps its default value.
     */
    private DoctorDetailInfoBean changeData(SearchDoctorBean.ValueDTO.DoctorModelDTO data) {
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

    /**
     * 检查好友关系，无则添加，有则聊天
     */
    private void checkFriendRelationship(String doctorId, String doctorName) {
        Map<String, Object> map = new HashMap<>();
        map.put("doctorId", doctorId);
        // The relation list is queried for this doctor and the logged-in patient, with relationId
        // and state both "ALL", so any relation of any state counts.
        map.put("patientId", UserManager.getInstance().getPatientID());
        map.put("relationId", "ALL");
        map.put("state", "ALL");
        OKGoHelper.getInstance().post("https://server.example:8020/api/app/patientdoctor/queryPatientDoctorList",
                map, RelationshipBean.class, new OKGoCallback<RelationshipBean>() {

                    @Override
                    public void onStart() {
                        LoadingDialog.getInstance().showLoadingDialog(getThis());
                    }

                    @Override
                    public void onSuccess(RelationshipBean bean) {
                        // A null reply, or one with no rows, is taken as no relationship.
                        if (bean == null || bean.value == null || bean.value.isEmpty()) {
                            LogUtils.e("checkFriendRelationship no relationship");
                            DoctorQRImageID doctorQRImageID = new DoctorQRImageID();
                            doctorQRImageID.action = "1";
                            doctorQRImageID.doctorId = doctorId;
                            // addFriend takes a JSON string and parses it back into
                            // DoctorQRImageID, so the doctor id is wrapped here in that JSON form
                            // with action "1".
                            String qrContent = new Gson().toJson(doctorQRImageID);
                            addFriend(qrContent, Constants.IM_ADD_FRIEND_FROM_BUTTON);
                        } else {
                            LogUtils.e("checkFriendRelationship has relationship");
                            // Any returned row is enough to open the chat directly.
                            startChatActivity(doctorId, doctorName);
                        }
                    }

                    @Override
                    public void onFail(String errCode, String errMessage) {
                        // On failure nothing is opened; the user is told to retry.
                        LogUtils.e("checkFriendRelationship failed");
                        ToastUtils.showToast(getThis(), "获取数据失败，请检查网络后重试");
                    }

                    @Override
                    public void onComplete() {
                        // The loading dialog from onStart is closed after success or failure.
                        LoadingDialog.getInstance().closeDialog();
                    }
                });
    }

    private void startChatActivity(String doctorId, String doctorName) {
        // Both the id and the name are needed, because the chat uses the doctor id as the peer and
        // the name as the title.
        if (TextUtils.isEmpty(doctorId) || TextUtils.isEmpty(doctorName)) {
            LogUtils.e("startChatActivity doctorId or doctorName is null");
            return;
        }
        ChatInfo chatInfo = new ChatInfo();
        // A one-to-one conversation with the doctor id as the peer id. FLAG_ACTIVITY_NEW_TASK is
        // added to the chat intent.
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(doctorId);
        chatInfo.setChatName(doctorName);
        Intent intent = new Intent(getThis(), IMChatActivity.class);
        intent.putExtra("chat_info", chatInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void addFriend(String content, String from) {
        // The doctor id comes from the JSON content. A parse that yields null, or a missing doctor
        // id, stops before anything is sent.
        DoctorQRImageID doctorQRImageID = new Gson().fromJson(content, DoctorQRImageID.class);
        if (doctorQRImageID == null || TextUtils.isEmpty(doctorQRImageID.doctorId)) {
            LogUtils.e("Gson: parse gson error");
            return;
        }
        UserEntity userEntity = UserManager.getInstance().getUserEntity();
        // The patient's details are read from the logged-in user entity, so nothing is sent when
        // it is empty.
        if (userEntity.isNull()) {
            LogUtils.e("user entity is null");
            return;
        }
        // The add wording carries the patient's phone, ID number, patient id and name as JSON,
        // with from set to the request's source.
        IMCustomBean customBean = new IMCustomBean();
        customBean.patientTelephone = userEntity.value.patientModel.telephone;
        customBean.patientIdeNo = userEntity.value.patientModel.ideNo;
        customBean.patientId = userEntity.value.patientModel.patientId;
        customBean.patientName = userEntity.value.patientModel.patientName;
        customBean.from = from;
        String addWroding = new Gson().toJson(customBean);
        // The request targets the doctor id as the IM user id, and its source is set to "android".
        V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(doctorQRImageID.doctorId);
        application.setAddWording(addWroding);
        application.setAddSource("android");
        V2TIMManager.getFriendshipManager().addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onError(int code, String desc) {
                // Errors from the IM SDK are logged and shown as a short toast with the code and
                // description.
                LogUtils.e("addFriend err code = " + code + ", desc = " + desc);
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                LogUtils.e("addFriend success");
                int resultCode = v2TIMFriendOperationResult.getResultCode();
                // The result code decides the user message. A success callback can still carry a
                // refusal code, so every non-zero code other than 30539 and the existing-friend
                // case of 30001 ends in a toast.
                switch (resultCode) {
                    case 30539:
                        // For code 30539, a one-button dialog is shown that can be closed by
                        // tapping outside it.
                        HintDialog hintDialog = new HintDialog(getThis()).setTitle("申请已发送")
                                .setContent("成功发送好友申请，请等待医生同意。")
                                .setCancelableOutside(true)
                                .setOneButton(true)
                                .setPositive("好的")
                                .setOnButtonClickedListener(new HintDialog.ButtonClickedListener() {
                                    @Override
                                    public void onNegtiveClick(HintDialog dialog) {
                                    }

                                    @Override
                                    public void onPositiveClick(HintDialog dialog) {
                                    }
                                });
                        hintDialog.show();
                        // A 3000 ms timer on the main thread closes the dialog if the user has not
                        // closed it already.
                        Observable.timer(3000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                .subscribe(aLong -> {
                                    if (hintDialog != null && hintDialog.isShowing()) {
                                        hintDialog.dismiss();
                                    }
                                });
                        break;
                    case 30001:
                        // 已是好友时不提示，否则按好友数上限处理
                        if (TextUtils.equals(v2TIMFriendOperationResult.getResultInfo(), "Err_SNS_FriendAdd_Friend_Exist")) {
                            break;
                        }
                    case 30010:
                        // 我的好友数已达系统上限
                        ToastUtil.toastShortMessage("您的医生数已达系统上限");
                        break;
                    case 30014:
                        // 对方的好友数已达系统上限
                        ToastUtil.toastShortMessage("对方的患者数已达系统上限");
                        break;
                    case 30516:
                        // 对方已禁止加好友
                        ToastUtil.toastShortMessage("对方已禁止添加患者");
                        break;
                    case 30515:
                        // 请求添加好友时，被添加用户在自己的黑名单中
                        ToastUtil.toastShortMessage("被加医生在自己的黑名单中");
                        break;
                    case 30525:
                        // 请求添加好友时，自己在被添加用户的黑名单中
                        ToastUtil.toastShortMessage("您已被被对方设置在黑名单中");
                        break;
                    case 30003:
                        // 请求添加的好友不存在
                        ToastUtil.toastShortMessage("期望沟通的医生不存在");
                        break;
                    // Code 0 shows nothing.
                    case 0:
                        break;
                    default:
                        // Any code not listed is shown with its result info in a long toast.
                        ToastUtil.toastLongMessage(v2TIMFriendOperationResult.getResultCode() + " "
                                + v2TIMFriendOperationResult.getResultInfo());
                        break;
                }
            }
        });
    }
}
