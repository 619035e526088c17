/*
 * Opens the treatment plan list through the home page's more link and refuses the first plan. It
 * checks that this row then shows the refused state. It then opens the materials screen from the
 * second row and checks the goods listed there. Rows are read by adapter position through the row
 * and texts helpers from AppRun.
 */
package com.brilelia.patient.home;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.MainActivity;
import com.brilelia.patient.R;

import org.junit.Test;

public class TreatListTest extends AppTest {

    @Test
    public void listRefusesAdviceAndOpensMaterials() throws Exception {
        MainActivity main = HomePageTest.openHome();
        tap(HomePageTest.home(main).findViewById(R.id.tv_more_plan));
        Activity list = next();
        assertEquals(TreatListActivity.class, list.getClass());
        RecyclerView rv = list.findViewById(R.id.rv_data);
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);

        View pending = row(rv, 0);
        assertEquals("诊断:颈椎病", HomePageTest.text(pending, R.id.tv_first));
        tap(pending.findViewById(R.id.tv_refuse));
        // The row is fetched again inside the wait, since position 0 may be bound to a different
        // view after the refusal.
        waitUntil(() -> texts(row(rv, 0)).contains("已拒绝"));

        tap(row(rv, 1).findViewById(R.id.tv_material_detail));
        Activity materials = next();
        assertEquals(MaterialDetailActivity.class, materials.getClass());
        RecyclerView sells = materials.findViewById(R.id.rv_data);
        waitUntil(() -> sells.getAdapter().getItemCount() == 2);
        // The row's texts are passed as the assertion message, so a failure shows what the row
        // actually held.
        assertTrue(texts(row(sells, 0)).toString(), texts(row(sells, 0)).contains("商品名称: 理疗电极贴"));
    }
}
