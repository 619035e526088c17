/*
 * Tests the IM chat screen opened with a ChatInfo extra. The areas covered are the daily send
 * quota shown in the input hint and enforced on send, the title bar's speaker toggle, and tapping
 * a doctor's avatar to open their details. Further tests cover the quota resetting when the stored
 * server time moves to a new day, and long-pressing an image of the doctor's QR code to link that
 * doctor. The last covers an away notice tied to the age of the patient's own newest message. The
 * quota's day comes from the server_time entry in the IM kit's MMKVManager, and the per-patient
 * send record is stored under the patient id. openChat is also used by IMAdviseOrderTest.
 */
package com.brilelia.patient.im;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.MainActivity;
import com.brilelia.patient.R;
import com.brilelia.patient.bean.MessageEvent;
import com.brilelia.patient.home.DoctorInfoDetailActivity;
import com.brilelia.patient.utils.DecryptUtils;
import com.brilelia.patient.utils.UserManager;
import com.king.zxing.util.CodeUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.zk.IMSendMessageUtils;
import com.tencent.qcloud.tim.uikit.zk.MMKVManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class IMChatTest extends AppTest {

    /**
     * Each call starts a new activity, so a hint read from the returned layout reflects the stored
     * quota at that moment.
     */
    static ChatLayout openChat(String doctorId, String name) throws Exception {
        ChatInfo info = new ChatInfo();
        info.setType(1);
        info.setId(doctorId);
        info.setChatName(name);
        Intent intent = new Intent(app(), IMChatActivity.class).putExtra("chat_info", info);
        return open(intent).findViewById(R.id.chat_layout);
    }

    private static String hint(ChatLayout chat) {
        return chat.getInputLayout().getInputText().getHint().toString();
    }

    /**
     * Child 1 of the input layout is tapped as the send control after the text is placed in the
     * input.
     */
    private static void send(ChatLayout chat, String text) {
        chat.getInputLayout().getInputText().setText(text);
        tap(chat.getInputLayout().getChildAt(1));
    }

    private static int count(ChatLayout chat) {
        return chat.getMessageLayout().getAdapter().getItemCount();
    }

    /**
     * The last adapter item is the newest message, and getTimMessage exposes it so its fields can
     * be read or changed.
     */
    private static V2TIMMessage newest(ChatLayout chat) {
        MessageListAdapter adapter = (MessageListAdapter) chat.getMessageLayout().getAdapter();
        return adapter.getItem(adapter.getItemCount() - 1).getTimMessage();
    }

    @Test
    public void sendsTenTextsADayWithSpeakerSwitchAndDoctorAvatar() throws Exception {
        logInToMain("13800000001", "Abc123456");
        ChatLayout chat = openChat("D0001", "王建国");
        assertEquals("您今天还能发送10条消息", hint(chat));
        int before = count(chat);
        for (int i = 1; i <= 10; i++) {
            send(chat, "第" + i + "条");
        }
        assertEquals(before + 10, count(chat));
        assertTrue(texts(chat).contains("第10条"));
        // The eleventh send is refused with a toast and adds no row. A freshly opened chat then
        // reads the spent quota as zero left.
        send(chat, "第11条");
        assertEquals("今天的消息条数已用完", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 10, count(chat));
        assertEquals("您今天还能发送0条消息", hint(openChat("D0001", "王建国")));

        AudioManager audio = (AudioManager) app().getSystemService(android.content.Context.AUDIO_SERVICE);
        // The speaker starts off, and each tap on the title bar's middle icon flips it.
        assertFalse(audio.isSpeakerphoneOn());
        tap(chat.getTitleBar().getMiddleIcon());
        assertTrue(audio.isSpeakerphoneOn());
        tap(chat.getTitleBar().getMiddleIcon());
        assertFalse(audio.isSpeakerphoneOn());

        V2TIMManager.simulateIncomingMessage("D0001", "P0001", V2TIMManager.getMessageManager().createTextMessage("您好"));
        waitUntil(() -> count(chat) == before + 11);
        chat.getMessageLayout().measure(0, 0);
        chat.getMessageLayout().layout(0, 0, 1080, 5000);
        // Position before + 10 is the incoming message, which lands after the ten sent ones.
        ViewGroup row = (ViewGroup) chat.getMessageLayout().findViewHolderForAdapterPosition(before + 10).itemView;
        // The doctor has no photo: the default avatar, not the patient's own.
        ImageView doctorAvatar = (ImageView) row.getChildAt(0);
        // Compares the resource each drawable was created from, so the doctor's row must not reuse
        // the patient's avatar resource.
        assertNotEquals(UserManager.getInstance().getAvatar(), shadowOf(doctorAvatar.getDrawable()).getCreatedFromResId());
        tap(row.getChildAt(0));
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(DoctorInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("D0001", detail.getStringExtra("doctor_id"));

        // The server's day turns while the chat stays open: today's messages may be sent again.
        MMKVManager.getInstance().setDataEntitySync("server_time", MMKVManager.getInstance().getDataEntity("server_time", Long.class) + 86400000L);
        send(chat, "第二天");
        assertEquals(before + 12, count(chat));
    }

    @Test
    public void chatOpensAndSendsBeforeAnyServerTimeIsStored() throws Exception {
        logInToMain("13800000001", "Abc123456");
        // With the server time cleared, the chat must still open with a full quota and send
        // normally.
        MMKVManager.getInstance().setDataEntitySync("server_time", null);
        ChatLayout chat = openChat("D0003", "陈明");
        assertEquals("您今天还能发送10条消息", hint(chat));
        send(chat, "你好");
        assertTrue(texts(chat).contains("你好"));
    }

    @Test
    public void quotaStartsAgainOnTheServersNextDay() throws Exception {
        logInToMain("13800000001", "Abc123456");
        long now = MMKVManager.getInstance().getDataEntity("server_time", Long.class);
        // The stored record is dated the server's previous day in yyyyMMdd form with all ten sends
        // used. Those sends must not count toward today.
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(now - 86400000L));
        MMKVManager.getInstance().setDataEntitySync("P0001", new IMSendMessageUtils.SendMessageBean(yesterday, 10));
        ChatLayout chat = openChat("D0003", "陈明");
        assertEquals("您今天还能发送10条消息", hint(chat));
        send(chat, "新的一天");
        assertTrue(texts(chat).contains("新的一天"));
        // One send on the new day leaves nine, shown by a freshly opened chat.
        assertEquals("您今天还能发送9条消息", hint(openChat("D0003", "陈明")));

        // Moving the server time forward a day makes today's nine-left record stale, so the hint
        // goes back to ten.
        MMKVManager.getInstance().setDataEntitySync("server_time", now + 86400000L);
        assertEquals("您今天还能发送10条消息", hint(openChat("D0003", "陈明")));
    }

    @Test
    public void longPressOnTheDoctorsQrPhotoOffersToLinkThatDoctor() throws Exception {
        MainActivity main = logInToMain("13800000003", "Xyz654321");
        ChatLayout chat = openChat("D0002", "刘芳");
        int before = count(chat);
        // Two images are prepared: a plain blue square and a QR code of DecryptUtils.encode
        // applied to a JSON with an action and this doctor's id. Only the QR image should offer
        // linking.
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File plain = new File(app().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(plain)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File code = new File(app().getCacheDir(), "doctor_qr.png");
        try (FileOutputStream out = new FileOutputStream(code)) {
            CodeUtils.createQRCode(DecryptUtils.encode("{\"action\":\"1\",\"doctorId\":\"D0002\"}"), 300, null)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        V2TIMManager.simulateIncomingMessage("D0002", "P0003", V2TIMManager.getMessageManager().createImageMessage(plain.getPath()));
        V2TIMManager.simulateIncomingMessage("D0002", "P0003", V2TIMManager.getMessageManager().createImageMessage(code.getPath()));
        waitUntil(() -> count(chat) == before + 2);
        chat.getMessageLayout().measure(0, 0);
        chat.getMessageLayout().layout(0, 0, 1080, 5000);

        // Row: avatar, then the content frame holding the doctor's photo.
        Dialog shown = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) chat.getMessageLayout().findViewHolderForAdapterPosition(before).itemView).getChildAt(1))
                .getChildAt(0).performLongClick();
        assertSame(shown, ShadowDialog.getLatestDialog());
        ((ViewGroup) ((ViewGroup) chat.getMessageLayout().findViewHolderForAdapterPosition(before + 1).itemView).getChildAt(1))
                .getChildAt(0).performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("识别到图片医生信息，是否添加该医生为强关联关系？"));
        // After confirming, the success toast is awaited rather than read at once.
        tap(ask.findViewById(R.id.positive));
        waitUntil(() -> "添加成功".equals(toast()));

        tap(main, R.id.rl_1);
        RecyclerView list = main.findViewById(R.id.rv_conversation);
        waitUntil(() -> ConversationListTest.row(list, "刘芳") != null);
        // The conversation list previews the last message, the QR image, with the image label.
        assertEquals("[图片]", ConversationListTest.label(ConversationListTest.row(list, "刘芳"), R.id.tv_message));
    }

    @Test
    public void awayNoticeOnlyWhenOwnNewestMessageIsOlderThanThirtyMinutes() throws Exception {
        logInToMain("13800000001", "Abc123456");
        ChatLayout chat = openChat("D0003", "陈明");
        View notice = chat.getNoticeLayout();
        send(chat, "在吗");
        send(chat, "请回复");
        // The message timestamp is a private field in seconds, set by reflection to age the newest
        // message without waiting.
        Field ts = V2TIMMessage.class.getDeclaredField("timestamp");
        ts.setAccessible(true);
        long now = System.currentTimeMillis() / 1000;

        // At 31 minutes old the newest own message is past thirty minutes, so the notice shows
        // after the refresh event. At 29 minutes it hides again.
        ts.setLong(newest(chat), now - 31 * 60);
        // The refresh_tip_message event makes the chat recheck the notice, and pass gives that
        // recheck a second to run.
        EventBus.getDefault().post(new MessageEvent("refresh_tip_message"));
        pass(1000);
        assertEquals(View.VISIBLE, notice.getVisibility());

        ts.setLong(newest(chat), now - 29 * 60);
        EventBus.getDefault().post(new MessageEvent("refresh_tip_message"));
        pass(1000);
        assertEquals(View.GONE, notice.getVisibility());

        // Once the newest message is the doctor's, the notice stays hidden even when that message
        // is aged to 31 minutes.
        V2TIMManager.simulateIncomingMessage("D0003", "P0001", V2TIMManager.getMessageManager().createTextMessage("稍等"));
        waitUntil(() -> !newest(chat).isSelf());
        ts.setLong(newest(chat), now - 31 * 60);
        EventBus.getDefault().post(new MessageEvent("refresh_tip_message"));
        pass(1000);
        assertEquals(View.GONE, notice.getVisibility());
    }
}
