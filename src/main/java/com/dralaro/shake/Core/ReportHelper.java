/*
 * Stores measurement reports on external storage in two parts. Each report's full JSON, produced
 * by fastjson, goes into a per-device folder named by its colon-free MAC. One index line per
 * report (id|name|mac|creation millis) is appended to Report.dat. SaveReport writes both parts;
 * GetReportList parses the index in reverse save order; GetReport loads the JSON by MAC and id, or
 * looks the MAC up in the index first. DeleteReport rewrites the index without the report and
 * removes its JSON file. Exceptions are caught and reported as false or null.
 */
package com.dralaro.shake.Core;

import android.os.Environment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dralaro.shake.Model.Report;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * Report operation class
 */
public class ReportHelper {

    // SDCard Folder
    private final String FilePath = Environment.getExternalStorageDirectory() + File.separator + "TZ_Shake" + File.separator;

    /**
     * Save Report
     *
     * @param report
     * @return
     */
    public boolean SaveReport(Report report) {
        boolean result = false;
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                // Only the app folder is created here. The per-device subfolder must already exist
                // (AppConfig creates it), or opening the data file throws and the method returns
                // false.
                File dic = new File(FilePath);
                if (!dic.exists()) {
                    dic.mkdir();
                }

                // Write ReportData
                String fileName = FilePath + report.getMacAddress().replace(":", "") + File.separator + report.getReportID() + ".dat";
                String res = JSON.toJSONString(report);
                // With append set to false, any earlier file for the same report ID is replaced.
                FileOutputStream outStream = new FileOutputStream(fileName, false);
                OutputStreamWriter writer = new OutputStreamWriter(outStream, "UTF-8");
                writer.write(res);
                writer.flush();
                writer.close();
                outStream.close();

                // Write ReportIndex
                fileName = FilePath + "Report.dat";
                // Id R1, name Test, MAC AA:BB and time 1000 produce "R1|Test|AA:BB|1000". A '|' or
                // a newline inside the name would shift the fields when the line is read back.
                res = report.getReportID() + "|" + report.getName() + "|" + report.getMacAddress() + "|" + report.getCreateTime().getTime();
                res += "\n";
                // The index is opened for appending, so an existing line with the same ID is not
                // replaced.
                outStream = new FileOutputStream(fileName, true);
                writer = new OutputStreamWriter(outStream, "UTF-8");
                writer.write(res);
                writer.flush();
                writer.close();
                outStream.close();
                result = true;
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Delete Report
     *
     * @param reportId
     * @return
     */
    public boolean DeleteReport(String reportId) {
        boolean result = false;
        try {
            String macAddress = "";
            String fileName = FilePath + "Report.dat";
            FileInputStream inputStream = new FileInputStream(fileName);
            // The buffer is sized from available() and filled by a single read call, then decoded
            // as UTF-8.
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            String res = EncodingUtils.getString(buffer, "UTF-8");
            inputStream.close();
            // Non-matching lines are kept, with the newline added back. For the matching line, the
            // third field is kept as the MAC used to locate its JSON file.
            String[] rows = res.split("\\n");
            res = "";
            for (int i = 0; i < rows.length; i++) {
                try {
                    String reportID = rows[i].split("\\|")[0];
                    if (!reportID.equals(reportId)) {
                        res += rows[i] + "\n";
                    } else {
                        macAddress = rows[i].split("\\|")[2];
                    }
                } catch (Exception e) {
                }
            }
            FileOutputStream outStream = new FileOutputStream(fileName, false);
            OutputStreamWriter writer = new OutputStreamWriter(outStream, "UTF-8");
            writer.write(res);
            writer.flush();
            writer.close();
            outStream.close();
            // Builds the same data path SaveReport used, from the MAC found in the index.
            fileName = FilePath + macAddress.replace(":", "") + File.separator + reportId + ".dat";
            File file = new File(fileName);
            if (file.isFile() && file.exists()) {
                file.delete();
            }
            result = true;
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Get the List of the Report which is saved
     *
     * @return
     */
    public List<Report> GetReportList() {
        List<Report> list = null;
        try {

            String fileName = FilePath + "Report.dat";
            FileInputStream inputStream = new FileInputStream(fileName);
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            String res = EncodingUtils.getString(buffer, "UTF-8");
            inputStream.close();
            list = new ArrayList<Report>();
            // Carriage returns are stripped so lines with CRLF endings still parse. A line with
            // fewer than four fields or a non-numeric time throws and is skipped.
            String[] rows = res.replace("\r", "").split("\\n");
            for (int i = 0; i < rows.length; i++) {
                try {
                    Report report = new Report();
                    report.setReportID(rows[i].split("\\|")[0]);
                    report.setName(rows[i].split("\\|")[1]);
                    report.setMacAddress(rows[i].split("\\|")[2]);
                    report.setCreateTime(new Date(Long.parseLong(rows[i].split("\\|")[3])));
                    list.add(report);
                } catch (Exception e) {

                }
            }
            // Reversing the append order lists the most recently saved report first.
            Collections.reverse(list);
        } catch (Exception ex) {
            Log.e("ReportHelper", "GetReportList ex:" + ex.toString());
            // A missing index file yields null rather than an empty list, so callers must check
            // for null.
            list = null;
        }
        return list;
    }

    /**
     * Get the Report detail
     *
     * @param macAddress
     * @param reportId
     * @return
     */
    public Report GetReport(String macAddress, String reportId) {
        Report report = null;
        try {
            String fileName = FilePath + macAddress.replace(":", "") + File.separator + reportId + ".dat";
            FileInputStream inputStream = new FileInputStream(fileName);
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            String res = EncodingUtils.getString(buffer, "UTF-8");
            inputStream.close();
            // Parses the JSON written by SaveReport; any read or parse error returns null.
            report = JSON.parseObject(res, Report.class);
        } catch (Exception ex) {
        }
        return report;
    }

    /**
     * Get the Report detail
     *
     * @param reportId
     * @return
     */
    public Report GetReport(String reportId) {

        // Searches the index in newest-first order for the first entry with this ID and loads its
        // JSON through the MAC stored there. Returns null if no entry matches.
        List<Report> list = this.GetReportList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Report r = list.get(i);
                if (r.getReportID().equals(reportId)) {
                    return this.GetReport(r.getMacAddress(), reportId);
                }
            }
        }
        return null;
    }
}
