/*
 * Models a BLE device in two ways. fromScanData copies a scan result into the inherited BLE fields
 * and decodes the model, firmware and voltage from the advertised service data. GetCommand builds
 * byte frames from the shared Config object and the device name, so the settings must be in Config
 * before a frame is built.
 */
package com.dralaro.shake.Model;

import com.obvania.Bluetooth.BLE;
import com.obvania.Utils.BroadcastPacketsUtil;
import com.obvania.Utils.ByteUtil;
import com.obvania.Utils.StringUtil;

import java.util.Date;

public class Device  extends  BLE{
    private int                 ID;
    private String              HardwareModel;
    private String              Firmware;
    private double              Voltage;

    private DeviceConfig        Config          =       new DeviceConfig();

    /********** Functions **********/

    //region Scan

    public boolean fromScanData(BLE Device) {
        // Delegates to the field-wise overload, so a BLE object is parsed exactly like raw values.
        return fromScanData(Device.getName(),Device.getMacAddress(),Device.getRSSI(),Device.getScanData());
    }

    public boolean fromScanData(String Name,String MacAddress,int RSSI,byte[] ScanData){
        try{
            //常规信号
            setName(Name);
            setMacAddress(MacAddress);
            setRSSI(RSSI);
            setScanData(ScanData);
            setLastScanTime(new Date());
            //从广播数据里获取参数
            String ScanServiceData= BroadcastPacketsUtil.GetScanParam(ByteUtil.bytesToHexString(ScanData),"16").toUpperCase();
            // The service data is an upper-case hex string with two characters per byte.
            // Characters 4 to 6 are its third byte, and only C0 is accepted. A null or too-short
            // string throws, and the exception is swallowed, so the call returns false.
            if(ScanServiceData.substring(4,6).equals("C0")) {
                setHardwareModel(ScanServiceData.substring(4,6));
                setFirmware(ScanServiceData.substring(6,8));
                // The voltage is the raw byte read as hex, with no scaling, so 2A gives 42.0.
                setVoltage(Integer.parseInt(ScanServiceData.substring(8,10),16));
                return true;
            }
            else{
                return false;
            }
        }catch (Exception ex){
        }
        return false;
    }

    //endregion

    //region Command

    public byte[] GetCommand(int Action){
        try {
            if (Action == 1) {
                // Action 1 builds an 11-byte frame: 01 01, magnitude, 00, high-pass filter, axis,
                // rate, length, then delay. Each int cast to byte keeps only its low 8 bits.
                byte[] bytesSetting = new byte[11];
                bytesSetting[0] = 0x01;
                bytesSetting[1] = 0x01;
                bytesSetting[2] = (byte) Config.getMagnitude();
                bytesSetting[3] = 0x00;
                bytesSetting[4] = (byte) Config.getHighPassFilter();
                bytesSetting[5] = (byte) Config.getAxial();
                // The hex is left-padded to four digits and the high byte is written first. The
                // default rate 4000 is 0FA0, giving 0F A0.
                byte[] bytesRate = ByteUtil.hexStringToBytes(StringUtil.PadLeft(Integer.toHexString(Config.getRate()),4));
                bytesSetting[6] = bytesRate[0];
                bytesSetting[7] = bytesRate[1];
                byte[] bytesLength = ByteUtil.hexStringToBytes(StringUtil.PadLeft(Integer.toHexString(Config.getLength()),4));
                bytesSetting[8] = bytesLength[0];
                bytesSetting[9] = bytesLength[1];
                bytesSetting[10] = (byte) Config.getDelayTime();
                return bytesSetting;
            }
            else if (Action == 3) {
                byte[] bytesCommand = new byte[]{0x01,0x03};
                // The length byte counts the name's bytes in the platform default charset. The
                // name AB gives the frame 01 03 02 41 42.
                byte[] bytesNameLength = new byte[]{(byte) getName().getBytes().length};
                byte[] bytesNameData = getName().getBytes();
                byte[] bytesName = ByteUtil.byteMerger(bytesNameLength,bytesNameData);
                return ByteUtil.byteMerger(bytesCommand,bytesName);
            }
        } catch (Exception e) {

        }
        // Other action codes, or an exception such as a null name, return null.
        return null;
    }
    //endregion

    /********** Getter Setter **********/

    //region

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getHardwareModel() {
        return HardwareModel;
    }

    public void setHardwareModel(String hardwareModel) {
        HardwareModel = hardwareModel;
    }

    public String getFirmware() {
        return Firmware;
    }

    public void setFirmware(String firmware) {
        Firmware = firmware;
    }

    public double getVoltage() {
        return Voltage;
    }

    public void setVoltage(double voltage) {
        Voltage = voltage;
    }

    public DeviceConfig getConfig() {
        return Config;
    }

    public void setConfig(DeviceConfig config) {
        Config = config;
    }



    //endregion
}
