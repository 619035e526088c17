/*
 * Runs a patient's one-to-one chat with a doctor on top of the IM UI kit's ChatLayout, restyling
 * its title bar, message list, input bar and notice banner. A middle title-bar icon switches voice
 * playback between earpiece and speakerphone through setAudioMode, and onDestroy puts the audio
 * mode back to normal. Delayed one-shot timers, a 30-second interval and refresh EventBus events
 * all run checkLastMessage, which shows the banner only when the newest message is the patient's
 * own and over thirty minutes old. Long-pressing a received image scans it for a doctor QR code
 * and, once confirmed, runs a chain of server calls or an IM friend request to make that doctor a
 * strong relation. CustomMessageDraw renders custom-element messages.
 */
package com.brilelia.patient.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.king.zxing.util.CodeUtils;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.NoticeLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.tencent.qcloud.tim.uikit.zk.IMSendMessageUtils;
import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.bean.Constants;
import com.brilelia.patient.bean.CustomBean;
import com.brilelia.patient.bean.DoctorQRImageID;
import com.brilelia.patient.bean.IMCustomBean;
import com.brilelia.patient.bean.IMCustomMessage;
import com.brilelia.patient.bean.MessageEvent;
import com.brilelia.patient.bean.RelationshipBean;
import com.brilelia.patient.bean.UserEntity;
import com.brilelia.patient.home.DoctorInfoDetailActivity;
import com.brilelia.patient.http.OKGoCallback;
import com.brilelia.patient.http.OKGoHelper;
import com.brilelia.patient.utils.DecryptUtils;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.FormatUtils;
import com.brilelia.patient.utils.ImageUtils;
import com.brilelia.patient.utils.LogUtils;
import com.brilelia.patient.utils.ToastUtils;
import com.brilelia.patient.utils.UIUtils;
import com.brilelia.patient.utils.UserManager;
import com.brilelia.patient.widget.HintDialog;
import com.brilelia.patient.widget.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * init builds the screen from the "chat_info" extra and starts the checks; onDestroy undoes the
 * chat, audio mode, both timer holders and the EventBus registration in that order before calling
 * super.
 */
public class IMChatActivity extends BaseActivity {

    private TitleBarLayout mTitleBarLayout;
    private MessageLayout mMessageLayout;
    private InputLayout mInputLayout;
    private NoticeLayout mNoticeLayout;
    private ChatLayout mChatLayout;
    private AudioManager mAudioManager;
    /**
     * Handle of the repeating 30-second check; only startTimer sets it and only stopTimer clears
     * it, so at most one interval is alive at a time.
     */
    private Disposable mDisposable;
    /**
     * Holds the one-shot delayed checks from init and from refresh events; it is disposed only in
     * onDestroy, and RxJava's CompositeDisposable disposes anything added after that at once.
     */
    private final CompositeDisposable mTimers = new CompositeDisposable();

