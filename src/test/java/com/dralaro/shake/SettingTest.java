/*
 * Checks the settings screen for a bound device whose Config.dat is written before the main screen
 * opens settings through the side menu. Tests read the fields filled from the config, change them,
 * press save and check the reply message and the rewritten file. Invalid input must leave the file
 * exactly as it was.
 */
package com.dralaro.shake;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import com.dralaro.shake.Core.AppConfig;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

public class SettingTest extends ScreenTestBase {
    private SettingActivity setting;

    @Before
    public void bindAndOpen() throws Exception {
        // name, magnitude, high-pass, axial, rate, length, RPM, delay, unit
        write(appFile("AppConfig.dat"), MAC + "\n");
        write(appFile("C00000000001/Config.dat"), "Pump\n40\n5\n6\n2000\n2048\n1500\n5\n1\n");
        Start2Activity main = launch(Start2Activity.class);
        main.findViewById(R.id.txtSetting).performClick();
        setting = follow(main, SettingActivity.class);
    }

    private String text(int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }

    private void set(int id, String text) {
        ((TextView) setting.findViewById(id)).setText(text);
    }

    private void select(int id, int position) {
        ((Spinner) setting.findViewById(id)).setSelection(position);
    }

    private String save() {
        setting.findViewById(R.id.btnSave).performClick();
        return message(question());
    }

    @Test
    public void showsTheBoundDeviceAndSavesANewConfig() throws Exception {
        assertEquals("Pump", text(R.id.txtDeviceName));
        // Spinners hold positions, not raw values: magnitude 40 is position 2, axial code 6 is
        // position 6, rate 2000 is position 1 and unit 1 is position 1.
        assertEquals(2, ((Spinner) setting.findViewById(R.id.spMagnitude)).getSelectedItemPosition());
        assertEquals(6, ((Spinner) setting.findViewById(R.id.spAxial)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) setting.findViewById(R.id.spRate)).getSelectedItemPosition());
        assertEquals("2048", text(R.id.txtLength));
        assertEquals("1500", text(R.id.txtRPM));
        assertEquals(1, ((Spinner) setting.findViewById(R.id.spType)).getSelectedItemPosition());

        set(R.id.txtDeviceName, "Fan");
        select(R.id.spMagnitude, 0);
        select(R.id.spAxial, 3);
        select(R.id.spRate, 3);
        set(R.id.txtLength, "3072");
        select(R.id.spType, 2);
        // Magnitude position 0 saves 10, axial position 3 saves code 3, rate position 3 saves 500
        // and unit position 2 saves 2, while RPM is kept; the high-pass value has no field and is
        // set from the rate.
        assertEquals("保存成功！", save());
        // name, magnitude, high-pass (500 Hz gives 4), axial, rate, length, RPM, delay 3, unit
        assertEquals(Arrays.asList("Fan", "10", "4", "3", "500", "3072", "1500", "3", "2"),
                lines(appFile("C00000000001/Config.dat")));
    }

    @Test
    public void highPassFilterFollowsTheRate() throws Exception {
        // Each pair is a rate spinner position and the high-pass value that saving derives from
        // it, read back from the global bound config: position 4 gives 3, 2 gives 4 and 0 gives 5.
        int[][] rateToFilter = {{4, 3}, {2, 4}, {0, 5}};
        for (int[] pair : rateToFilter) {
            select(R.id.spRate, pair[0]);
            assertEquals("保存成功！", save());
            assertEquals(pair[1], AppConfig.BindDeviceInfo.getConfig().getHighPassFilter());
        }
    }

    @Test
    public void checksTheNameAndTheLengthForTheAxes() throws Exception {
        set(R.id.txtDeviceName, "");
        assertEquals("设备名称不能为空！", save());
        set(R.id.txtDeviceName, "Pump");
        set(R.id.txtLength, "3000");
        // The length limit depends on the axial code, and the limit itself is accepted: code 6
        // (three axes in Analysis) caps at 2048, code 4 at 3072 and code 2 (one axis) at 6144, and
        // the first test saved 3072 with code 3.
        assertEquals("采集长度过长！(小于2048)", save());
        select(R.id.spAxial, 4);
        set(R.id.txtLength, "3073");
        assertEquals("采集长度过长！(小于3072)", save());
        select(R.id.spAxial, 2);
        set(R.id.txtLength, "6145");
        assertEquals("采集长度过长！(小于6144)", save());
        set(R.id.txtLength, "");
        assertEquals("采集长度不能为空！", save());
        // Every rejected save leaves Config.dat exactly as it was written in setup.
        assertEquals(Arrays.asList("Pump", "40", "5", "6", "2000", "2048", "1500", "5", "1"),
                lines(appFile("C00000000001/Config.dat")));
    }
}
