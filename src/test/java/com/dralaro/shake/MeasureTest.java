/*
 * Runs whole measurements from the main screen's start button against a simulated sensor that
 * records every frame written to it. Setup powers the sensor on, gives it signals on two channels
 * and binds its MAC with a stored config. Start2Activity then connects, sends the name and
 * settings frames, collects samples, closes the link and asks for a file name; confirming saves a
 * report and opens the column chart. The other tests take away one precondition at a time
 * (Bluetooth, binding, storage, config, acknowledgement, range) and check the toast, the running
 * and connected flags and the link state.
 */
package com.dralaro.shake;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;

import com.dralaro.shake.Core.AppConfig;
import com.dralaro.shake.Core.ReportHelper;
import com.dralaro.shake.Model.Report;
import com.dralaro.shake.host.VibrationSensor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class MeasureTest extends ScreenTestBase {
    private VibrationSensor sensor;

    @Before
    public void powerOnAndBind() throws Exception {
        sensor = VibrationSensor.powerOn(MAC, "Shake-A", 1, 0x1F);
        sensor.vibrate(0, 62.5, 0.5);
        sensor.vibrate(1, 125, 0.2);
        // bound with axial XY, rate 4000, length 2048, magnitude 20
        write(appFile("AppConfig.dat"), MAC + "\n");
        // Config.dat holds one value per line: name, magnitude, high-pass, axial, rate, length,
        // RPM, delay, unit; its folder is the MAC without colons.
        write(appFile("C00000000001/Config.dat"), "Shake-A\n20\n5\n3\n4000\n2048\n0\n3\n0\n");
    }

    @After
    public void powerOff() {
        sensor.powerOff();
    }

    private static AlertDialog waitForFileName() throws InterruptedException {
        // Measuring runs on worker threads, so the test polls for up to 30 seconds for the
        // file-name question to appear.
        waitFor(() -> question() != null && question().isShowing(), 30000);
        return question();
    }

    @Test
    public void startMeasuresNamesAndSavesAReport() throws Exception {
        Start2Activity main = launch(Start2Activity.class);
        main.findViewById(R.id.btnStart).performClick();

        AlertDialog fileName = waitForFileName();
        // The file-name field starts out with the device name.
        assertEquals("Shake-A", ((EditText) shadowOf(fileName).getView()).getText().toString());
        assertEquals(3, sensor.frames.size());
        // The first frame sends the name: command 0x03, then the length 7, then the seven
        // characters of "Shake-A".
        assertArrayEquals(new byte[]{0x01, 0x03, 7, 'S', 'h', 'a', 'k', 'e', '-', 'A'}, sensor.frames.get(0));
        // The settings frame carries the Config.dat values: magnitude 20, high-pass 5, axial 3,
        // then rate 4000 as big-endian 0x0F 0xA0 and length 2048 as 0x08 0x00.
        assertArrayEquals(new byte[]{0x01, 0x01, 20, 0x00, 5, 3, 0x0F, (byte) 0xA0, 0x08, 0x00, 3}, sensor.frames.get(1));
        assertTrue(sensor.notifying);
        // Notifications are turned on with exactly one descriptor write, to the CCC descriptor.
        assertEquals(Arrays.asList(VibrationSensor.CCC), sensor.descriptorWrites);
        // The link is already closed while the file name is still being asked for.
        assertFalse(shadowOf(shadowOf(sensor.device).getBluetoothGatts().get(0)).isConnected());

        fileName.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ChartColumnActivity column = waitForScreen(main);
        Report report = new ReportHelper().GetReport(column.getIntent().getStringExtra("ID"));
        assertEquals("Shake-A", report.getName());
        // Axial code 3 fills X and Y with what the sensor sent on channels 0 and 1, 2048 samples
        // each, and leaves Z empty.
        assertEquals(sensor.sent.get(0), report.getX());
        assertEquals(sensor.sent.get(1), report.getY());
        assertEquals(2048, report.getX().size());
        assertEquals(new ArrayList<Double>(), report.getZ());
        assertEquals(3, report.getConfig().getAxial());
        assertEquals(2048, report.getConfig().getLength());
        waitFor(() -> main.getListAdapter().getCount() == 1, 5000);
    }

    private static ChartColumnActivity waitForScreen(Start2Activity main) throws InterruptedException {
        // The chart is started only once saving on a worker thread finishes, so the test waits for
        // the started intent before following it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
        return follow(main, ChartColumnActivity.class);
    }

    @Test
    public void nothingStartsWithBluetoothOffOrWithoutABoundDevice() throws Exception {
        Start2Activity main = launch(Start2Activity.class);
        shadowOf(adapter).setEnabled(false);
        main.findViewById(R.id.btnStart).performClick();
        assertEquals("请打开手机蓝牙！", ShadowToast.getTextOfLatestToast());
        assertFalse(main.IsRunning);

        shadowOf(adapter).setEnabled(true);
        AppConfig.BindDevice = "";
        main.findViewById(R.id.btnStart).performClick();
        assertFalse(main.IsRunning);
        // Without a binding, start never opens a GATT connection to the sensor.
        assertTrue(shadowOf(sensor.device).getBluetoothGatts().isEmpty());
    }

    @Test
    public void aSaveThatFailsIsToldAndOpensNoChart() throws Exception {
        Start2Activity main = launch(Start2Activity.class);
        main.findViewById(R.id.btnStart).performClick();
        AlertDialog fileName = waitForFileName();

        // Unmounting storage after the name question but before confirming makes the save fail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        fileName.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "保存失败！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // A failed save starts no screen.
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void aRunThatBreaksOffEndsAndClosesTheLink() throws Exception {
        // the bound MAC without its Config.dat: no device info to build the frames from
        appFile("C00000000001/Config.dat").delete();
        Start2Activity main = launch(Start2Activity.class);
        main.findViewById(R.id.btnStart).performClick();

        waitFor(() -> "同步失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(main.IsRunning);
        assertFalse(main.IsConnected);
        // A run that breaks off still closes the link it opened and clears both flags.
        assertFalse(shadowOf(shadowOf(sensor.device).getBluetoothGatts().get(0)).isConnected());
    }

    @Test
    public void aSensorThatNeverAcknowledgesTheSettingsOrLeavesRangeEndsTheRun() throws Exception {
        sensor.acknowledgesSettings = false;
        Start2Activity main = launch(Start2Activity.class);
        main.findViewById(R.id.btnStart).performClick();
        assertTrue(main.IsRunning);

        // Two frames, name and settings, have been written; the settings frame is never
        // acknowledged, so the run stalls there.
        waitFor(() -> sensor.frames.size() == 2, 10000);
        sensor.outOfRange();
        // Losing range reports the disconnect and clears IsConnected while IsRunning is still set.
        waitFor(() -> "设备已断开连接！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(main.IsConnected);

        // The run still ends later with the sync failure, and nothing more was written after the
        // disconnect.
        waitFor(() -> "同步失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertFalse(main.IsRunning);
        assertEquals(2, sensor.frames.size());

        sensor.acknowledgesSettings = true;
        main.findViewById(R.id.btnStart).performClick();
        waitForFileName();
        // A new run after that writes three more frames, the same three as a full run, for five in
        // all.
        assertEquals(5, sensor.frames.size());
    }
}
