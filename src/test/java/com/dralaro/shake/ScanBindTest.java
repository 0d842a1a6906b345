/*
 * Drives the scan screen and the LocalBluetooth scanner against simulated advertisers. The first
 * test opens scanning from the main screen's title and feeds one non-sensor advertisement beside
 * two simulated sensors. It then filters the list, binds one sensor and checks that the binding
 * reaches AppConfig, AppConfig.dat and a default Config.dat, gets back to the main screen through
 * the activity result, and is read back by a fresh launch. The second test checks that
 * LocalBluetooth registers a single scan callback and reports a first sighting, later sightings
 * and the end of the scan as separate events.
 */
package com.dralaro.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dralaro.shake.Core.AppConfig;
import com.dralaro.shake.host.VibrationSensor;
import com.obvania.Bluetooth.BLE;
import com.obvania.Bluetooth.LocalBluetooth;
import com.obvania.Bluetooth.LocalBluetoothListener;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScanBindTest extends ScreenTestBase {
    private final List<VibrationSensor> sensors = new ArrayList<>();

    @After
    public void powerOff() {
        // Every simulated sensor stays powered between tests unless it is switched off here.
        sensors.forEach(VibrationSensor::powerOff);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void scanListsSensorsFiltersAndBindsTheChosenOne() throws Exception {
        sensors.add(VibrationSensor.powerOn("C0:00:00:00:00:01", "Shake-A", 1, 0x1F));
        sensors.add(VibrationSensor.powerOn("C0:00:00:00:00:02", "Shake-B", 2, 0x20));
        Start2Activity main = launch(Start2Activity.class);
        main.findViewById(R.id.txtActivityTitle).performClick();
        // The intent is kept so that the result can later be delivered back to the main screen as
        // if the scan screen had returned it.
        Intent scanIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        ScanDeviceActivity scan = follow(main, ScanDeviceActivity.class);
        // a plain BLE device: a name, but no C0 service data
        BluetoothDevice plain = adapter.getRemoteDevice("11:22:33:44:55:66");
        shadowOf(plain).setName("Headset");
        // The non-sensor device is sent to every registered scan callback, so whichever one the
        // screen uses sees it.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(plain, -50, new byte[]{0x08, 0x09, 'H', 'e', 'a', 'd', 's', 'e', 't'});
        }

        TextView title = scan.findViewById(R.id.txtActivityTitle);
        // The title count stays at two because the headset has no C0 service data and is not
        // listed.
        waitFor(() -> title.getText().toString().equals("扫描设备[2]"), 5000);
        View first = row(scan.getListView(), 0);
        String firstName = text(first, R.id.txtName);
        assertEquals("1", text(first, R.id.txtID));
        // The two sensors may be listed in either order, so the expected mode and MAC follow from
        // the name in the first row; the mode shows the model and the firmware number as two
        // digits.
        assertEquals(firstName.equals("Shake-A") ? "C0(v01)" : "C0(v02)", text(first, R.id.txtMode));
        assertEquals(firstName.equals("Shake-A") ? "C0:00:00:00:00:01" : "C0:00:00:00:00:02", text(first, R.id.txtMacAddress));

        ((TextView) scan.findViewById(R.id.txtSearch)).setText("00:02");
        // The search text matches part of the MAC, which leaves only Shake-B, and the title count
        // follows the filtered list.
        waitFor(() -> scan.getListAdapter().getCount() == 1 && title.getText().toString().equals("扫描设备[1]"), 5000);
        View b = row(scan.getListView(), 0);
        assertEquals("Shake-B", text(b, R.id.txtName));

        b.performClick();
        AlertDialog ask = question();
        assertEquals("绑定设备", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Binding finishes on the main looper, which is run here before its results are checked.
        ShadowLooper.idleMainLooper();

        assertEquals("C0:00:00:00:00:02", AppConfig.BindDevice);
        assertEquals("Shake-B", AppConfig.BindDeviceInfo.getName());
        assertEquals(Arrays.asList("C0:00:00:00:00:02"), lines(appFile("AppConfig.dat")));
        // A newly bound device gets a default config, one value per line (name, magnitude,
        // high-pass, axial, rate, length, RPM, delay, unit), in a folder named by its MAC without
        // colons.
        assertEquals(Arrays.asList("Shake-B", "20", "5", "0", "4000", "1024", "0", "5", "0"),
                lines(appFile("C00000000002/Config.dat")));
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // The result is delivered by hand, after which the main screen's title shows the bound
        // MAC.
        shadowOf(main).receiveResult(scanIntent, Activity.RESULT_OK, new Intent());
        assertEquals("C0:00:00:00:00:02", ((TextView) main.findViewById(R.id.txtActivityTitle)).getText().toString());

        // started again, the app reads the binding back
        AppConfig.BindDevice = "";
        // Clearing the globals leaves only the files, so the next launch has to rebuild the
        // binding from them.
        AppConfig.BindDeviceInfo = null;
        Start2Activity again = launch(Start2Activity.class);
        assertEquals("C0:00:00:00:00:02", ((TextView) again.findViewById(R.id.txtActivityTitle)).getText().toString());
        assertEquals("Shake-B", AppConfig.BindDeviceInfo.getName());
        assertEquals(4000, AppConfig.BindDeviceInfo.getConfig().getRate());
    }


    @Test
    public void localBluetoothScansOnceAndTellsFirstFromLaterSightings() {
        List<String> events = new ArrayList<>();
        LocalBluetooth scanner = new LocalBluetooth(adapter, new LocalBluetoothListener() {
            public void OnEntered(BLE item) { events.add("entered " + item.getMacAddress()); }
            public void OnExited(BLE item) { events.add("exited"); }
            public void OnUpdate(BLE item) { events.add("update " + item.getMacAddress()); }
            public void OnScanComplete() { events.add("complete"); }
        });
        scanner.ScanLeDevice(true);
        // A second start while scanning registers no second callback.
        scanner.ScanLeDevice(true);
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getSingleLeScanCallback();
        // The first sighting of an address is reported as entered, and a later one as an update.
        callback.onLeScan(device, -40, new byte[0]);
        callback.onLeScan(device, -41, new byte[0]);
        scanner.ScanLeDevice(false);
        // Stopping twice reports completion once and unregisters the callback.
        scanner.ScanLeDevice(false);

        assertEquals(Arrays.asList("entered " + MAC, "update " + MAC, "complete"), events);
        assertFalse(shadowOf(adapter).getLeScanCallbacks().contains(callback));
    }
}
