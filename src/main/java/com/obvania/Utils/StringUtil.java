package com.obvania.Utils;

import java.text.DecimalFormat;

public class StringUtil {
    /**
     * Pads with '0' on the left up to length; a longer string is returned unchanged.
     */
    public static String PadLeft(String s, int length) {
        StringBuilder builder = new StringBuilder(s);
        while (builder.length() < length) {
            builder.insert(0, '0');
        }
        return builder.toString();
    }

    /**
     * Display form with four decimals, e.g. 0.35355 gives "0.3536".
     */
    public static String ToString(double value) {
        return new DecimalFormat("##0.0000").format(value);
    }
}
