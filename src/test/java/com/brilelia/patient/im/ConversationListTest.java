/*
 * Checks that a simulated incoming IM message updates the logged-in patient's conversation list.
 * The doctor's row shows the new text, and both the row badge and the bottom bar badge rise by
 * one. Tapping the row then starts the chat activity for that doctor. row and label are
 * package-level helpers that IMChatTest also uses.
 */
package com.brilelia.patient.im;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.MainActivity;
import com.brilelia.patient.R;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Test;
import org.robolectric.Shadows;

public class ConversationListTest extends AppTest {

    @Test
    public void incomingMessageShowsWithUnreadBadgeAndOpensChat() throws Exception {
        MainActivity main = logInToMain("13800000003", "Xyz654321");
        tap(main, R.id.rl_1);
        RecyclerView list = main.findViewById(R.id.rv_conversation);
        // Both badge counts are taken before the message arrives, so the test holds whether or not
        // earlier activity left unread messages.
        int before = unread(row(list, "赵磊"));
        int barBefore = unread(main.findViewById(R.id.tv_message_count));

        // nanoTime makes the text unique, so the wait below cannot be satisfied by an older
        // message with the same wording.
        String text = "复诊提醒 " + System.nanoTime();
        V2TIMManager.simulateIncomingMessage("D0004", "P0003", V2TIMManager.getMessageManager().createTextMessage(text));
        // The row may not exist yet for a new conversation, so its presence is checked before its
        // label is read.
        waitUntil(() -> row(list, "赵磊") != null && text.equals(label(row(list, "赵磊"), R.id.tv_message)));
        View row = row(list, "赵磊");
        assertEquals(before + 1, unread(row));
        assertEquals(barBefore + 1, unread(main.findViewById(R.id.tv_message_count)));

        tap(row);
        Intent chat = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("D0004", ((ChatInfo) chat.getSerializableExtra("chat_info")).getId());
    }

    static View row(RecyclerView list, String doctor) {
        // Measuring and laying out inside a fixed 1080 by 1920 box makes the RecyclerView attach
        // child views before they are searched. Only rows that fit in that box are examined, and
        // null means none matched.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (doctor.equals(label(list.getChildAt(i), R.id.tv_name))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The number on a badge (the row's or the bottom bar's); 0 when hidden. */
    private static int unread(View rowOrBadge) {
        // A missing row means the conversation isn't listed, which counts as zero unread.
        if (rowOrBadge == null) {
            return 0;
        }
        // Accepts either the bottom bar's badge TextView itself or a row, whose badge is looked up
        // by id. A hidden badge counts as zero instead of having its text parsed.
        TextView badge = rowOrBadge instanceof TextView ? (TextView) rowOrBadge : rowOrBadge.findViewById(R.id.tv_unread);
        return badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
    }
}
