/*
 * Checks the my-doctor list reached from the messages tab. The first test checks that a seeded
 * friend appears with hospital details and opens a chat whose input hint shows the daily quota.
 * The second test adds twenty friends without profile data through reflection on V2TIMManager's
 * private user and friendsOf methods. It then walks the list down and back up by adapter position
 * and counts rows showing the seeded doctor's name. Exactly two hits proves recycled rows do not
 * carry that name to other friends.
 */
package com.brilelia.patient.im;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.MainActivity;
import com.brilelia.patient.R;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class FriendListTest extends AppTest {

    @Test
    public void seededDoctorIsListedAndOpensTheChat() throws Exception {
        // P0003 is linked to 刘芳 in the seed; she approves requests herself, so only the seed makes them friends.
        MainActivity main = logInToMain("13800000003", "Xyz654321");
        tap(main, R.id.rl_1);
        tap(main, R.id.ll_my_doctor);
        Activity list = next();
        RecyclerView rv = list.findViewById(R.id.rv_data);
        waitUntil(() -> texts(rv).contains("刘芳"));
        assertTrue(texts(rv).contains("沈阳第一康复医院"));
        assertTrue(texts(rv).contains("三级甲等"));
        // Keeps the clickable item of the last matching row. If nothing matched, row stays null
        // and the tap below fails.
        View row = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains("刘芳")) {
                row = rv.getChildAt(i).findViewById(R.id.ll_item);
            }
        }
        tap(row);
        ChatLayout chat = next().findViewById(R.id.chat_layout);
        assertTrue(texts(chat).contains("刘芳"));
        assertEquals("您今天还能发送10条消息", chat.getInputLayout().getInputText().getHint().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void scrolledRowsOfFriendsWithoutProfileDataDoNotShowAnotherDoctor() throws Exception {
        // Besides 王建国, P0001 gets twenty contacts who never uploaded profile data, so rows are recycled.
        Method user = V2TIMManager.class.getDeclaredMethod("user", String.class);
        Method friendsOf = V2TIMManager.class.getDeclaredMethod("friendsOf", String.class);
        user.setAccessible(true);
        friendsOf.setAccessible(true);
        Set<String> friends = (Set<String>) friendsOf.invoke(null, "P0001");
        List<String> added = new ArrayList<>();
        // i runs from 10 to 29, giving twenty ids. Together with the one existing friend, that
        // makes the 21 rows awaited below.
        for (int i = 10; i < 30; i++) {
            user.invoke(null, "U00" + i);
            added.add("U00" + i);
        }
        friends.addAll(added);
        try {
            MainActivity main = logInToMain("13800000001", "Abc123456");
            tap(main, R.id.rl_1);
            tap(main, R.id.ll_my_doctor);
            RecyclerView rv = next().findViewById(R.id.rv_data);
            waitUntil(() -> rv.getAdapter().getItemCount() == 21);
            int shown = 0;
            // Positions 0 to 20 go down, then 41 - i for i from 21 to 41 goes back from 20 to 0,
            // so every position is checked twice.
            for (int i = 0; i < 42; i++) {
                if (texts(row(rv, i < 21 ? i : 41 - i)).contains("王建国")) {
                    shown++;
                }
            }
            assertEquals(2, shown); // once on the way down, once on the way back up
        } finally {
            // The added ids are removed in finally so they don't stay in the shared friend set for
            // later tests.
            friends.removeAll(added);
        }
    }
}
