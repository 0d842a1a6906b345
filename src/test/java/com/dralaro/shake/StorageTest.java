/*
 * Round-trips reports through ReportHelper on the test storage. A report saved with every
 * DeviceConfig field set and signed axis values must read back field for field. The Report.dat
 * index must drop rows it cannot parse. A save for a device without its own folder must fail,
 * leaving neither an index row nor a readable report.
 */
package com.dralaro.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dralaro.shake.Core.ReportHelper;
import com.dralaro.shake.Model.DeviceConfig;
import com.dralaro.shake.Model.Report;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;

public class StorageTest extends ScreenTestBase {

    @Test
    public void aSavedReportReadsBackUnchanged() {
        DeviceConfig config = new DeviceConfig();
        config.setMagnitude(40);
        config.setHighPassFilter(4);
        config.setAxial(6);
        config.setRate(1000);
        config.setLength(4);
        config.setRPM(1490);
        config.setDelayTime(3);
        config.setUnitType(2);
        saveReport("r1", "Pump A", 1765900000000L, config,
                Arrays.asList(1.0, -2.0), Arrays.asList(524287.0, -524288.0), Arrays.asList(0.0, 16.0));

        Report read = new ReportHelper().GetReport("r1");
        assertEquals("Pump A", read.getName());
        assertEquals(MAC, read.getMacAddress());
        assertEquals(new Date(1765900000000L), read.getCreateTime());
        assertEquals(Arrays.asList(1.0, -2.0), read.getX());
        assertEquals(Arrays.asList(524287.0, -524288.0), read.getY());
        assertEquals(Arrays.asList(0.0, 16.0), read.getZ());
        DeviceConfig c = read.getConfig();
        assertEquals(Arrays.asList(40, 4, 6, 1000, 4, 1490, 3, 2), Arrays.asList(c.getMagnitude(), c.getHighPassFilter(),
                c.getAxial(), c.getRate(), c.getLength(), c.getRPM(), c.getDelayTime(), c.getUnitType()));
    }

    @Test
    public void theIndexSkipsBadRowsAndASaveNeedsTheDeviceFolder() throws Exception {
        // Three rows: a good one ending in CRLF, one with no fields, and one whose time is not a
        // number; only the first may be listed.
        write(appFile("Report.dat"), "r1|Pump A|" + MAC + "|1765900000000\r\nbroken row\nr2|Pump B|" + MAC + "|soon\n");
        assertEquals(1, new ReportHelper().GetReportList().size());

        Report report = new Report();
        report.setReportID("r3");
        report.setMacAddress("AA:BB:CC:DD:EE:FF");
        report.setCreateTime(new Date());
        // saveReport in the base class makes the MAC folder first, but this address has none, so
        // the save must return false.
        assertFalse(new ReportHelper().SaveReport(report));
        // The file still holds exactly the three written lines, so the failed save appended no
        // row.
        assertEquals(3, lines(appFile("Report.dat")).size());
        assertNull(new ReportHelper().GetReport("r3"));
    }
}
