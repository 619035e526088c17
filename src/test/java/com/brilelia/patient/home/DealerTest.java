/*
 * Walks the dealer list reached from the home page: paging by pulling up, filtering by district
 * and city through picker dialogs, and dialling a dealer. pick opens a picker, scrolls each row
 * into view with row and taps the first whose texts include the name. The adapter's item count is
 * the signal that each network step has finished.
 */
package com.brilelia.patient.home;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.MainActivity;
import com.brilelia.patient.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DealerTest extends AppTest {

    /** Opens a picker and taps the entry with that name. */
    private static void pick(Activity dealers, int picker, String name) {
        tap(dealers, picker);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rv = dialog.findViewById(R.id.rv_data);
        // Rows are only bound once scrolled to, so row is called for each index before its texts
        // are read; a name that is not found fails with that name as the message.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (texts(row(rv, i)).contains(name)) {
                tap(row(rv, i).findViewById(R.id.rl_item));
                return;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void branchesPageToTheLastAndFilterAndDial() throws Exception {
        MainActivity main = HomePageTest.openHome();
        tap(HomePageTest.home(main).findViewById(R.id.ll_dealer));
        Activity dealers = next();
        assertEquals("辽宁省", HomePageTest.text(dealers.getWindow().getDecorView(), R.id.tv_province));
        RecyclerView rv = dealers.findViewById(R.id.rv_data);
        // Ten items come first, then twelve after one pull-up, so the second page adds two. The
        // list is scrolled to its last row before the drag so that the pull-up can load more.
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        row(rv, 9);
        drag(dealers.findViewById(R.id.refresh_layout), -800);
        waitUntil(() -> rv.getAdapter().getItemCount() == 12);
        // The last page is in: pulling again asks for nothing more.
        pass(1000);
        row(rv, 11);
        drag(dealers.findViewById(R.id.refresh_layout), -800);
        pass(1000);
        assertEquals(12, rv.getAdapter().getItemCount());
        // The count staying at twelve, with no end-of-data toast text, shows that the last pull
        // asked for nothing.
        assertNotEquals("暂无更多数据", toast());

        pick(dealers, R.id.rl_dist, "沈河区");
        // Picking a district of the default city narrows the list to three.
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        // A city alone asks for nothing; its district choice does.
        pick(dealers, R.id.rl_city, "大连市");
        pick(dealers, R.id.rl_dist, "所有区");
        // The first row of the city-wide list must mention the chosen city.
        waitUntil(() -> rv.getAdapter().getItemCount() > 0 && texts(row(rv, 0)).toString().contains("大连"));

        // The phone icon starts an ACTION_DIAL intent carrying the row's number as a tel: URI.
        tap(row(rv, 0).findViewById(R.id.iv_dealer_tel));
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0411-82650000", dial.getDataString());
    }
}
