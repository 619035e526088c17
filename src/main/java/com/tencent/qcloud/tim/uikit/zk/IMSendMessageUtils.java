/*
 * Enforces a daily cap on sent messages per patient. It keeps a SendMessageBean of a day string
 * and a count in MMKVManager, under the patient ID from UserManager. The day is the stored server
 * time, or the device time, formatted as yyyyMMdd. Whenever the stored day differs, the record is
 * rewritten with the current day and a count of 0, or 1 when a send triggers the reset. canSend
 * and getAllowSendedCount read the remaining allowance, and messageSended records a send.
 */
package com.tencent.qcloud.tim.uikit.zk;

import android.text.TextUtils;
import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatLayout;

/**
 * 类描述：IM消息发送工具类
 */
public class IMSendMessageUtils {
    private final static String DATE_FORMAT = "yyyyMMdd";
    /**
     * This field is public and not final, so the cap can be changed at run time. The allowance is
     * this value minus the day's count.
     */
    public static int ALLOW_SENDED_COUNT = 10; // 允许发送的消息条数


    /**
     * 消息发送成功，更新消息发送的数量
     */
    public static void messageSended(IChatLayout iChatLayout) {
        // 服务器存在时间
        String serverDateTimeStr = FormatUtils.getFormatTime(getServerTime(), DATE_FORMAT);
        // 比较本地存储的间与服务器时间
        if (getDate().equals(serverDateTimeStr)) {
            // 消息发送总数
            SendMessageBean sendMessageBean = MMKVManager.getInstance().getDataEntity(UserManager.getInstance().getPatientID(), SendMessageBean.class);
            // 日期正确增加数量
            if (sendMessageBean != null) {
                // Increments the stored count and writes the whole bean back under the same
                // patient key.
                ++sendMessageBean.sendedCount;
                MMKVManager.getInstance().setDataEntitySync(UserManager.getInstance().getPatientID(), sendMessageBean);
            } else {
                // 写入新的对象
                MMKVManager.getInstance().setDataEntitySync(UserManager.getInstance().getPatientID(), new SendMessageBean(serverDateTimeStr, 1));
            }
        } else {
            // 时间不对,更新时间并将已发送的消息数量重置为1
            refreshDateAndCount(1);
        }
        // The notice layout is hidden after every recorded send when a layout is given.
        if (iChatLayout != null) {
            iChatLayout.getNoticeLayout().setVisibility(View.GONE);
        }
    }


    /**
     * 是否还能发送消息
     */
    public static boolean canSend() {
        // With a cap of 10 and 10 sends today, 10 - 10 is 0 and sending is refused. The call may
        // also rewrite the record if the day has changed.
        return getAllowSendedCount() > 0;
    }

    /**
     * 获取服务器当天已经发送的消息数量
     */
    public static int getSendedCount() {
        SendMessageBean sendMessageBean = MMKVManager.getInstance().getDataEntity(UserManager.getInstance().getPatientID(), SendMessageBean.class);
        // A missing record, or one with an empty day string, is replaced by a fresh record for the
        // current day with count 0.
        if (sendMessageBean == null || TextUtils.isEmpty(sendMessageBean.serverTime)) {
            // 信息不存在时,重新写入
            refreshDateAndCount();
            return 0;
        }
        return sendMessageBean.sendedCount;
    }

    /**
     * 获取服务器当天还允许发送的消息数量
     */
    public static int getAllowSendedCount() {
        // 服务器存在时间
        String serverDateTimeStr = FormatUtils.getFormatTime(getServerTime(), DATE_FORMAT);
        // 比较本地存储的间与服务器时间
        if (!getDate().equals(serverDateTimeStr)) {
            // 时间不对,更新时间和清空已发送的消息数量
            refreshDateAndCount();
        }
        // Example: with 3 sends recorded for today the result is 10 - 3 = 7. A count above the cap
        // gives a negative number, which canSend also refuses.
        return (ALLOW_SENDED_COUNT - getSendedCount());
    }

    /**
     * The stored server time, or the device's own time while no server time has been stored yet.
     */
    private static long getServerTime() {
        // The server time is read from the key server_time, decoded by Gson as a Long.
        Long serverTime = MMKVManager.getInstance().getDataEntity("server_time", Long.class);
        return serverTime == null ? System.currentTimeMillis() : serverTime;
    }

    /**
     * 获取发送消息日期
     */
    private static String getDate() {
        SendMessageBean sendMessageBean = MMKVManager.getInstance().getDataEntity(UserManager.getInstance().getPatientID(), SendMessageBean.class);
        if (sendMessageBean != null && !TextUtils.isEmpty(sendMessageBean.serverTime)) {
            return sendMessageBean.serverTime;
        }
        return "";
    }

    /**
     * 修改日期和数量,默认0
     */
    private static void refreshDateAndCount() {
        refreshDateAndCount(0);
    }

    /**
     * 修改日期和数量,自定义数量
     */
    private static void refreshDateAndCount(int sendedCount) {
        String serverDateTimeStr = FormatUtils.getFormatTime(getServerTime(), DATE_FORMAT);
        // 写入新的对象
        MMKVManager.getInstance().setDataEntitySync(UserManager.getInstance().getPatientID(), new SendMessageBean(serverDateTimeStr, sendedCount));
    }


    /**
     * Gson stores this bean as JSON, so the field names serverTime and sendedCount are the keys in
     * the saved record.
     */
    public static class SendMessageBean {
        public int sendedCount;
        public String serverTime;

        public SendMessageBean(String serverTime, int sendedCount) {
            this.serverTime = serverTime;
            this.sendedCount = sendedCount;
        }
    }


}
