/*
 * Converts a "yyyy-MM-dd HH:mm:ss" date-time string into the signed number of years between now
 * and that moment, rounded to two decimals. Any parse or format failure is reported through
 * CrashReport and yields 0.
 */
package com.galtator.pro.utils;

import com.tencent.bugly.crashreport.CrashReport;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static double yearsUntil(String endDateStr) {
        double diffYears = 0;
        try {
            // Parsing uses the device's default locale; a null or mismatched string throws and
            // falls through to the catch.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date endDate = format.parse(endDateStr);
            // 8.64E07 is the number of milliseconds in a day, and years are counted as 365 days.
            // For example, an end date 730 days ahead gives 730 / 365 = 2.0, and past dates give
            // negative values.
            diffYears = (endDate.getTime() - System.currentTimeMillis()) / 8.64E07 / 365.0;
            // 固定使用 '.' 作为小数点，保证 parseDouble 可以解析
            DecimalFormat decimalFormat = new DecimalFormat("###.00", DecimalFormatSymbols.getInstance(Locale.US));
            diffYears = Double.parseDouble(decimalFormat.format(diffYears));
        }catch (Exception e){
            CrashReport.postCatchedException(e);
            diffYears = 0;
        }
        return diffYears;
    }
}
