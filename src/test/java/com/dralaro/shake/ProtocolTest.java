/*
 * Checks byte-level rules of the sensor protocol without a running screen. Analysis is fed raw
 * sample frames and the X, Y and Z lists are read back for several axial codes. The TX
 * notification handler is fed frames to see which count as acknowledgements, and Device parses
 * advertisement bytes.
 */
package com.dralaro.shake;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dralaro.shake.Core.AppConfig;
import com.dralaro.shake.Model.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    /** The received frames split by the bound device's axial code. */
    private static Start2Activity analyse(int axial, byte[]... frames) {
        // Analysis reads the axial code from the global bound device, so each call replaces it
        // with a fresh Device.
        AppConfig.BindDeviceInfo = new Device();
        AppConfig.BindDeviceInfo.getConfig().setAxial(axial);
        Start2Activity main = new Start2Activity();
        main.Analysis(Arrays.asList(frames));
        return main;
    }

    @Test
    public void samplesAre20BitTwosComplementSplitByTheAxialCode() {
        // 1, -1, 524287 (largest), -524288 (smallest), -2, 16
        byte[] frame = {0x00, 0x00, 0x10, (byte) 0xFF, (byte) 0xFF, (byte) 0xF0, 0x7F, (byte) 0xFF, (byte) 0xF0,
                (byte) 0x80, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xE0, 0x00, 0x01, 0x00};
        // Each sample is three bytes whose top 20 bits form a two's-complement value and whose low
        // four bits are dropped: 0x00 0x00 0x10 gives 0x00001 = 1, and 0x80 0x00 0x00 gives
        // 0x80000 = -524288. Code 6 deals the samples in turn to X, Y and Z, so X gets samples 0
        // and 3.
        Start2Activity xyz = analyse(6, frame);
        assertEquals(Arrays.asList(1.0, -524288.0), xyz.X);
        assertEquals(Arrays.asList(-1.0, -2.0), xyz.Y);
        assertEquals(Arrays.asList(524287.0, 16.0), xyz.Z);

        // Code 5 alternates Y and Z, and the alternation carries over the frame boundary: the
        // 9-byte first frame ends on Y, so the second frame starts on Z.
        Start2Activity yz = analyse(5, Arrays.copyOf(frame, 9), Arrays.copyOfRange(frame, 9, 18));
        assertEquals(Arrays.asList(1.0, 524287.0, -2.0), yz.Y);
        assertEquals(Arrays.asList(-1.0, -524288.0, 16.0), yz.Z);
        assertEquals(Collections.emptyList(), yz.X);

        // Code 2 puts every sample into Z.
        assertEquals(Arrays.asList(1.0, -1.0, 524287.0, -524288.0, -2.0, 16.0), analyse(2, frame).Z);
    }

    @Test
    public void onlyShortFramesStartingWith0x10AreAcknowledgements() {
        Start2Activity main = new Start2Activity();
        UUID tx = UUID.fromString(main.TX);
        byte[] ack = {0x10, 0x01, 0x01}, done = {0x10, 0x03, 0x01, 0x31};
        byte[] samples = {0x11, 0x00, 0x00}, longer = {0x10, 0x03, 0x01, 0x31, 0x00};

        // Only TX frames that start with 0x10 and are at most four bytes long replace TXR_Command;
        // every other TX frame is appended to RevData, and the RX notification is ignored.
        main.mPeripheryServiceListener.OnCharacteristicChanged(tx, ack);
        assertArrayEquals(ack, main.TXR_Command);
        main.mPeripheryServiceListener.OnCharacteristicChanged(tx, done);
        main.mPeripheryServiceListener.OnCharacteristicChanged(tx, samples);
        main.mPeripheryServiceListener.OnCharacteristicChanged(tx, longer);
        main.mPeripheryServiceListener.OnCharacteristicChanged(UUID.fromString(main.RX), new byte[]{0x01});
        assertArrayEquals(done, main.TXR_Command);
        // Lists of arrays compare element by identity, so RevData holds the very arrays that were
        // passed in.
        assertEquals(Arrays.asList(samples, longer), main.RevData);
    }

    @Test
    public void advertisementsNeedC0ServiceDataAndGiveFirmwareAndVoltage() {
        Device device = new Device();
        // After a flags structure comes service data (AD type 0x16) for UUID 0xFFF0, stored
        // little-endian as F0 FF, followed by model byte C0, firmware 0x12 and voltage 0x1F.
        byte[] sensor = {0x02, 0x01, 0x06, 0x06, 0x16, (byte) 0xF0, (byte) 0xFF, (byte) 0xC0, 0x12, 0x1F};
        assertTrue(device.fromScanData("Shake", "C0:00:00:00:00:01", -60, sensor));
        assertEquals("C0", device.getHardwareModel());
        // The firmware byte is shown as two hex digits and the voltage as the plain byte value 31.
        assertEquals("12", device.getFirmware());
        assertEquals(31, device.getVoltage(), 0);

        byte[] other = {0x06, 0x16, (byte) 0xF0, (byte) 0xFF, (byte) 0xA1, 0x12, 0x1F};
        // A model byte other than C0 is rejected, and so are service data too short to hold one
        // and no scan data at all.
        assertFalse(new Device().fromScanData("Other", "11:22:33:44:55:66", -60, other));
        assertFalse(new Device().fromScanData("Short", "11:22:33:44:55:66", -60, new byte[]{0x03, 0x16, 0x00, 0x00}));
        assertFalse(new Device().fromScanData("None", "11:22:33:44:55:66", -60, null));
        // Command code 2 produces no frame.
        assertNull(new Device().GetCommand(2));
    }
}
