/*
 * Launches the start screen over files written into the app folder and checks what it shows: the
 * address from AppConfig.dat as its title and the report from Report.dat as a row, or, with no
 * files, a new folder and the empty text.
 */
package com.dralaro.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class StartTest extends ScreenTestBase {

    @Test
    public void startShowsTheBoundDeviceAndTheSavedReports() throws Exception {
        write(appFile("AppConfig.dat"), MAC + "\n");
        // One index row holds the id, name, device address and creation time in milliseconds,
        // separated by '|'.
        write(appFile("Report.dat"), "r1|Pump A|" + MAC + "|1765900000000\n");

        Start2Activity main = launch(Start2Activity.class);

        assertEquals(MAC, ((TextView) main.findViewById(R.id.txtActivityTitle)).getText().toString());
        assertEquals(1, main.getListAdapter().getCount());
        assertEquals("Pump A", ((TextView) row(main.getListView(), 0).findViewById(R.id.labName)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.txtEmpty).getVisibility());
    }

    @Test
    public void firstStartMakesTheStorageFolderAndShowsTheEmptyText() throws Exception {
        Start2Activity main = launch(Start2Activity.class);

        // preparePhone empties the test storage, so this folder must come from the launch itself.
        assertTrue(appFile("").isDirectory());
        assertEquals(0, main.getListAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtEmpty).getVisibility());
    }
}
