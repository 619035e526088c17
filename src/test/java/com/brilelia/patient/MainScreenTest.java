/*
 * Tests the main screen after a password login: switching tabs from the bottom bar, exiting with
 * two back presses, the newer dictionary fetched after login, and what login does in the IM SDK.
 * Each test logs in with AppRun.logInToMain, or with the same steps written out. It then polls
 * shared singletons such as DictionaryManager and UserManager, or static fields of the IM SDK that
 * imCloud reads by reflection. AppTest starts a freshly seeded server before each test, so the
 * expected ids, names and versions come from that seed.
 */
package com.brilelia.patient;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.brilelia.patient.bean.DictionaryBean;
import com.brilelia.patient.home.HomeFragment;
import com.brilelia.patient.im.IMFragment;
import com.brilelia.patient.mine.MineFragment;
import com.brilelia.patient.utils.DictionaryManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

    @Test
    public void bottomBarSwitchesTabs_backTwiceWithinTwoSecondsExits() throws Exception {
        // logInToMain initialises the IM kit, logs in, waits until UserManager reports a login and
        // opens the MainActivity that login started.
        MainActivity main = logInToMain("13800000001", "Abc123456");
        // assertShown checks every fragment the screen holds, so only the named tab may be
        // visible.
        assertShown(main, HomeFragment.class);
        tap(main, R.id.rl_1);
        assertShown(main, IMFragment.class);
        tap(main, R.id.rl_2);
        assertShown(main, MineFragment.class);
        tap(main, R.id.rl_0);
        assertShown(main, HomeFragment.class);

        // The first back press only shows the prompt toast and leaves the activity running.
        back(main);
        assertEquals("再按一次退出程序!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Thread.sleep moves real time, not the looper clock that pass advances. After 2.1 s the
        // next press counts as a first press again, so it still does not finish the screen; the
        // third press, right after it, does.
        Thread.sleep(2100);
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void olderLocalDictionaryIsReplacedByTheServersNewerOne() throws Exception {
        // A local dictionary tagged version "2" is stored first, and the wait makes sure the older
        // copy is in place before login starts.
        DictionaryBean old = new DictionaryBean();
        old.value = new DictionaryBean.ValueDTO();
        old.value.version = "2";
        DictionaryManager.getInstance().setDictionaryEntity(old);
        waitUntil(() -> "2".equals(DictionaryManager.getInstance().getDicVersion()));

        logInToMain("13800000001", "Abc123456");
        // The version moving from "2" to "3" and a city found by its id together show that the
        // server's copy replaced the local one.
        waitUntil(() -> "3".equals(DictionaryManager.getInstance().getDicVersion()));
        assertEquals("沈阳市", DictionaryManager.getInstance().getInfoList().stream()
                .filter(d -> "210100".equals(d.dicId)).findFirst().get().dicName);
    }

    @Test
    public void imLoginUploadsProfileAndHuaweiPushToken() throws Exception {
        // The brand value selects the push-token branch the test name refers to. Removing any
        // earlier P0001 entry from the SDK's static map means the wait below only passes on a
        // fresh upload.
        ShadowBuild.setBrand("HUAWEI");
        Map<String, ?> pushConfigs = imCloud("pushConfigs");
        pushConfigs.remove("P0001");
        logInToMain("13800000001", "Abc123456");
        waitUntil(() -> pushConfigs.get("P0001") != null);
        // The config's token field is private, so it is read by reflection; a non-empty value
        // means a token was sent.
        Field token = pushConfigs.get("P0001").getClass().getDeclaredField("token");
        token.setAccessible(true);
        assertFalse(((String) token.get(pushConfigs.get("P0001"))).isEmpty());

        // The users map holds profiles by user id; the custom profile field holds raw UTF-8 bytes
        // of JSON that must carry the patient id and the expected identifier.
        V2TIMUserFullInfo me = (V2TIMUserFullInfo) MainScreenTest.<Map<String, ?>>imCloud("users").get("P0001");
        String custom = new String(me.getCustomInfo().get("Tag_Profile_Custom_Info"), StandardCharsets.UTF_8);
        assertTrue(custom, custom.contains("\"patientId\":\"P0001\"") && custom.contains("210102199001011237"));
    }

    @Test
    public void imReLoginKeepsOneMessageListenerWhichLeavesWithTheScreen() throws Exception {
        // The login steps are written out instead of calling logInToMain, so that the
        // ActivityController is kept for the lifecycle calls at the end.
        MApplication.getInstance().tencentSB();
        com.brilelia.patient.splash.PasswordLoginTest.logIn("13800000001", "Abc123456");
        waitUntil(() -> com.brilelia.patient.utils.UserManager.getInstance().isLogin());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity()).setup();
        Field field = V2TIMMessageManager.class.getDeclaredField("listeners");
        field.setAccessible(true);
        // This is the SDK's live list, not a copy, so its size follows listener registrations as
        // they happen.
        List<?> listeners = (List<?>) field.get(V2TIMManager.getMessageManager());
        waitUntil(() -> listeners.size() == 1);
        // A new intent delivered to the running screen must not add a second listener, and
        // destroying the screen must remove the one it added.
        main.newIntent(new Intent(app(), MainActivity.class));
        pass(100);
        assertEquals(1, listeners.size());
        main.pause().stop().destroy();
        assertEquals(0, listeners.size());
    }

    /**
     * Requires each fragment to be visible exactly when it is an instance of tab, and names the
     * fragment class in the failure message.
     */
    private static void assertShown(MainActivity main, Class<?> tab) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertEquals(f.getClass().getSimpleName(), tab.isInstance(f), f.isVisible());
        }
    }

    /**
     * Only a key-down event is dispatched; no key-up follows.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Reads a static field of V2TIMManager by name; the cast to T is unchecked, so the caller's
     * type must match the field's real type.
     */
    @SuppressWarnings("unchecked")
    private static <T> T imCloud(String name) throws Exception {
        Field f = V2TIMManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(null);
    }
}
