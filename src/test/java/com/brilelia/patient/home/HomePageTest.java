/*
 * Tests the home tab of the main screen: what it shows for the logged-in patient, its error view
 * and retry, its website row and the dictionary lookups. openHome grants the permissions, logs in
 * and waits until both the doctor card and dictionary version "3" are present, pulling to refresh
 * when the page drew too early. home and text are the helpers the other home tests share for
 * reaching the fragment view and reading a TextView. A test may stop and restart the server that
 * AppTest created.
 */
package com.brilelia.patient.home;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.MainActivity;
import com.brilelia.patient.R;
import com.brilelia.patient.X5WebviewActivity;
import com.brilelia.patient.splash.PasswordLoginTest;
import com.brilelia.patient.bean.DictionaryInfoBean;
import com.brilelia.patient.utils.DictionaryManager;
import com.brilelia.stub.StubServer;
import com.youth.banner.Banner;

import org.junit.Test;

public class HomePageTest extends AppTest {

    /** Logs P0001 in, opens the main screen it leads to and waits for the home page's doctor card. */
    static MainActivity openHome() throws Exception {
        // Granting these up front makes the permission checks the page makes come back granted.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.CALL_PHONE);
        MainActivity main = logInToMain("13800000001", "Abc123456");
        // The condition calls home(main) on every poll, so the fragment view is looked up afresh
        // each time.
        waitUntil(() -> "王建国".equals(text(home(main), R.id.tv_name)) && "3".equals(DictionaryManager.getInstance().getDicVersion()));
        // The page may have drawn before the dictionary (titles, tags) arrived: then pull to refresh
        // once it is there, and let the refresh finish.
        if (text(home(main), R.id.tv_title).isEmpty()) {
            // A positive dy drags down, which starts a refresh.
            drag(home(main).findViewById(R.id.refresh_layout), 800);
            waitUntil(() -> "主任医师".equals(text(home(main), R.id.tv_title)));
            pass(1000);
        }
        return main;
    }

    /**
     * Returns the view of the first HomeFragment found, or null when the manager holds none.
     */
    static View home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * The cast fails with ClassCastException when the id is not a TextView, and with
     * NullPointerException when it is absent under root.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsBannerDoctorAndAdviceAndAcceptsAdvice() throws Exception {
        View home = home(openHome());
        assertEquals("沈阳市", text(home, R.id.tv_location));
        assertEquals(3, ((Banner<?, ?>) home.findViewById(R.id.banner)).getRealCount());
        assertEquals("主任医师", text(home, R.id.tv_title));
        assertEquals("三级甲等", text(home, R.id.tv_class));
        RecyclerView tags = home.findViewById(R.id.rv_data);
        assertEquals("颈椎病", text(row(tags, 0), R.id.tv_name));
        assertEquals("腰椎间盘突出", text(row(tags, 1), R.id.tv_name));
        assertEquals("诊断:颈椎病", text(home, R.id.tv_first));
        // The accept button shows while the advice is pending; tapping it must hide the whole
        // status block once the server confirms.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_accept).getVisibility());

        tap(home.findViewById(R.id.tv_accept));
        waitUntil(() -> home.findViewById(R.id.ll_status).getVisibility() == View.GONE);
    }

    @Test
    public void failedLoadShowsRetryThatReloads() throws Exception {
        MainActivity main = openHome();
        View home = home(main);
        // Stopping the server makes the refresh fail, which brings up the common error view with
        // its retry message.
        server.stop();
        drag(home.findViewById(R.id.refresh_layout), 800);
        View error = home.findViewById(R.id.common_view);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(texts(error).contains("网络出错了，刷新试试"));
        // The server is back, with fresh sessions: the patient logs in again, then retries.
        server = StubServer.start();
        PasswordLoginTest.logIn("13800000001", "Abc123456");
        waitUntil(() -> shadowOf(app()).getNextStartedActivity() != null);
        // Retry reloads the page, and the error view hides again once the load succeeds.
        tap(error.findViewById(R.id.bt_refresh));
        waitUntil(() -> error.getVisibility() == View.GONE);
    }

    @Test
    public void websiteRowOpensTheSite() throws Exception {
        tap(home(openHome()).findViewById(R.id.ll_website));
        // getNextStartedActivity only returns the intent, so the web view activity is never
        // created here.
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(X5WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.clinic.example/", web.getStringExtra("web_url"));
    }

    @Test
    public void dictionaryLooksUpPlacesAndSpecialties() throws Exception {
        openHome();
        DictionaryManager dm = DictionaryManager.getInstance();
        // getCity is called by id, then by name with an empty id, and must return null when both
        // are empty.
        DictionaryInfoBean shenyang = dm.getCity("210100", "");
        assertEquals("辽宁省", dm.getProvince(shenyang).dicName);
        assertEquals("大连市", dm.getCity("210202", "").dicName);
        assertEquals("长春市", dm.getCity("", "长春市").dicName);
        assertNull(dm.getCity("", ""));
        // The counts check the seeded tree: three provinces, two cities in Shenyang's province and
        // five districts in Shenyang.
        assertEquals(3, dm.getProvinceList().size());
        assertEquals(2, dm.getCityList(dm.getProvince(shenyang)).size());
        assertEquals(5, dm.getDistList(shenyang).size());
        assertEquals("运动损伤", dm.getGoodAtListById(new String[]{"A05"}).get(0).dicName);
        assertEquals("副主任医师", dm.getTitleById("T02").dicName);
    }
}
