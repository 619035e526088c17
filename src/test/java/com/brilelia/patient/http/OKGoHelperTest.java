/*
 * Exercises OKGoHelper's callbacks against the test server. send issues a POST or a GET whose
 * callback records each call as a string, then blocks until complete arrives, so each test
 * compares the exact sequence. The cases are a success envelope, an unknown endpoint, a server
 * demanding a newer app version, a plain-text HTTP error, and a non-debuggable build. In the
 * version case the upgrade screen opens and neither success nor fail runs. In the non-debuggable
 * case nothing may reach the TAG logger.
 */
package com.brilelia.patient.http;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.pm.ApplicationInfo;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.bean.CustomBean;
import com.brilelia.patient.splash.UpgradeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;
import org.robolectric.Shadows;

public class OKGoHelperTest extends AppTest {

    /** Posts and records which callbacks ran, in order. */
    private static List<String> post(String call, Map<String, Object> params) {
        return send(false, "/api/app/" + call, params);
    }

    /** Posts, or GETs with the params as query, and records which callbacks ran, in order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> send(boolean get, String path, Map params) {
        List<String> heard = new ArrayList<>();
        // Each callback appends one entry, so wrong order, extra calls or missing calls all show
        // up in the compared list.
        OKGoCallback<CustomBean> callback = new OKGoCallback<CustomBean>() {
            @Override
            public void onStart() {
                heard.add("start");
            }

            @Override
            public void onSuccess(CustomBean data) {
                heard.add("success " + data.value);
            }

            @Override
            public void onFail(String code, String msg) {
                heard.add("fail " + code + " " + msg);
            }

            @Override
            public void onComplete() {
                heard.add("complete");
            }
        };
        if (get) {
            OKGoHelper.getInstance().get("https://api.example:8020" + path, params, CustomBean.class, callback);
        } else {
            OKGoHelper.getInstance().post("https://api.example:8020" + path, params, CustomBean.class, callback);
        }
        // Waits on complete rather than on success or fail, because the upgrade case delivers
        // neither.
        waitUntil(() -> heard.contains("complete"));
        return heard;
    }

    @Test
    public void envelopeCodes() {
        Map<String, Object> id = new HashMap<>();
        id.put("ideNo", "210102199001011237");
        id.put("name", "张三");
        // "1": data parsed into the caller's class.
        assertEquals(List.of("start", "success 1", "complete"), post("common/calcAuthorization", id));
        // Any other code: onFail with the server's code and message.
        assertEquals(List.of("start", "fail 404 没有这个接口: common/nothing", "complete"), post("common/nothing", id));
        // Also drains the started-activity queue, so the upgrade checks below see only the
        // launches made by their own calls.
        assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
        // "t-8": neither success nor fail; the upgrade screen opens.
        server.setMinVersion(2);
        assertEquals(List.of("start", "complete"), post("common/calcAuthorization", id));
        assertEquals(UpgradeActivity.class.getName(), Shadows.shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // A GET reads the codes the same way.
        assertEquals(List.of("start", "complete"), send(true, "/api/app/common/calcAuthorization", id));
        assertEquals(UpgradeActivity.class.getName(), Shadows.shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // The server setting persists across calls, so it is reset before the GET that expects an
        // ordinary failure code.
        server.setMinVersion(0);
        assertEquals(List.of("start", "fail 404 没有这个接口: common/nothing", "complete"), send(true, "/api/app/common/nothing", id));
    }

    @Test
    public void anHttpErrorWithAPlainTextBodyFails() {
        for (boolean get : new boolean[]{false, true}) {
            // Paths outside the API prefix get an HTTP error with a non-JSON body. Both methods
            // report it as fail with code -1 and a fixed message.
            assertEquals(List.of("start", "fail -1 HttpBean is null", "complete"), send(get, "/nothing", new HashMap<>()));
        }
    }

    @Test
    public void aNonDebuggableBuildLogsNoTokenOrBody() {
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger.getLogger("TAG").addHandler(handler);
        try {
            // The debuggable flag is cleared before init runs again, so the helper is set up from
            // the non-debuggable state.
            app().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
            OKGoHelper.init(app());
            Map<String, Object> id = new HashMap<>();
            id.put("ideNo", "210102199001011237");
            id.put("name", "张三");
            assertEquals(List.of("start", "success 1", "complete"), post("common/calcAuthorization", id));
            // An empty list means nothing reached the TAG logger during the whole request.
            assertEquals(List.of(), logged);
        } finally {
            // The handler is removed in finally so it cannot collect records during later tests.
            Logger.getLogger("TAG").removeHandler(handler);
        }
    }
}
