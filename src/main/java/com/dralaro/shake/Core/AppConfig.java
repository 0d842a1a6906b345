/*
 * Persists the bound device and its settings as plain-text line files in an app folder on external
 * storage, keeping them in static fields shared across the app. InitConfig reads the bound MAC
 * from AppConfig.dat, then reads that device's folder's Config.dat into BindDeviceInfo.
 * SubmitChange writes both files back from the same fields, in the same line order. ReadFile and
 * WriteFile do the line-level I/O, and the two Is* checks probe whether the folder is usable.
 * Exceptions are caught inside, so callers see unchanged or default values instead of errors.
 */
package com.dralaro.shake.Core;

import android.os.Environment;

import com.dralaro.shake.Model.Device;
import com.dralaro.shake.Model.DeviceConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AppConfig {

    // SDCard Folder
    public static final String FilePath = Environment.getExternalStorageDirectory() + File.separator + "TZ_Shake" + File.separator;
    // The Device which is binded
    public static String BindDevice = "";
    // The Info of Device which is binded
    public static Device BindDeviceInfo = null;

    /**
     * Secondary Init Config
     */
    public static void InitConfig() {
        // Only the first line is used, and it holds the bound MAC. A missing file makes ReadFile
        // return null, which leaves BindDevice unchanged.
        String path = FilePath + "AppConfig.dat";
        try {
            List<String> lists = AppConfig.ReadFile(path);
            if (lists != null && lists.size() > 0) {
                BindDevice = lists.get(0).trim();
            }
        } catch (Exception ex) {
        }
        if (BindDevice != null && !BindDevice.isEmpty()) {
            // Each device gets a folder named by its MAC without colons, so AA:BB:CC:DD:EE:FF maps
            // to AABBCCDDEEFF/.
            String configFolder = FilePath + BindDevice.replace(":", "") + File.separator;
            File dic = new File(configFolder);
            // A freshly created folder has no Config.dat yet, so BindDeviceInfo is not assigned in
            // this branch.
            if (!dic.exists()) {
                dic.mkdir();
            } else {
                String s = configFolder + "Config.dat";
                try {
                    List<String> lists = AppConfig.ReadFile(s);
                    // An existing but empty file still produces a Device that holds only the MAC
                    // and a default DeviceConfig.
                    if (lists != null) {
                        BindDeviceInfo = new Device();
                        BindDeviceInfo.setMacAddress(BindDevice);
                        DeviceConfig config = new DeviceConfig();
                        // Line order is fixed: name, magnitude, high-pass filter, axial, rate,
                        // length, RPM, delay time, unit type. Missing trailing lines leave the
                        // config defaults. A non-numeric line throws out of the block, leaving
                        // BindDeviceInfo with the MAC and name but without this config attached.
                        if (lists.size() > 0) {
                            BindDeviceInfo.setName(lists.get(0).trim());
                        }
                        if (lists.size() > 1) {
                            config.setMagnitude(Integer.parseInt(lists.get(1).trim()));
                        }
                        if (lists.size() > 2) {
                            config.setHighPassFilter(Integer.parseInt(lists.get(2).trim()));
                        }
                        if (lists.size() > 3) {
                            config.setAxial(Integer.parseInt(lists.get(3).trim()));
                        }
                        if (lists.size() > 4) {
                            config.setRate(Integer.parseInt(lists.get(4).trim()));
                        }
                        if (lists.size() > 5) {
                            config.setLength(Integer.parseInt(lists.get(5).trim()));
                        }
                        if (lists.size() > 6) {
                            config.setRPM(Integer.parseInt(lists.get(6).trim()));
                        }
                        if (lists.size() > 7) {
                            config.setDelayTime(Integer.parseInt(lists.get(7).trim()));
                        }
                        if (lists.size() > 8) {
                            config.setUnitType(Integer.parseInt(lists.get(8).trim()));
                        }
                        BindDeviceInfo.setConfig(config);
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Submit Change of the Device Config
     */
    public static void SubmitChange() {
        String path;
        try {
            path = FilePath + "AppConfig.dat";
            String intput = "";
            // The file is overwritten with just the MAC and a newline, which InitConfig reads back
            // as its first line.
            intput += BindDevice + "\n";
            AppConfig.WriteFile(path, intput);
        } catch (Exception ex) {
        }
        try {
            // This folder naming must match InitConfig, or the saved settings are not found on the
            // next start.
            String configFolder = FilePath + BindDevice.replace(":", "") + File.separator;
            File dic = new File(configFolder);
            if (!dic.exists()) {
                dic.mkdir();
            }
            path = configFolder + "Config.dat";
            String intput = "";
            // With no device or no config, an empty Config.dat is still written; InitConfig then
            // builds a Device with default settings from it.
            if (BindDeviceInfo != null && BindDeviceInfo.getConfig() != null) {
                DeviceConfig config = BindDeviceInfo.getConfig();
                // These lines are written in the order InitConfig parses them, so a new field must
                // go at the same index in both methods.
                intput += BindDeviceInfo.getName() + "\n";
                intput += config.getMagnitude() + "\n";
                intput += config.getHighPassFilter() + "\n";
                intput += config.getAxial() + "\n";
                intput += config.getRate() + "\n";
                intput += config.getLength() + "\n";
                intput += config.getRPM() + "\n";
                intput += config.getDelayTime() + "\n";
                intput += config.getUnitType() + "\n";
            }
            AppConfig.WriteFile(path, intput);
        } catch (Exception ex) {
        }
    }

    /**
     * To Judge SDCard is existed
     *
     * @return
     */
    public static boolean IsExistSDCard() {
        try {
            // Returns false when external storage is not mounted. Otherwise it creates the app
            // folder if absent (mkdir makes only the last level) and returns true.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                return false;
            } else {
                File dic = new File(FilePath);
                if (!dic.exists()) {
                    dic.mkdir();
                }
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * To judge Has the permission of reading and writing
     *
     * @return
     */
    public static boolean IsReadWritePermission() {
        try {
            // Probes access by creating, writing, reading and deleting a scratch file in the app
            // folder. Any exception along the way, including a missing folder, yields false.
            String path = FilePath + "Temp.dat";
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                file.delete();
            }
            FileWriter fWriter = new FileWriter(file);
            fWriter.write("");
            fWriter.close();
            FileReader fReader = new FileReader(file);
            fReader.read();
            fReader.close();
            file.delete();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Read File records
     *
     * @param filePath
     * @return
     */
    public static List<String> ReadFile(String filePath) {
        try {
            File file = new File(filePath);
            // Returns null when the path is missing or is not a regular file, and an empty list
            // for an empty file; readLine strips the line terminators.
            if (file.isFile() && file.exists()) {
                List<String> lists = null;
                InputStreamReader read = new InputStreamReader(
                        new FileInputStream(file), "utf-8");
                BufferedReader bufferedReader = new BufferedReader(read);
                String lineTxt = null;
                lists = new ArrayList<String>();
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    lists.add(lineTxt);
                }
                read.close();
                return lists;
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Write text into File
     *
     * @return
     */
    public static boolean WriteFile(String filePath, String writeText) {
        boolean result = false;
        try {
            // FileWriter truncates any existing file. The method returns false only when an
            // IOException occurs.
            FileWriter fwriter = new FileWriter(filePath);
            fwriter.write(writeText);
            fwriter.flush();
            fwriter.close();
            result = true;
        } catch (IOException e) {

        }
        return result;
    }

    /**
     * Delete File
     *
     * @param filePath
     */
    public static void DeleteFile(String filePath) {
        // Missing paths and directories are ignored; only a regular file is deleted.
        try {
            File file = new File(filePath);
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {
        }
    }
}
