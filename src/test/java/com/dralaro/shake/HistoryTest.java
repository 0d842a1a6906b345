/*
 * Checks the report history screen and the main screen's report list against reports saved through
 * ReportHelper before launch. Each test saves reports under the device MAC, launches a screen,
 * then drives rows, long presses and the delete button. It then checks the rows, the confirmation
 * dialogs, the per-report .dat files in the device folder and the Report.dat index. The two saved
 * times OLDER and NEWER let the tests tell display order apart from save order.
 */
package com.dralaro.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralaro.shake.Core.ReportHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class HistoryTest extends ScreenTestBase {
    private static final long OLDER = 1765900000000L, NEWER = 1765990000000L;

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks one dialog button and waits, idling the main looper, until the dialog has closed, so
     * that a later question() call cannot return this same dialog.
     */
    private static void answer(AlertDialog dialog, int button) throws InterruptedException {
        dialog.getButton(button).performClick();
        waitFor(() -> !dialog.isShowing(), 1000);
    }

    @Test
    public void listsNewestFirstAndTapOpensTheColumnChart() throws Exception {
        saveReport("r1", "Pump A", OLDER);
        saveReport("r2", "Pump B", NEWER);
        HistoryActivity history = launch(HistoryActivity.class);

        // Rows come newest first: r2 was saved second with the later time, and the ID column is
        // the 1-based row position, so the first row shows "1" and Pump B.
        assertEquals(2, history.getListAdapter().getCount());
        View first = row(history.getListView(), 0);
        assertEquals("1", text(first, R.id.labID));
        assertEquals("Pump B", text(first, R.id.labName));
        // The creation time is shown in local time with this pattern, so the expected text is
        // built with the same formatter instead of being written out.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(NEWER)), text(first, R.id.labCreateTime));
        assertEquals("Pump A", text(row(history.getListView(), 1), R.id.labName));

        first.performClick();
        ChartColumnActivity column = follow(history, ChartColumnActivity.class);
        // The chart receives the report ID, not the row position, under the ID extra.
        assertEquals("r2", column.getIntent().getStringExtra("ID"));
    }

    @Test
    public void withoutAnIndexTheListStaysEmpty() throws Exception {
        // With no reports saved there is no Report.dat index, and the screen loads zero rows
        // without failing.
        assertEquals(0, launch(HistoryActivity.class).getListAdapter().getCount());
    }

    @Test
    public void longPressAsksThenDeletesOneReport() throws Exception {
        saveReport("r1", "Pump A", OLDER);
        saveReport("r2", "Pump B", NEWER);
        HistoryActivity history = launch(HistoryActivity.class);

        row(history.getListView(), 0).performLongClick();
        AlertDialog ask = question();
        // The confirmation message is the report's name.
        assertEquals("Pump B", message(ask));
        answer(ask, DialogInterface.BUTTON_NEGATIVE);
        // Declining deletes nothing: the report file stays in the folder named by the MAC without
        // its colons.
        assertTrue(appFile("C00000000001/r2.dat").exists());

        row(history.getListView(), 0).performLongClick();
        answer(question(), DialogInterface.BUTTON_POSITIVE);
        // Deleting finishes off the main thread, so the test polls until the list has reloaded.
        waitFor(() -> history.getListAdapter().getCount() == 1, 5000);
        assertFalse(appFile("C00000000001/r2.dat").exists());
        assertTrue(appFile("C00000000001/r1.dat").exists());
        // Report.dat keeps one line per remaining report, in the form id|name|mac|time.
        assertEquals(Arrays.asList("r1|Pump A|" + MAC + "|" + OLDER), lines(appFile("Report.dat")));
    }

    @Test
    public void deleteAllAsksWithTheCountAndDoesNothingWithoutReports() throws Exception {
        saveReport("r1", "Pump A", OLDER);
        saveReport("r2", "Pump B", NEWER);
        HistoryActivity history = launch(HistoryActivity.class);

        history.findViewById(R.id.layoutDelete).performClick();
        AlertDialog ask = question();
        // The delete-all question carries the number of saved reports.
        assertEquals("总共：2条记录", message(ask));
        answer(ask, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> history.getListAdapter().getCount() == 0, 10000);
        assertEquals(Arrays.asList(), lines(appFile("Report.dat")));
        assertFalse(appFile("C00000000001/r1.dat").exists());

        // With no reports left the button opens no dialog, so the latest dialog stays the one
        // already shown.
        Dialog latest = ShadowDialog.getLatestDialog();
        history.findViewById(R.id.layoutDelete).performClick();
        assertSame(latest, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theMainScreenListsAndDeletesReportsToo() throws Exception {
        saveReport("r1", "Pump A", OLDER);
        Start2Activity main = launch(Start2Activity.class);
        ListView list = main.getListView();
        assertEquals("Pump A", text(row(list, 0), R.id.labName));

        row(list, 0).performLongClick();
        answer(question(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> main.getListAdapter().getCount() == 0, 5000);
        // The main screen deletes through the same storage, so ReportHelper finds no r1
        // afterwards.
        assertNull(new ReportHelper().GetReport("r1"));
    }
}
