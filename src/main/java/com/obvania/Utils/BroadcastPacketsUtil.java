/*
 * Splits a hex-encoded extended inquiry response (EIR) payload into length-type-value records and
 * looks up one record's value by its type byte. GetScanDictionary walks the string record by
 * record, keying each value's hex by its two-character type. GetScanParam builds that dictionary
 * and turns any failure, including an absent type, into an empty string.
 */
package com.obvania.Utils;

import java.util.Dictionary;
import java.util.Hashtable;

public class BroadcastPacketsUtil {
    public static Dictionary<String, String> GetScanDictionary(String hexScanData) {
        //EIR[Extended Inquiry Response Data]
        //EXAMPLE: 12 FF 47 55 54 54 46 31 30 5F 42 4C 45 53 31 30 30 31
        //         nn AD TYTTYPE HHHH HHHH HHHH HHHH HHHH HHHH HH:HH:HH:HH:HH:HH
        Dictionary<String, String> dic = new Hashtable<String, String>();
        while (hexScanData.length()>0) {
            //分析每一段資料
            int len = Integer.parseInt(hexScanData.substring(0, 2), 16);
            if (len >= 1) {
                String type = hexScanData.substring(2, 4);
                // The length counts the type byte plus the value bytes, at two hex characters per
                // byte; for example, a length of 0x12 (18) ends the record at character 38, so the
                // value spans characters 4 to 37.
                String value = hexScanData.substring(4, (len + 1) * 2);
                dic.put(type, value);
            }
            // A zero length consumes only the length byte and stores nothing, and a repeated type
            // overwrites the earlier value.
            hexScanData = hexScanData.substring((len + 1) * 2, hexScanData.length());
        }
        return dic;
    }

    public static String GetScanParam(String hexScanData, String hexType) {
        String s = "";
        try {
            Dictionary<String, String> dic = GetScanDictionary(hexScanData);
            s = dic.get(hexType).toString();
        } catch (Exception ignored) {
        }
        return s;
    }
}
