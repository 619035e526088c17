package com.brilelia.patient.http;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.bean.CustomBean;
import com.brilelia.patient.splash.UpgradeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Shadows;

public class OKGoHelperTest extends AppTest {

    /** Posts and records which callbacks ran, in order. */
    private static List<String> post(String call, Map<String, Object> params) {
        List<String> heard = new ArrayList<>();
        OKGoHelper.getInstance().post("https://api.example:8020/api/app/" + call, params, CustomBean.class, new OKGoCallback<CustomBean>() {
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
        });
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
        assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
        // "t-8": neither success nor fail; the upgrade screen opens.
        server.setMinVersion(2);
        assertEquals(List.of("start", "complete"), post("common/calcAuthorization", id));
        assertEquals(UpgradeActivity.class.getName(), Shadows.shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
