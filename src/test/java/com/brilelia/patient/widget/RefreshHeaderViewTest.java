/*
 * Checks that a RefreshHeaderView, installed as the header of the refresh layout in
 * activity_dealer, starts its loading animation when a pull triggers a refresh and stops it after
 * finishRefresh.
 */
package com.brilelia.patient.widget;

import static com.brilelia.patient.AppRun.drag;
import static com.brilelia.patient.AppRun.pass;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.brilelia.patient.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefreshHeaderViewTest {

    @Test
    public void pulledDownHeaderAnimatesUntilTheRefreshFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = activity.getLayoutInflater().inflate(R.layout.activity_dealer, null);
        activity.setContentView(page);
        SmartRefreshLayout refresh = page.findViewById(R.id.refresh_layout);
        RefreshHeaderView header = new RefreshHeaderView(activity);
        boolean[] refreshing = new boolean[1];
        refresh.setRefreshHeader(header);
        refresh.setOnRefreshListener(layout -> refreshing[0] = true);
        // Measuring and laying out at 1080x1920 gives the views real sizes before the drag;
        // without a layout pass they all have zero size.
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);

        // An 800-pixel pull is expected to reach the refresh listener, which sets the flag checked
        // next.
        drag(refresh, 800);
        assertTrue(refreshing[0]);
        AnimationDrawable loading = (AnimationDrawable) ((ImageView) header.findViewById(R.id.iv_loading)).getDrawable();
        assertTrue(loading.isRunning());

        refresh.finishRefresh();
        // Half a second lets the finishing step run before the drawable's state is checked.
        pass(500);
        assertFalse(loading.isRunning());
    }
}
