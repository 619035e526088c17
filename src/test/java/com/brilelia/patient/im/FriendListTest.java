package com.brilelia.patient.im;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.R;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import org.junit.Test;

public class FriendListTest extends AppTest {

    @Test
    public void befriendedDoctorIsListedAndOpensTheChat() throws Exception {
        logInToMain("13800000001", "Abc123456");
        V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication("D0001"), new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult result) {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        Activity list = open(new Intent(app(), FriendListActivity.class));
        RecyclerView rv = list.findViewById(R.id.rv_data);
        waitUntil(() -> texts(rv).contains("王建国"));
        assertTrue(texts(rv).contains("沈阳第一康复医院"));
        assertTrue(texts(rv).contains("三级甲等"));
        View row = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains("王建国")) {
                row = rv.getChildAt(i).findViewById(R.id.ll_item);
            }
        }
        tap(row);
        ChatLayout chat = next().findViewById(R.id.chat_layout);
        assertTrue(texts(chat).contains("王建国"));
        assertEquals("您今天还能发送10条消息", chat.getInputLayout().getInputText().getHint().toString());
    }
}
