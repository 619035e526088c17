/*
 * Tests the three sample dialogs of DialogActivity. The first has only a positive button, and
 * tapping it closes the dialog. The second reports positive and negative taps through toasts. The
 * third shows a ten-row list, where tapping a row reports its name and position and closes the
 * dialog.
 */
package com.brilelia.patient.mine;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DialogSamplesTest extends AppTest {

    @Test
    public void eachSampleShowsItsDialogAndReportsTheButton() throws Exception {
        Activity samples = open(new Intent(app(), DialogActivity.class));

        tap(samples, R.id.bt1);
        Dialog one = ShadowDialog.getLatestDialog();
        assertEquals("系统提示", text(one, R.id.title));
        // The first sample hides its negative button entirely.
        assertEquals(View.GONE, one.findViewById(R.id.negtive).getVisibility());
        tap(one.findViewById(R.id.positive));
        assertFalse(one.isShowing());

        tap(samples, R.id.bt2);
        Dialog two = ShadowDialog.getLatestDialog();
        assertEquals("Cancel", text(two, R.id.negtive));
        tap(two.findViewById(R.id.positive));
        assertEquals("点击了同意按钮", ShadowToast.getTextOfLatestToast());
        // The second dialog is opened again, because the positive tap above leaves the test
        // needing a fresh dialog for the negative button.
        tap(samples, R.id.bt2);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.negtive));
        assertEquals("点击了取消按钮", ShadowToast.getTextOfLatestToast());

        tap(samples, R.id.bt3);
        Dialog pick = ShadowDialog.getLatestDialog();
        RecyclerView rows = pick.findViewById(R.id.rv_data);
        assertEquals(10, rows.getAdapter().getItemCount());
        // Position 1 is the second row, so the toast must name that row and position 1.
        RecyclerView.ViewHolder second = rows.findViewHolderForAdapterPosition(1);
        tap(second.itemView.findViewById(R.id.rl_item));
        assertEquals("选择了:大连 位置:1", ShadowToast.getTextOfLatestToast());
        assertFalse(pick.isShowing());
    }

    /**
     * Reads the text of a TextView found by id inside a dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }
}
