/*
 * Converts timestamp strings in two ways: one reformats an ISO-style time for display, and the
 * other turns a "yyyy-MM-dd HH:mm:ss" time into the years left from now.
 */
package com.galtator.pro.utils;

import com.tencent.bugly.crashreport.CrashReport;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppTimeUtils {

    public static String formatDate(String time) {
        // Expects input such as "...T12:30:00.000+0800". If parsing fails, the exception is only
        // printed and the current time is formatted instead.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.getDefault());
        Date pDate = new Date();
        try {
            pDate = iso.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat oSdf = new SimpleDateFormat("yyyy年MM月dd HH:mm:ss", Locale.getDefault());
        String result = oSdf.format(pDate);
        return result;
    }

    public static double getRemainingYear(String time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
            long remaingMillis = sdf.parse(time).getTime()-System.currentTimeMillis();
            // For example, 730 days left gives 2.00 and a past time gives a negative value. Any
            // failure is reported to Bugly and returns 0.
            double day = remaingMillis/(1000.0*60*60*24);
            double year = day / 365;
            return Double.parseDouble(new DecimalFormat("###.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(year));
        }catch (Exception e){
            CrashReport.postCatchedException(e);
            return 0;
        }
    }
}
