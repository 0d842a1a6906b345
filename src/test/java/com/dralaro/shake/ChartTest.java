/*
 * Robolectric tests of the three chart screens of one report: each test saves a synthetic
 * vibration report, opens a screen with its ID in the intent extras, waits for loading, then
 * checks chart data, labels, colours and text. The sines are picked so expected values can be
 * worked out by hand: their frequencies fall exactly on FFT bins and match the 1x and 2x multiples
 * of the configured RPM.
 */
package com.dralaro.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.dralaro.shake.Model.DeviceConfig;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChartTest extends ScreenTestBase {

    /** Raw counts of a sine at 4000 Hz, 39.06 micro-g per count (range 20 g). */
    private static List<Double> sine(double frequencyHz, double amplitudeG) {
        List<Double> counts = new ArrayList<>();
        for (int i = 0; i < 2048; i++) {
            // Each sample is the sine in g divided by 39.06e-6 g per count and rounded, so a 0.5 g
            // peak becomes about 12801 counts. 2048 samples at 4000 Hz span 0.512 s, giving bins
            // 1.953125 Hz apart, so 62.5 Hz is exactly bin 32 and 125 Hz bin 64.
            counts.add((double) Math.round(amplitudeG * Math.sin(2 * Math.PI * frequencyHz * i / 4000) / 39.06e-6));
        }
        return counts;
    }

    /** Saves a report of X 62.5 Hz 0.5 g, Y 125 Hz 0.2 g, Z near zero; RPM 3750. */
    private static void saveVibration(String id, int unitType) {
        DeviceConfig config = new DeviceConfig();
        config.setMagnitude(20);
        config.setRate(4000);
        config.setLength(2048);
        // 3750 RPM is 62.5 Hz, so the 1x multiple lines up with the X sine and the 2x multiple,
        // 125 Hz, with the Y sine.
        config.setRPM(3750);
        config.setAxial(6);
        // Unit type picks the display unit; the table test expects g for 0, mm/s for 1 and um for
        // 2.
        config.setUnitType(unitType);
        // Z is a 10 Hz sine of 0.0001 g, about 2.56 counts before rounding, so it adds almost
        // nothing.
        saveReport(id, "Pump", 1765900000000L, config, sine(62.5, 0.5), sine(125, 0.2), sine(10, 0.0001));
    }

    private static <T extends Activity> T open(Class<T> screen, String id) throws InterruptedException {
        Bundle extras = new Bundle();
        extras.putString("ID", id);
        // setup() runs create, start and resume, so the screen has already read its ID when
        // waitForLoad is called.
        T activity = Robolectric.buildActivity(screen, new Intent().putExtras(extras)).setup().get();
        waitForLoad();
        return activity;
    }

    /**
     * Each statistic is its own data set in the grouped bar chart, holding a single bar at entry
     * 0.
     */
    private static float bar(ChartColumnActivity column, int statistic) {
        BarData data = ((BarChart) column.findViewById(R.id.chart)).getData();
        return data.getDataSetByIndex(statistic).getEntryForIndex(0).getY();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void columnChartShowsTheEightStatisticsOfTheChosenAxis() throws Exception {
        saveVibration("r1", 0);
        ChartColumnActivity column = open(ChartColumnActivity.class, "r1");

        BarData data = ((BarChart) column.findViewById(R.id.chart)).getData();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            names.add(data.getDataSetByIndex(i).getLabel());
        }
        assertEquals(Arrays.asList("峰峰值", "峰值", "均方根", "裕度", "峭度", "1倍频", "2倍频", "3倍频"), names);
        assertEquals(Color.parseColor("#7cb5ec"), data.getDataSetByIndex(0).getColor());
        assertEquals(Color.parseColor("#91e8e1"), data.getDataSetByIndex(7).getColor());
        // RMS of a 0.5 g sine is 0.5/√2 ≈ 0.3536; data set 5 is the 1x statistic, the amplitude at
        // 62.5 Hz.
        assertEquals(0.354, bar(column, 2), 0.005);
        assertEquals(0.5, bar(column, 5), 0.01);
        // One group of bars fills one unit of x, so the axis ends at 1.
        assertEquals(1f, ((BarChart) column.findViewById(R.id.chart)).getXAxis().getAxisMaximum(), 0);
        // The chosen axis label is drawn in blue.
        assertEquals(Color.BLUE, ((TextView) column.findViewById(R.id.txtX)).getCurrentTextColor());

        column.findViewById(R.id.txtY).performClick();
        // After choosing Y, the 2x statistic at index 6 reads the 0.2 g sine at 125 Hz, and RMS
        // becomes 0.2/√2 ≈ 0.1414.
        assertEquals(0.2, bar(column, 6), 0.005);
        assertEquals(0.141, bar(column, 2), 0.005);
        assertEquals(Color.BLUE, ((TextView) column.findViewById(R.id.txtY)).getCurrentTextColor());
    }

    @Test
    public void tableShowsTheStatisticsWithTheirUnit() throws Exception {
        saveVibration("g", 0);
        saveVibration("speed", 1);
        saveVibration("displacement", 2);

        ChartTableActivity table = open(ChartTableActivity.class, "g");
        // The RMS text is the value with four decimals and the unit appended; the actual text
        // doubles as the failure message.
        assertTrue(text(table, R.id.txtRootMeanSquare), text(table, R.id.txtRootMeanSquare).matches("0\\.35\\d\\dg"));
        // Values just under or just over 0.5 g are both accepted.
        assertTrue(text(table, R.id.txt1Multiplier).matches("0\\.49\\d\\dg|0\\.50\\d\\dg"));
        // Margin is shown with four decimals and no unit.
        assertTrue(text(table, R.id.txtMargin).matches("\\d+\\.\\d{4}"));
        table.findViewById(R.id.txtY).performClick();
        assertTrue(text(table, R.id.txt2Multiplier).matches("0\\.19\\d\\dg|0\\.20\\d\\dg"));

        // 0.5 g at 62.5 Hz: 12.49 mm/s and 31.8 um peak, so RMS 8.83 mm/s and 22.5 um
        double speed = Double.parseDouble(text(open(ChartTableActivity.class, "speed"), R.id.txtRootMeanSquare).replace("mm/s", ""));
        assertEquals(8.83, speed, 0.3);
        double displacement = Double.parseDouble(text(open(ChartTableActivity.class, "displacement"), R.id.txtRootMeanSquare).replace("um", ""));
        assertEquals(22.5, displacement, 1.0);
    }

    @Test
    public void waveShowsTheTimeChartAndTheSpectrumOfTheChosenAxis() throws Exception {
        saveVibration("r1", 0);
        ChartWaveActivity wave = open(ChartWaveActivity.class, "r1");

        LineChart time = wave.findViewById(R.id.chart1);
        LineDataSet samples = time.getData().getDataSetByIndex(0);
        assertEquals("X轴", samples.getLabel());
        assertEquals(2048, samples.getEntryCount());
        // The time axis is set to the window length, 2048 / 4000 = 0.512 s.
        assertEquals(0.512f, time.getXAxis().getAxisMaximum(), 1e-6);
        assertEquals("时域图", time.getDescription().getText());
        assertTrue(text(wave, R.id.txtRMS), text(wave, R.id.txtRMS).matches("均方根：0\\.35\\d*g"));

        LineChart frequency = wave.findViewById(R.id.chart2);
        LineDataSet spectrum = frequency.getData().getDataSetByIndex(0);
        // Only the first half of the 2048-point transform is plotted: 1024 bins from 0 up to about
        // 1998 Hz.
        assertEquals(1024, spectrum.getEntryCount());
        Entry peak = spectrum.getEntryForIndex(0);
        // Linear search for the tallest bin.
        for (int i = 1; i < spectrum.getEntryCount(); i++) {
            peak = spectrum.getEntryForIndex(i).getY() > peak.getY() ? spectrum.getEntryForIndex(i) : peak;
        }
        // 62.5 Hz is exactly bin 32, and the peak height is expected in g, matching the sine's own
        // 0.5 g amplitude.
        assertEquals(62.5, peak.getX(), 1e-6);
        assertEquals(0.5, peak.getY(), 0.01);
        // The spectrum's x labels are expected to be fully transparent.
        assertEquals(0, Color.alpha(frequency.getXAxis().getTextColor()));

        wave.findViewById(R.id.txtY).performClick();
        // Choosing Y redraws both charts in place: the time series is relabelled and the spectrum
        // takes the Y colour.
        assertEquals("Y轴", time.getData().getDataSetByIndex(0).getLabel());
        assertEquals(Color.parseColor("#434348"), frequency.getData().getDataSetByIndex(0).getColor());
    }

    @Test
    public void buttonsSwitchBetweenTheThreeChartsOfTheSameReport() throws Exception {
        saveVibration("r1", 0);
        ChartColumnActivity column = open(ChartColumnActivity.class, "r1");

        column.findViewById(R.id.btnTable).performClick();
        // Switching finishes the current screen, so the chart screens replace each other rather
        // than stack.
        assertTrue(column.isFinishing());
        ChartTableActivity table = follow(column, ChartTableActivity.class);
        // The report ID is passed on, so each screen shows the same report.
        assertEquals("r1", table.getIntent().getStringExtra("ID"));

        table.findViewById(R.id.btnWave).performClick();
        ChartWaveActivity wave = follow(table, ChartWaveActivity.class);
        assertEquals("r1", wave.getIntent().getStringExtra("ID"));

        wave.findViewById(R.id.btnColumn).performClick();
        assertEquals("r1", follow(wave, ChartColumnActivity.class).getIntent().getStringExtra("ID"));
    }

    @Test
    public void aMissingIdShowsAnErrorAndCloses() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(ChartColumnActivity.class, ChartTableActivity.class, ChartWaveActivity.class)) {
            // Reset so the latest toast can only come from the screen built in this pass.
            ShadowToast.reset();
            // Built with no intent extras at all, so there is no ID to read.
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            waitForLoad();
            assertEquals("参数错误！", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
        // An empty ID closes the screen just as a missing one does.
        assertTrue(open(ChartColumnActivity.class, "").isFinishing());
    }
}
