/*
 * Drives the doctor search screen from the home page. The first test waits for the unfiltered
 * list, searches for a name with no match to see the empty view, then searches for a name with one
 * match and opens that doctor's detail screen to check the title and two counts. The second test
 * opens the detail screen directly from an intent carrying a doctor id. Both tests depend on the
 * server seed from AppTest and on the tap, next and waitUntil helpers from AppRun.
 */
package com.brilelia.patient.home;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.MainActivity;
import com.brilelia.patient.R;

import org.junit.Test;

public class SearchDoctorTest extends AppTest {

    /**
     * Sets the keyword and fires the search editor action on the field, the same signal a
     * keyboard's search key sends, because no soft keyboard exists here.
     */
    private static void search(Activity search, String keyword) {
        TextView et = search.findViewById(R.id.et_search);
        et.setText(keyword);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void keywordFindsDoctorWhoseDetailShowsCounts() throws Exception {
        MainActivity main = HomePageTest.openHome();
        tap(HomePageTest.home(main).findViewById(R.id.rl_search));
        Activity search = next();
        RecyclerView rv = search.findViewById(R.id.rv_data);
        // Four rows with no keyword is the seeded list. Waiting for it also keeps the searches
        // below from racing the first load.
        waitUntil(() -> rv.getAdapter().getItemCount() == 4);

        search(search, "无此医生");
        View empty = search.findViewById(R.id.common_view);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", HomePageTest.text(empty, R.id.tv_content));

        search(search, "王建国");
        // Both conditions are awaited together so the tap below cannot hit a stale row while the
        // empty view from the previous search is still up.
        waitUntil(() -> rv.getAdapter().getItemCount() == 1 && empty.getVisibility() == View.GONE);
        tap(row(rv, 0).findViewById(R.id.rl_item));
        Activity detail = next();
        View d = detail.getWindow().getDecorView();
        assertEquals("王建国", HomePageTest.text(d, R.id.tv_name));
        assertEquals("主任医师", HomePageTest.text(d, R.id.tv_title));
        // The count block becomes visible after its own load, so it is awaited before the two
        // numbers are read.
        waitUntil(() -> d.findViewById(R.id.ll_count).getVisibility() == View.VISIBLE);
        assertEquals("1", HomePageTest.text(d, R.id.tv_patient_count));
        assertEquals("2", HomePageTest.text(d, R.id.tv_advise_count));
    }

    @Test
    public void detailByDoctorIdLoadsTheDoctor() throws Exception {
        HomePageTest.openHome();
        Activity detail = open(new Intent(app(), DoctorInfoDetailActivity.class).putExtra("doctor_id", "D0003"));
        View d = detail.getWindow().getDecorView();
        waitUntil(() -> "运动医学".equals(HomePageTest.text(d, R.id.tv_department)));
        assertEquals("主治医师", HomePageTest.text(d, R.id.tv_title));
        assertEquals("专注运动损伤的理疗。", HomePageTest.text(d, R.id.tv_introduce));
    }
}
