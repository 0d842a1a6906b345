package com.dralaro.shake;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.dralaro.shake.Core.AppConfig;
import com.dralaro.shake.Core.ReportHelper;
import com.dralaro.shake.Model.DeviceConfig;
import com.dralaro.shake.Model.Report;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Mounted storage, Bluetooth on, no binding: the phone each screen test starts from.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    // One folder for the whole run: AppConfig computes its path once, when it is first loaded.
    static final File SDCARD = new File("target/test-sdcard").getAbsoluteFile();
    static final String MAC = "C0:00:00:00:00:01";

    BluetoothAdapter adapter;

    @Before
    public void preparePhone() throws IOException {
        if (SDCARD.exists()) {
            try (var paths = Files.walk(SDCARD.toPath())) {
                paths.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
            }
        }
        SDCARD.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppConfig.BindDevice = "";
        AppConfig.BindDeviceInfo = null;
        adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    /** A file under the app's folder, as the app names it. */
    static File appFile(String name) {
        return new File(AppConfig.FilePath + name);
    }

    static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static List<String> lines(File file) throws IOException {
        return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
    }

    /** Idles the main looper until the app's worker threads have brought the condition about. */
    static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits until the latest "正在加载数据..." dialog, if the screen shows one, is gone. */
    static void waitForLoad() throws InterruptedException {
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> loading == null || !loading.isShowing(), 5000);
    }

    /** The latest question dialog (progress dialogs are alert dialogs too, and are skipped). */
    static AlertDialog question() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) ? (AlertDialog) dialog : null;
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static <T extends Activity> T launch(Class<T> screen) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen).setup().get();
        waitForLoad();
        return activity;
    }

    /** Starts the screen that the given one asked for, with its intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> expected) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + ", got " + intent,
                intent != null && expected.getName().equals(intent.getComponent().getClassName()));
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        waitForLoad();
        return activity;
    }

    /** Row i of a list screen, bound by its adapter. */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** Saves a report of the device MAC through ReportHelper, as a measurement does. */
    static Report saveReport(String id, String name, long time, DeviceConfig config, List<Double> x, List<Double> y, List<Double> z) {
        new File(AppConfig.FilePath + MAC.replace(":", "")).mkdirs();
        Report report = new Report();
        report.setReportID(id);
        report.setName(name);
        report.setMacAddress(MAC);
        report.setCreateTime(new Date(time));
        report.setConfig(config);
        report.setX(x);
        report.setY(y);
        report.setZ(z);
        assertTrue(new ReportHelper().SaveReport(report));
        return report;
    }

    static Report saveReport(String id, String name, long time) {
        return saveReport(id, name, time, new DeviceConfig(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }
}
