/*
 * Snapshot of one advertising device; LocalBluetooth fills a fresh instance for every
 * advertisement it receives.
 */
package com.obvania.Bluetooth;

import java.util.Date;

/**
 * One advertising device as a scan last saw it.
 */
public class BLE {
    /**
     * Can be null when the device's name is not known.
     */
    private String              Name;
    /**
     * The address is what LocalBluetooth uses to tell a first sighting from a repeat.
     */
    private String              MacAddress;
    private int                 RSSI;
    private byte[]              ScanData;
    /**
     * Time the callback ran on this phone, not a time sent by the device.
     */
    private Date                LastScanTime;

    /********** Getter Setter **********/

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMacAddress() {
        return MacAddress;
    }

    public void setMacAddress(String macAddress) {
        MacAddress = macAddress;
    }

    public int getRSSI() {
        return RSSI;
    }

    public void setRSSI(int RSSI) {
        this.RSSI = RSSI;
    }

    public byte[] getScanData() {
        return ScanData;
    }

    public void setScanData(byte[] scanData) {
        ScanData = scanData;
    }

    public Date getLastScanTime() {
        return LastScanTime;
    }

    public void setLastScanTime(Date lastScanTime) {
        LastScanTime = lastScanTime;
    }
}
