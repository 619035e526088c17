/*
 * Delivers a custom advice card message into a patient's chat, opens the chat, and taps the card
 * in the last message row to reach the advice order screen. Accepting there hides the status
 * block. Reopening the same intent then checks that the accepted state is also what a fresh screen
 * shows.
 */
package com.brilelia.patient.im;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.R;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class IMAdviseOrderTest extends AppTest {

    @Test
    public void adviseCardOpensOrderAndAcceptingChangesTheAdvice() throws Exception {
        logInToMain("13800000001", "Abc123456");
        // The card is a custom message whose JSON carries a business id plus the advice, doctor,
        // patient and registration fields. It is sent as UTF-8 bytes.
        String json = "{\"businessID\":\"ADVISE\",\"adviseName\":\"颈椎康复方案A\",\"patientName\":\"张伟\",\"doctorName\":\"王建国\","
                + "\"doctorId\":\"D0001\",\"patientId\":\"P0001\",\"regId\":\"R0001\",\"adviseTime\":1718000000000}";
        V2TIMManager.simulateIncomingMessage("D0001", "P0001",
                V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(StandardCharsets.UTF_8)));
        ChatLayout chat = IMChatTest.openChat("D0001", "王建国");
        // A fixed tall layout gives the newest row a bound view holder, so
        // findViewHolderForAdapterPosition returns it.
        chat.getMessageLayout().measure(0, 0);
        chat.getMessageLayout().layout(0, 0, 1080, 5000);
        int last = chat.getMessageLayout().getAdapter().getItemCount() - 1;
        ViewGroup row = (ViewGroup) chat.getMessageLayout().findViewHolderForAdapterPosition(last).itemView;
        // Child 1 of the row is the content frame after the avatar, and its first child is the
        // card view that is tapped.
        View card = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        assertEquals("颈椎康复方案A", ((android.widget.TextView) card.findViewById(R.id.tv_name)).getText().toString());
        tap(card);
        Activity order = next();
        assertEquals(IMAdviseOrderActivity.class, order.getClass());
        waitUntil(() -> order.findViewById(R.id.tv_accept).isShown());
        tap(order, R.id.tv_accept);
        // The status block disappearing is the sign that the acceptance was applied on this
        // screen.
        waitUntil(() -> order.findViewById(R.id.ll_status).getVisibility() == View.GONE);

        // A fresh activity from the same intent must load the accepted state itself, since it
        // shares no views with the first screen.
        Activity again = open(order.getIntent());
        waitUntil(() -> texts(again.getWindow().getDecorView()).contains("医生:王建国"));
        assertEquals(View.GONE, again.findViewById(R.id.ll_status).getVisibility());
    }
}
