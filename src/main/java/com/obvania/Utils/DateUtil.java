/*
 * Formats a date by the given pattern; a new SimpleDateFormat per call means no formatter is
 * shared between threads.
 */
package com.obvania.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static String ToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
