/*
 * Holds one saved measurement as plain mutable fields: where it came from, when it was taken, the
 * DeviceConfig in force, and one sample list per axis.
 */
package com.dralaro.shake.Model;

import java.util.Date;
import java.util.List;

/**
 * One measurement: the raw samples of each axis, with the config they were taken with. Saved as
 * JSON by ReportHelper.
 */
public class Report {
    private String              ReportID;
    private String              Name;
    private String              MacAddress;
    /**
     * CreateTime is a mutable Date held by reference, like the lists below.
     */
    private Date                CreateTime;
    private DeviceConfig        Config;
    /**
     * X, Y and Z are separate lists of one run; nothing here keeps their lengths equal.
     */
    private List<Double>        X;
    private List<Double>        Y;
    private List<Double>        Z;

    /********** Getter Setter **********/

    public String getReportID() {
        return ReportID;
    }

    public void setReportID(String reportID) {
        ReportID = reportID;
    }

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

    public Date getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Date createTime) {
        CreateTime = createTime;
    }

    public DeviceConfig getConfig() {
        return Config;
    }

    public void setConfig(DeviceConfig config) {
        Config = config;
    }

    public List<Double> getX() {
        return X;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up in the
     * report; the getters likewise hand out the stored list.
     */
    public void setX(List<Double> x) {
        X = x;
    }

    public List<Double> getY() {
        return Y;
    }

    public void setY(List<Double> y) {
        Y = y;
    }

    public List<Double> getZ() {
        return Z;
    }

    public void setZ(List<Double> z) {
        Z = z;
    }
}
