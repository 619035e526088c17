/*
 * Checks the consult button for a linked and an unlinked doctor. The home card and the Mine tab's
 * doctor page both open the chat with the linked doctor's id, while a doctor found by search gets
 * a friend request instead. Each step that depends on network work polls with waitUntil until the
 * app starts an activity or shows a dialog.
 */
package com.brilelia.patient.home;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.R;
import com.brilelia.patient.im.IMChatActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ConsultDoctorTest extends AppTest {

    @Test
    public void linkedDoctorOpensTheChat_unlinkedOneGetsAFriendRequest() throws Exception {
        View home = ScanQRCodeTest.home("13800000001", "Abc123456");
        tap(home.findViewById(R.id.tv_service));
        // peekNextStartedActivity leaves the intent queued, so next can still open it.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        IMChatActivity chat = (IMChatActivity) next();
        // The chat_info extra is a serialized ChatInfo holding the doctor's id and display name.
        ChatInfo info = (ChatInfo) chat.getIntent().getSerializableExtra("chat_info");
        assertEquals("D0001", info.getId());
        assertEquals("王建国", info.getChatName());

        // My doctor (Mine tab) consults the same linked doctor.
        Activity main = (Activity) home.getContext();
        tap(main, R.id.rl_2);
        tap(main, R.id.rl_my_doctor);
        Activity mine = next();
        TextView name = mine.findViewById(R.id.tv_name);
        // The doctor page fills in the name from the network, so the consult tap waits until the
        // name appears.
        waitUntil(() -> name.getText().length() > 0);
        tap(mine, R.id.tv_service);
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        chat = (IMChatActivity) next();
        assertEquals("D0001", ((ChatInfo) chat.getIntent().getSerializableExtra("chat_info")).getId());

        tap(home.findViewById(R.id.rl_search));
        SearchDoctorActivity search = (SearchDoctorActivity) next();
        RecyclerView list = search.findViewById(R.id.rv_data);
        // Waits until at least two result rows are laid out before they are searched by name.
        waitUntil(() -> list.getChildCount() > 1);
        View row = null;
        // The loop keeps the last row whose name matches; if none matches, row stays null and the
        // tap below fails with a NullPointerException.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("刘芳".equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        tap(row.findViewById(R.id.tv_service));
        // D0002 approves requests herself: the IM stand-in answers 30539.
        waitUntil(() -> {
            // A dialog's title, not a toast, carries the confirmation that the request went out.
            Dialog d = ShadowDialog.getLatestDialog();
            TextView title = d == null ? null : d.findViewById(R.id.title);
            return title != null && "申请已发送".equals(title.getText().toString());
        });
    }
}