    @Override
    public int layoutResID() {
        // Layout resource for this screen; init expects it to contain a ChatLayout under
        // R.id.chat_layout.
        return R.layout.activity_im_chat;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The chat target arrives as a Serializable under "chat_info"; without it init returns
        // before registering with EventBus or configuring any view or timer.
        ChatInfo chatInfo = (ChatInfo) getIntent().getSerializableExtra("chat_info");
        if (chatInfo == null) {
            return;
        }

        // Registration comes after the null check; onMessageEvent receives refresh_tip_message
        // events only while registered, and onDestroy unregisters.
        EventBus.getDefault().register(this);

        mChatLayout = findViewById(R.id.chat_layout);
        // The chat target is applied after initDefault, and the title bar, message list and input
        // layout used below are all taken from this ChatLayout.
        mChatLayout.initDefault();
        mChatLayout.setChatInfo(chatInfo);

        mTitleBarLayout = mChatLayout.getTitleBar();
        mMessageLayout = mChatLayout.getMessageLayout();
        mInputLayout = mChatLayout.getInputLayout();
        // Hint reads "You can still send N messages today" with N from
        // IMSendMessageUtils.getAllowSendedCount(); it is set once here and nothing in this class
        // updates it after a send.
        mInputLayout.getInputText().setHint("您今天还能发送" + IMSendMessageUtils.getAllowSendedCount() + "条消息");
        mInputLayout.getInputText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        mTitleBarLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        mTitleBarLayout.setLeftIcon(R.drawable.ic_back_icon);
        // Icon 0 plus the empty right-click listener below leave the right title-bar button with
        // no action.
        mTitleBarLayout.setRightIcon(0);
        mTitleBarLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarLayout.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //声音
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setAudioMode(AudioManager.MODE_IN_COMMUNICATION);//听筒模式
        //语音切换按钮
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleBarLayout.getMiddleIcon().getLayoutParams();
        layoutParams.width = UIUtils.dp2px(getThis(), 20);
        layoutParams.height = UIUtils.dp2px(getThis(), 20);

        mTitleBarLayout.getMiddleIcon().setVisibility(View.VISIBLE);
        mTitleBarLayout.getMiddleIcon().setImageDrawable(getEarIcon());
        mTitleBarLayout.getMiddleIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped so one burst of taps cannot flip the mode back and
                // forth.
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                // The live speakerphone state, not a stored flag, picks the direction: speaker on
                // switches to earpiece with the ear icon, otherwise to speaker with the speaker
                // icon, keeping icon and mode in step.
                if (mAudioManager.isSpeakerphoneOn()) {
                    setAudioMode(AudioManager.MODE_IN_COMMUNICATION);//听筒模式
                    mTitleBarLayout.getMiddleIcon().setImageDrawable(getEarIcon());
                } else {
                    setAudioMode(AudioManager.MODE_NORMAL);//扬声器模式
                    mTitleBarLayout.getMiddleIcon().setImageDrawable(getSpeakerIcon());
                }
            }
        });


        //设置头像样式
        mMessageLayout.setAvatar(UserManager.getInstance().getAvatar());
        // Avatars get radius 50 and both sides get their own bubble drawable, with black text in
        // right bubbles and white text in left bubbles; the own avatar comes from UserManager.
        mMessageLayout.setAvatarRadius(50);
        mMessageLayout.setChatContextFontSize(14);
        mMessageLayout.setRightChatContentFontColor(Color.BLACK);
        mMessageLayout.setLeftChatContentFontColor(Color.WHITE);
        mMessageLayout.setRightBubble(getResources().getDrawable(R.drawable.bg_im_bubble_right));
        mMessageLayout.setLeftBubble(getResources().getDrawable(R.drawable.bg_im_bubble_left));
        mMessageLayout.setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            // Long press acts only on received image messages whose clicked view is an ImageView;
            // own messages and other types get no long-press handling here.
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // 长按对方发来的图片时尝试识别医生二维码
                if (messageInfo != null && !messageInfo.isSelf()) {
                    if (messageInfo.getMsgType() == MessageInfo.MSG_TYPE_IMAGE && (view instanceof ImageView)) {
                        ImageView imageView = (ImageView) view;
                        // The displayed bitmap is saved to a file because CodeUtils.parseQRCode
                        // takes a path; a null bitmap or an empty saved path ends the handling
                        // silently.
                        Bitmap bitmap = ImageUtils.getBitmap(imageView);
                        if (bitmap != null) {
                            String path = FileUtil.saveBitmap("", bitmap);
                            if (!TextUtils.isEmpty(path)) {
                                // The scanned text goes through DecryptUtils.decode and is parsed
                                // as DoctorQRImageID JSON; a parse exception yields a fresh bean
                                // instead of crashing, and a null result from Gson is caught by
                                // the check below.
                                String qrResult = DecryptUtils.decode(CodeUtils.parseQRCode(path));
                                DoctorQRImageID bean;
                                try {
                                    bean = new Gson().fromJson(qrResult, DoctorQRImageID.class);
                                } catch (Exception e) {
                                    bean = new DoctorQRImageID();
                                }

                                // The dialog opens only when a doctorId was read; finalBean exists
                                // because the anonymous listener can capture only effectively
                                // final locals. It asks whether to add the recognized doctor as a
                                // strong relation.
                                if (bean != null && !TextUtils.isEmpty(bean.doctorId)) {
                                    DoctorQRImageID finalBean = bean;
                                    HintDialog dialog = new HintDialog(getThis());
                                    dialog.setTitle("提示").setContent("识别到图片医生信息，是否添加该医生为强关联关系？").setCancelableOutside(false).setPositive("添加").setNegtive("取消").setOnButtonClickedListener(new HintDialog.ButtonClickedListener() {
                                        @Override
                                        public void onPositiveClick(HintDialog dialog) {
                                            // Confirming starts the relationship chain with the
                                            // scanned id; cancelling does nothing.
                                            checkRelationship(finalBean.doctorId);
                                        }

                                        @Override
                                        public void onNegtiveClick(HintDialog dialog) {
                                        }
                                    }).show();
                                }
                            }
                        }

                    }
                }
            }

            // Tapping the avatar of a received message opens DoctorInfoDetailActivity with the
            // sender id as "doctor_id"; taps on the own avatar are ignored.
            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                if (messageInfo != null && !messageInfo.isSelf()) {
                    Intent intent = new Intent(getThis(), DoctorInfoDetailActivity.class);
                    intent.putExtra("doctor_id", messageInfo.getFromUser());
                    startActivity(intent);
                }
            }
        });

        // Messages of the custom element type are drawn by CustomMessageDraw.
        mMessageLayout.setOnCustomMessageDrawListener(new CustomMessageDraw());


        mNoticeLayout = mChatLayout.getNoticeLayout();
        // The banner is not forced visible here; each checkLastMessage run sets its visibility.
        // Its text says the doctor may be busy and unable to reply promptly.
        mNoticeLayout.alwaysShow(false);
        mNoticeLayout.getContent().setText("您好,医生可能有事不在,不能及时回复,感谢您的理解!");
        mNoticeLayout.getContent().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        mNoticeLayout.getContent().setTextColor(Color.parseColor("#FFFFFF"));
        // Only the main banner text is used; the extra content view is hidden.
        mNoticeLayout.getContentExtra().setVisibility(View.GONE);


        // Video recording, file sending and emoji input are turned off in the input bar.
        mInputLayout.disableVideoRecordAction(true);
        mInputLayout.disableSendFileAction(true);
        mInputLayout.disableEmojiInput(true);

        // Checks at 1, 2 and 3 seconds let the list fill before the 30-second interval takes over.
        // These one-shot timers are not stored in mDisposable, so stopTimer does not end them; they
        // are kept in mTimers and disposed at destroy.
        mTimers.add(Observable.timer(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(v -> {
            checkLastMessage();
        }));
        mTimers.add(Observable.timer(2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(v -> {
            checkLastMessage();
        }));
        mTimers.add(Observable.timer(3000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(v -> {
            checkLastMessage();
        }));
        // Observable.interval first emits after one full period, so the repeating check fires at
        // 30 s, 60 s and so on after this call.
        startTimer();
    }

    private void startTimer() {
        // Disposing any earlier interval first keeps a single repeating check alive if startTimer
        // is called again.
        stopTimer();
        // observeOn(mainThread) delivers each tick on the UI thread, which checkLastMessage needs
        // because it reads the adapter and changes view visibility.
        mDisposable = Observable.interval(30000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                checkLastMessage();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors are only printed; after onError the interval stream is finished, so no
                // more periodic checks run until startTimer is called again.
                throwable.printStackTrace();
            }
        });
    }

    /**
     * The field is nulled after dispose, so a second call, as from onDestroy, does nothing.
     */
    protected void stopTimer() {
        if (null != mDisposable) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    // 最后一条消息是自己发的且超过30分钟未回复时显示提示
    private void checkLastMessage() {
        // Every early exit below hides the banner, so it is shown only when the full check passes.
        if (mMessageLayout == null || mNoticeLayout == null) {
            mNoticeLayout.setVisibility(View.GONE);
            return;
        }
        // Only a MessageListAdapter gives MessageInfo items; any other adapter, or none, hides the
        // banner.
        RecyclerView.Adapter adapter = mMessageLayout.getAdapter();
        if (adapter == null || (!(adapter instanceof MessageListAdapter))) {
            mNoticeLayout.setVisibility(View.GONE);
            return;
        }
        int itemCount = adapter.getItemCount();
        // Lists with zero or one item keep the banner hidden; inspection starts at two items.
        if (itemCount <= 1) {
            mNoticeLayout.setVisibility(View.GONE);
            return;
        }
        MessageListAdapter messageListAdapter = (MessageListAdapter) adapter;
        // The last adapter position is taken as the newest message, e.g. itemCount 5 reads
        // position 4.
        MessageInfo messageInfo = messageListAdapter.getItem(itemCount - 1);
        V2TIMMessage v2TIMMessage = messageInfo.getTimMessage();
        if (v2TIMMessage != null) {
            LogUtils.e("time:" + v2TIMMessage.getTimestamp());
            LogUtils.e("isSelf:" + v2TIMMessage.isSelf());
            // The message timestamp is scaled by 1000 before the check, treating it as seconds and
            // passing milliseconds: 1,000 s becomes 1,000,000 ms.
            long time = v2TIMMessage.getTimestamp();
            // The banner shows only for an own message past the 30-minute test; a newer message
            // from the doctor, or an item without a V2TIMMessage, hides it.
            if (v2TIMMessage.isSelf() && FormatUtils.isOutOf30Mins(time * 1000)) {
                mNoticeLayout.setVisibility(View.VISIBLE);
            } else {
                mNoticeLayout.setVisibility(View.GONE);
            }
        } else {
            mNoticeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread; only the "refresh_tip_message" tag triggers anything, and a
     * null event or empty tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null || TextUtils.isEmpty(event.tag)) {
            return;
        }
        switch (event.tag) {
            case "refresh_tip_message":
                LogUtils.e("接受到了讯息");
                // Checks run 1 s and 5 s after the event rather than at once; both go into mTimers
                // so onDestroy cancels any still pending.
                mTimers.add(Observable.timer(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(v -> {
                    checkLastMessage();
                }));
                mTimers.add(Observable.timer(5000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(v -> {
                    checkLastMessage();
                }));
                break;
        }
    }

    /**
     * Each call loads the drawable and sets 20 dp square bounds; the toggle calls this or
     * getEarIcon on every tap.
     */
    private Drawable getSpeakerIcon() {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_im_speaker);
        drawable.setBounds(0, 0, UIUtils.dp2px(getThis(), 20), UIUtils.dp2px(getThis(), 20));
        return drawable;
    }

    /**
     * Same as getSpeakerIcon, for the earpiece icon shown in MODE_IN_COMMUNICATION.
     */
    private Drawable getEarIcon() {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_im_ear);
        drawable.setBounds(0, 0, UIUtils.dp2px(getThis(), 20), UIUtils.dp2px(getThis(), 20));
        return drawable;
    }


    public void setAudioMode(int mode) {
        // Only MODE_IN_COMMUNICATION and MODE_NORMAL are accepted; any other value returns with
        // nothing changed. mAudioManager must already be set, which init does before its first
        // call.
        if (mode != AudioManager.MODE_IN_COMMUNICATION && mode != AudioManager.MODE_NORMAL) {
            return;
        }
        if (mode == AudioManager.MODE_IN_COMMUNICATION) {
            //听筒模式
            mAudioManager.setSpeakerphoneOn(false);
        } else if (mode == AudioManager.MODE_NORMAL) {
            //扬声器模式
            mAudioManager.setSpeakerphoneOn(true);
        }
        // The speakerphone flag is set first (off for earpiece, on for speaker), then the mode
        // itself.
        mAudioManager.setMode(mode);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Voice playback from the shared AudioPlayer is stopped whenever the screen pauses.
        AudioPlayer.getInstance().stopPlay();
    }

    @Override
    public void onDestroy() {
        // Teardown order: leave the chat, restore MODE_NORMAL (which also turns speakerphone on),
        // stop the interval, dispose the one-shot timers, unregister from EventBus, then call
        // super.
        if (mChatLayout != null) {
            mChatLayout.exitChat();
        }
        if (mAudioManager != null) {
            setAudioMode(AudioManager.MODE_NORMAL);
        }
        stopTimer();
        mTimers.dispose();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with result code 3 carries a selected user id and name card, which are
        // inserted into the input text; any other result is ignored here.
        if (requestCode == 1 && resultCode == 3) {
            String userId = data.getStringExtra("user_id_select");
            String userName = data.getStringExtra("user_namecard_select");
            mChatLayout.getInputLayout().updateInputText(userName, userId);
        }
    }

    /**
     * First step of the chain: fetches every relation of the patient (doctorId, relationId and
     * state all "ALL"). No relation leads to an IM friend request for the scanned doctor; any
     * relation with relationId "1" blocks with a toast; otherwise checkRelationshipById runs.
     */
    private void checkRelationship(String doctorId) {
        Map<String, Object> params = new HashMap<>();
        params.put("doctorId", "ALL");
        params.put("patientId", UserManager.getInstance().getPatientID());
        params.put("relationId", "ALL");
        params.put("state", "ALL");
        OKGoHelper.getInstance()
                .post("https://api.example:8020/api/app/patientdoctor/queryPatientDoctorList", params, RelationshipBean.class,
                        new OKGoCallback<RelationshipBean>() {

                            @Override
                            public void onStart() {
                                LoadingDialog.getInstance().showLoadingDialog(getThis());
                            }

                            @Override
                            public void onSuccess(RelationshipBean result) {
                                if (result == null || result.value == null || result.value.isEmpty()) {
                                    LogUtils.e("checkFriendRelationship no relationship");
                                    // The request payload is built as JSON with action "1" and the
                                    // doctor id, then parsed back by addIMFriend.
                                    DoctorQRImageID data = new DoctorQRImageID();
                                    data.action = "1";
                                    data.doctorId = doctorId;
                                    String qrImageResult = new Gson().toJson(data);
                                    addIMFriend(qrImageResult, Constants.IM_ADD_FRIEND_FROM_QRCODE);
                                } else {
                                    List<RelationshipBean.ValueDTO> list = result.value;
                                    LogUtils.e("checkFriendRelationship has relationship");
                                    boolean hasStrongRelation = false;
                                    // The loop stops at the first relationId "1"; lists with only
                                    // other ids fall through to the per-doctor check. The toast
                                    // says a strong relation already exists, so no other
                                    // strong-relation doctor can be added.
                                    for (RelationshipBean.ValueDTO dto : list) {
                                        if ("1".equals(dto.relationId)) {
                                            hasStrongRelation = true;
                                            break;
                                        }
                                    }
                                    if (hasStrongRelation) {
                                        ToastUtils.showToast(getThis(), "您跟医生存在强关联关系，不能添加其他强关联医生");
                                    } else {
                                        checkRelationshipById(doctorId);
                                    }
                                }
                            }

                            @Override
                            public void onFail(String code, String message) {
                                // A failure only writes a log line; the user sees no message.
                                LogUtils.e("checkFriendRelationship failed");
                            }

                            @Override
                            public void onComplete() {
                                // Closes the loading dialog opened in onStart; each step of the
                                // chain opens and closes its own.
                                LoadingDialog.getInstance().closeDialog();
                            }
                        });
    }

    /**
     * Second step: fetches relations between this patient and only the scanned doctor. None leads
     * to an IM friend request as in checkRelationship; any existing row leads to
     * deleteFriendshipThenInsert.
     */
    private void checkRelationshipById(String doctorId) {
        Map<String, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("patientId", UserManager.getInstance().getPatientID());
        params.put("relationId", "ALL");
        params.put("state", "ALL");
        OKGoHelper.getInstance()
                .post("https://api.example:8020/api/app/patientdoctor/queryPatientDoctorList", params, RelationshipBean.class,
                        new OKGoCallback<RelationshipBean>() {

                            @Override
                            public void onStart() {
                                LoadingDialog.getInstance().showLoadingDialog(getThis());
                            }

                            @Override
                            public void onSuccess(RelationshipBean result) {
                                if (result == null || result.value == null || result.value.isEmpty()) {
                                    LogUtils.e("checkFriendRelationship no relationship");
                                    DoctorQRImageID data = new DoctorQRImageID();
                                    data.action = "1";
                                    data.doctorId = doctorId;
                                    String qrImageResult = new Gson().toJson(data);
                                    addIMFriend(qrImageResult, Constants.IM_ADD_FRIEND_FROM_QRCODE);
                                } else {
                                    deleteFriendshipThenInsert(doctorId);
                                }
                            }

                            @Override
                            public void onFail(String code, String message) {
                                LogUtils.e("checkFriendRelationship failed");
                            }

                            @Override
                            public void onComplete() {
                                LoadingDialog.getInstance().closeDialog();
                            }
                        });
    }

    /**
     * Third step: deletes the patient's relation with relationId "2" to this doctor, and only
     * after the response passes the check below calls insertFriend.
     */
    private void deleteFriendshipThenInsert(String doctorId) {
        Map<String, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("patientId", UserManager.getInstance().getPatientID());
        params.put("relationId", "2");//弱关联添加强关联
        OKGoHelper.getInstance()
                .post("https://api.example:8020/api/app/patientdoctor/deletePatientDoctor", params, CustomBean.class,
                        new OKGoCallback<CustomBean>() {

                            @Override
                            public void onStart() {
                                LoadingDialog.getInstance().showLoadingDialog(getThis());
                            }

                            @Override
                            public void onSuccess(CustomBean result) {
                                // Result values 1 and 0 both count as success, so insertFriend
                                // runs for either; a null result or any other value stops the
                                // chain with a log line.
                                if (result != null && (result.value == 1 || result.value == 0)) {
                                    LogUtils.e("deleteFriendshipThenInsert deleteFriend success");
                                    insertFriend(doctorId);
                                } else {
                                    LogUtils.e("deleteFriendshipThenInsert deleteFriend failed");
                                }
                            }

                            @Override
                            public void onFail(String code, String message) {
                                LogUtils.e("deleteFriendThenInsert deleteFriend failed");
                            }

                            @Override
                            public void onComplete() {
                                LoadingDialog.getInstance().closeDialog();
                            }
                        });
    }

    /**
     * Last step: inserts relationId "1" for this patient and doctor.
     */
    private void insertFriend(String doctorId) {
        Map<String, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("patientId", UserManager.getInstance().getPatientID());
        params.put("relationId", "1");//添加强关联
        OKGoHelper.getInstance()
                .post("https://api.example:8020/api/app/patientdoctor/insertPatientDoctor", params, CustomBean.class,
                        new OKGoCallback<CustomBean>() {

                            @Override
                            public void onStart() {
                                LoadingDialog.getInstance().showLoadingDialog(getThis());
                            }

                            @Override
                            public void onSuccess(CustomBean result) {
                                // Only a result value of 1 shows the "added successfully" toast;
                                // anything else is logged with no message to the user.
                                if (result != null && result.value == 1) {
                                    ToastUtils.showToast(getThis(), "添加成功");
                                    LogUtils.e("insertFriend success");
                                } else {
                                    LogUtils.e("insertFriend failed");
                                }
                            }

                            @Override
                            public void onFail(String code, String message) {
                                LogUtils.e("insertFriend failed");
                            }

                            @Override
                            public void onComplete() {
                                LoadingDialog.getInstance().closeDialog();
                            }
                        });
    }


    /**
     * Sends an IM friend request to the doctor named in qrImageResult; returns early when the JSON
     * has no doctorId or the user entity reports isNull.
     */
    private void addIMFriend(String qrImageResult, String from) {
        DoctorQRImageID doctor = new Gson().fromJson(qrImageResult, DoctorQRImageID.class);
        if (doctor == null || TextUtils.isEmpty(doctor.doctorId)) {
            LogUtils.e("Gson: parse gson error");
            return;
        }
        UserEntity userEntity = UserManager.getInstance().getUserEntity();
        // isNull is checked before the value.patientModel fields are read below.
        if (userEntity.isNull()) {
            LogUtils.e("user entity is null");
            return;
        }
        // The add-wording is JSON holding the patient's telephone, ID number, patient id, name and
        // the from source, so the request itself carries the patient's details.
        IMCustomBean customBean = new IMCustomBean();
        customBean.patientTelephone = userEntity.value.patientModel.telephone;
        customBean.patientIdeNo = userEntity.value.patientModel.ideNo;
        customBean.patientId = userEntity.value.patientModel.patientId;
        customBean.patientName = userEntity.value.patientModel.patientName;
        customBean.from = from;
        String addWording = new Gson().toJson(customBean);
        V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(doctor.doctorId);
        application.setAddWording(addWording);
        application.setAddSource("android");
        // onError shows the SDK code and description in a toast; onSuccess maps the per-request
        // result code to a toast.
        V2TIMManager.getFriendshipManager().addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.e("addFriend err code = " + code + ", desc = " + desc);
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                LogUtils.e("addFriend success");
                // Code 0 shows nothing. 30001 and 30010 show the doctor-limit toast; 30003 says
                // the doctor does not exist; 30014 says the doctor's patient limit is reached;
                // 30525 and 30515 show the two blacklist toasts; 30539 says it awaits the doctor's
                // approval; 30516 says the doctor does not accept patients.
                switch (v2TIMFriendOperationResult.getResultCode()) {
                    case 0:
                        break;
                    case 30001:
                        // Under 30001, result info "Err_SNS_FriendAdd_Friend_Exist" is silent,
                        // like code 0.
                        if (TextUtils.equals(v2TIMFriendOperationResult.getResultInfo(),
                                "Err_SNS_FriendAdd_Friend_Exist")) {
                            break;
                        }
                        ToastUtil.toastShortMessage("您的医生数已达系统上限");
                        break;
                    case 30010:
                        ToastUtil.toastShortMessage("您的医生数已达系统上限");
                        break;
                    case 30003:
                        ToastUtil.toastShortMessage("期望沟通的医生不存在");
                        break;
                    case 30014:
                        ToastUtil.toastShortMessage("对方的患者数已达系统上限");
                        break;
                    case 30525:
                        ToastUtil.toastShortMessage("您已被被对方设置在黑名单中");
                        break;
                    case 30539:
                        ToastUtil.toastShortMessage("等待医生审核同意");
                        break;
                    case 30515:
                        ToastUtil.toastShortMessage("被加医生在自己的黑名单中");
                        break;
                    case 30516:
                        ToastUtil.toastShortMessage("对方已禁止加患者");
                        break;
                    default:
                        // Any code not listed shows the raw code and info in a long toast.
                        ToastUtil.toastLongMessage(v2TIMFriendOperationResult.getResultCode() + " "
                                + v2TIMFriendOperationResult.getResultInfo());
                        break;
                }
            }
        });
    }


    /**
     * Draws custom-element messages: the payload bytes become a String parsed as IMCustomMessage
     * JSON, and businessID "ADVISE" or "QA" goes to CustomHelloTIMUIController.onDraw; every other
     * id is only logged.
     */
    public class CustomMessageDraw implements IOnCustomMessageDrawListener {

        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo messageInfo) {
            // Non-custom messages return without adding anything to parent.
            if (messageInfo.getTimMessage().getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                return;
            }
            V2TIMCustomElem customElem = messageInfo.getTimMessage().getCustomElem();
            IMCustomMessage customMessage;
            try {
                // new String(bytes) decodes with the default charset; malformed JSON is caught and
                // handled like missing data below.
                customMessage = new Gson().fromJson(new String(customElem.getData()), IMCustomMessage.class);
            } catch (Exception e) {
                customMessage = null;
                LogUtils.e("invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            }
            // A null parse result, from bad or empty JSON, is logged and nothing is drawn.
            if (customMessage == null) {
                LogUtils.e("No Custom Data: " + new String(customElem.getData()));
            } else {
                if (TextUtils.equals("ADVISE", customMessage.businessID)) {
                    // isSelf comes from the MessageInfo, not the payload, and is set before
                    // drawing so the controller knows the sending side.
                    customMessage.isSelf = messageInfo.isSelf();
                    CustomHelloTIMUIController.onDraw(parent, customMessage);
                } else if (TextUtils.equals("QA", customMessage.businessID)) {
                    customMessage.isSelf = messageInfo.isSelf();
                    CustomHelloTIMUIController.onDraw(parent, customMessage);
                } else {
                    LogUtils.e("unsupported version: " + customMessage);
                }
            }
        }
    }
}
