/*
 * Holds the settings that Device.GetCommand(1) packs into its settings frame; each field starts at
 * the default shown and changes only through its setter.
 */
package com.dralaro.shake.Model;

public class DeviceConfig {
    /**
     * Magnitude, HighPassFilter, DelayTime and Axial each go into one frame byte, so only their
     * low 8 bits reach the device.
     */
    private int             Magnitude       =       20;
    private int             HighPassFilter  =       5;
    private int             DelayTime       =       5;
    private int             UnitType;
    private int             Axial           =       0;
    /**
     * Rate and Length are each sent as two bytes, high byte first; the defaults 4000 and 1024
     * encode as 0F A0 and 04 00.
     */
    private int             Rate            =       4000;
    private int             Length          =       1024;
    /**
     * RPM and UnitType are not written by GetCommand; UnitType starts at the int default of 0.
     */
    private int             RPM             =       0;

    /********** Getter Setter **********/

    public int getMagnitude() {
        return Magnitude;
    }

    public void setMagnitude(int magnitude) {
        Magnitude = magnitude;
    }

    public int getHighPassFilter() {
        return HighPassFilter;
    }

    public void setHighPassFilter(int highPassFilter) {
        HighPassFilter = highPassFilter;
    }

    public int getAxial() {
        return Axial;
    }

    public void setAxial(int axial) {
        Axial = axial;
    }

    public int getRate() {
        return Rate;
    }

    public void setRate(int rate) {
        Rate = rate;
    }

    public int getLength() {
        return Length;
    }

    public void setLength(int length) {
        Length = length;
    }

    public int getRPM() {
        return RPM;
    }

    public void setRPM(int RPM) {
        this.RPM = RPM;
    }

    public int getDelayTime() {
        return DelayTime;
    }

    public void setDelayTime(int delayTime) {
        DelayTime = delayTime;
    }

    public int getUnitType() {
        return UnitType;
    }

    public void setUnitType(int unitType) {
        UnitType = unitType;
    }
}
