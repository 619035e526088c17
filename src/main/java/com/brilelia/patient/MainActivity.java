/*
 * Hosts the patient app's three-tab main screen. The bottom bar drives showFragment, which adds
 * each tab fragment once and afterwards only hides and shows them in a shared container. On start
 * it checks the server dictionary version and downloads a newer dictionary, then logs the current
 * patient into the Tencent IM SDK. A successful login makes sure the IM fragment exists, registers
 * a message listener that refreshes it, and hands push tokens to the IM SDK. The listener is kept
 * in a field so a later login or onDestroy can remove it.
 */
package com.brilelia.patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.base.BaseFragment;
import com.brilelia.patient.bean.DictionaryBean;
import com.brilelia.patient.bean.DictionaryVersionBean;
import com.brilelia.patient.bean.MessageEvent;
import com.brilelia.patient.home.HomeFragment;
import com.brilelia.patient.http.OKGoCallback;
import com.brilelia.patient.http.OKGoHelper;
import com.brilelia.patient.im.IMFragment;
import com.brilelia.patient.mine.MineFragment;
import com.brilelia.patient.push.BrandUtil;
import com.brilelia.patient.push.ThirdPushTokenMgr;
import com.brilelia.patient.utils.DictionaryManager;
import com.brilelia.patient.utils.GenerateTestUserSig;
import com.brilelia.patient.utils.IMManager;
import com.brilelia.patient.utils.LogUtils;
import com.brilelia.patient.utils.UserManager;
import com.brilelia.patient.widget.BottomBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity {

    /**
     * Tags under which the tab fragments are added to the fragment manager.
     */
    private static final String TAB_HOME = "TAB_HOME";
    private static final String TAB_IM = "TAB_IM";
    private static final String TAB_MINE = "TAB_MINE";

    public BottomBar mBottomBar;

    /**
     * Each tab fragment is created the first time its tab is selected and reused after that; null
     * means that tab has never been shown.
     */
    private BaseFragment mHomeFragment;
    private BaseFragment mIMFragment;
    private BaseFragment mMineFragment;

    /**
     * Fragment last selected by showFragment, to which activity results are forwarded; it becomes
     * null if a position other than 0, 1 or 2 is selected.
     */
    private BaseFragment mCurrentFragment;

    /**
     * Time in milliseconds of the last Back press that showed the exit prompt; starting at zero
     * makes the first press always prompt.
     */
    private long mBackPressTime = 0;

    /**
     * Listener registered with the IM message manager after login, kept so it can be removed
     * before re-registering and on destroy.
     */
    private V2TIMAdvancedMsgListener mMsgListener;

    @Override
    public int layoutResID() {
        return R.layout.activity_main;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        LogUtils.e("UserEntity:" + UserManager.getInstance().getUserEntity().toString());
        mBottomBar = findViewById(R.id.bottombar);
        mBottomBar.setOnActionListener(new BottomBar.ActionListener() {
            @Override
            public void onTabChanged(int index) {
                showFragment(index);
            }

            @Override
            public void onSameTabClicked(int index) {

            }
        });
        // Shows the bar's initial tab before any network or IM work, so the screen has content
        // while login is still pending.
        showFragment(mBottomBar.getCurrentPosition());
        checkDictionary();
        initIMLogin();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 重新登录TIM SDK
        initIMLogin();
    }

    /**
     * Logs in with the patient ID as the IM user ID and a signature from GenerateTestUserSig; both
     * callbacks run asynchronously, and a failure is only logged.
     */
    public void initIMLogin() {
        String patientID = UserManager.getInstance().getPatientID();
        TUIKit.login(patientID, GenerateTestUserSig.genTestUserSig(patientID), new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                LogUtils.e("login success");
                // If the IM tab already exists, its data is reloaded. Otherwise selecting tab 1
                // creates it, and reselecting the bar's current tab hides it again. For example,
                // with tab 0 current, the first call adds and shows the IM fragment and the second
                // hides it and shows home.
                if (mIMFragment != null) {
                    ((IMFragment)mIMFragment).refreshData();
                } else {
                    showFragment(1);
                    showFragment(mBottomBar.getCurrentPosition());
                }
                // Listener and push token setup happen only after a successful login, and again
                // after every re-login from onNewIntent.
                initIMCallback();
                prepareThirdPushToken();

                //upload additional info
                IMManager.getInstance().uploadUserInfo(UserManager.getInstance().getUserEntity(), new IMManager.UploadUserInfoListener() {
                    @Override
                    public void onError(int i, String s) {
                        LogUtils.e("upload failed:" + i + " " + s);
                    }

                    @Override
                    public void onSuccess() {
                        LogUtils.e("upload success");
                    }
                });

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LogUtils.e("IMLogin error:code " + errCode + " " + errMsg);
            }
        });
    }

    /**
     * 选中某个tab
     */
    private Fragment showFragment(int position) {
        // Hides every created tab, then adds the chosen fragment to the container under its tag or
        // shows the existing one, all in one transaction, and returns it. Positions other than 0,
        // 1 or 2 leave all tabs hidden and return null.
        FragmentManager fm = getSupportFragmentManager();
        // 开启事务
        FragmentTransaction ft = fm.beginTransaction();
        // 隐藏所有的fragment
        hideFragment(ft);
        Fragment nextFragment = null;
        switch (position) {
            case 0:
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    ft.add(R.id.fl_content, mHomeFragment, TAB_HOME);
                } else {
                    ft.show(mHomeFragment);
                }
                nextFragment = mHomeFragment;
                break;
            case 1:
                if (mIMFragment == null) {
                    mIMFragment = new IMFragment();
                    ft.add(R.id.fl_content, mIMFragment, TAB_IM);
                } else {
                    ft.show(mIMFragment);
                }
                nextFragment = mIMFragment;
                break;
            case 2:
                if (mMineFragment == null) {
                    mMineFragment = new MineFragment();
                    ft.add(R.id.fl_content, mMineFragment, TAB_MINE);
                } else {
                    ft.show(mMineFragment);
                }
                nextFragment = mMineFragment;
                break;
        }
        mCurrentFragment = (BaseFragment) nextFragment;
        // 事务提交
        ft.commitAllowingStateLoss();
        return nextFragment;
    }

    /**
     * 方法描述 隐藏所有的fragment
     *
     * @param transaction (FragmentTransaction)
     */
    private void hideFragment(FragmentTransaction transaction) {
        // Only fragments already created are hidden; a tab never selected is still null.
        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment);
        }
        if (mIMFragment != null) {
            transaction.hide(mIMFragment);
        }
        if (mMineFragment != null) {
            transaction.hide(mMineFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the tab fragment last selected; hidden tabs never receive them.
        if (mCurrentFragment != null) {
            mCurrentFragment.onActivityFinishedCallback(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Only the key-down of Back is handled here; all other keys and actions take the default
        // dispatch.
        if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses within 2000 ms exit. A press at 10000 ms prompts and records that time,
            // and a press at 11500 ms finishes every activity in the task affinity. A press at
            // 12500 ms would prompt again instead.
            if (System.currentTimeMillis() - mBackPressTime > 2000) {
                Toast.makeText(getThis(), "再按一次退出程序!", Toast.LENGTH_SHORT).show();
                mBackPressTime = System.currentTimeMillis();
            } else {
                finishAffinity();
            }

            // Consuming the event keeps the default Back handling from closing only this activity.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the IM listener so the SDK stops calling into this destroyed activity.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(mMsgListener);
        super.onDestroy();
    }

    public BottomBar getBottomBar() {
        return mBottomBar;
    }

    /**
     * Posts the platform id to the version endpoint. When the server's dictionary version is
     * higher than the stored one, it calls getDictionary with that version; start, completion and
     * failure are ignored.
     */
    private void checkDictionary() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", "Android");
        OKGoHelper.getInstance().post("https://api.example:8020/api/app/dictionary/getDictionaryVersion", params, DictionaryVersionBean.class, new OKGoCallback<DictionaryVersionBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(DictionaryVersionBean t) {
                // A missing response or payload leaves the local dictionary unchanged.
                if (t == null || t.value == null) {
                    return;
                }
                //如果本地数据字典版本低于服务器，更新数据字典到最新版
                //If the local data dictionary version is lower than the server ,update the data dictionary to the latest version
                int localVersion = Integer.parseInt(DictionaryManager.getInstance().getDicVersion());
                // Both versions must be integer strings, because parseInt throws on anything else.
                // For example, local 3 and server 5 fetch version 5, while equal versions fetch
                // nothing.
                int serverVersion = Integer.parseInt(t.value.version);
                if (localVersion < serverVersion) {
                    getDictionary(String.valueOf(serverVersion));
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFail(String errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Requests the dictionary for the given version and stores a non-null result through
     * DictionaryManager; a failure keeps the old dictionary.
     */
    private void getDictionary(String latestVersion) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", "Android");
        params.put("version", latestVersion);
        OKGoHelper.getInstance().post("https://api.example:8020/api/app/dictionary/getDictionaryInfoByVersion", params, DictionaryBean.class, new OKGoCallback<DictionaryBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(DictionaryBean t) {
                if (t == null) {
                    return;
                }
                DictionaryManager.getInstance().setDictionaryEntity(t);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFail(String errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Builds the message listener for the current login; only new messages do work, while the
     * receipt and revoke handlers just call the defaults.
     */
    private void initIMCallback() {
        // A re-login replaces the listener of the previous login instead of adding a second one.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(mMsgListener);
        mMsgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                // Messages that arrive before the IM tab exists trigger neither a refresh nor an
                // event.
                if (mIMFragment != null) {
                    LogUtils.e("onRecieveMessage and refresh data");
                    ((IMFragment) mIMFragment).refreshData();
                    // Posts a refresh_tip_message event on the default EventBus for subscribers
                    // elsewhere in the app.
                    EventBus.getDefault().post(new MessageEvent("refresh_tip_message"));

                }

            }

            @Override
            public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
                super.onRecvC2CReadReceipt(receiptList);
            }

            @Override
            public void onRecvMessageRevoked(String msgID) {
                super.onRecvMessageRevoked(msgID);
            }
        };
        V2TIMManager.getMessageManager().addAdvancedMsgListener(mMsgListener);
    }

    private void prepareThirdPushToken() {
        // Passes the already stored third-party push token to the IM SDK before any
        // device-specific fetch.
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();

        // 华为手机需要单独获取推送token
        if (BrandUtil.isBrandHuawei()) {
            // On Huawei devices the token is fetched on a new thread because
            // HmsInstanceId.getToken blocks; the app id is read from the AppGallery Connect
            // config.
            new Thread() {
                @Override
                public void run() {
                    try {
                        String appId = AGConnectServicesConfig.fromContext(getThis()).getString("client/app_id");
                        String pushToken = HmsInstanceId.getInstance(getThis()).getToken(appId, "HCM");
                        LogUtils.e("huawei get token:" + pushToken);
                        // An empty token is neither stored nor sent, and a failed request is only
                        // logged.
                        if (!TextUtils.isEmpty(pushToken)) {
                            ThirdPushTokenMgr.getInstance().setThirdPushToken(pushToken);
                            // 获取到token后通知imsdk
                            ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                        }
                    } catch (ApiException e) {
                        LogUtils.e("huawei get token failed, " + e);
                    }
                }
            }.start();
        }
    }


}
