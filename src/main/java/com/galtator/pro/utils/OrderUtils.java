/*
 * Formats order data. It converts cent prices to yuan, shows a minute count as a minute, hour, day
 * or fixed label on a TextView, and builds a per-unit price string using the same minute
 * thresholds.
 */
package com.galtator.pro.utils;

import android.widget.TextView;

import com.galtator.pro.MyApp;
import com.galtator.pro.R;
import com.galtator.utillibrary.Log;

import java.math.BigDecimal;

public class OrderUtils {
    /**
     * The division by 100 is exact. Whole results keep their scale and others are rounded to two
     * places, so 2000 gives 20 and 1990 gives 19.90.
     */
    public static BigDecimal setCentToYuan(BigDecimal priceCent) {
        BigDecimal yunzhifupriceCent = priceCent.divide(new BigDecimal("100"));
        if (new BigDecimal(yunzhifupriceCent.intValue()).compareTo(yunzhifupriceCent) == 0) {//没有小数
            return yunzhifupriceCent;
        } else {
            return yunzhifupriceCent.setScale(2, BigDecimal.ROUND_HALF_UP);
        }
    }


    /**
     * For example, 45 shows 45 with order_utils_1, 90 shows 1 with order_utils_2, and 2880 shows 2
     * with order_utils_3. At 3650 days or more only order_utils_4 is shown.
     */
    public static void setMinuteToDay(TextView tv, long minute) {
        if (minute < 60) {//1~59
            tv.setText(minute + MyApp.getInstance().getString(R.string.order_utils_1));
        } else if (minute < 60 * 24) {//60~1439
            tv.setText(minute / 60 + MyApp.getInstance().getString(R.string.order_utils_2));
        } else if (minute / 60 / 24 < 10 * 365) {//10年内
            tv.setText(minute / 60 / 24 + MyApp.getInstance().getString(R.string.order_utils_3));
        } else {
            tv.setText(MyApp.getInstance().getString(R.string.order_utils_4));
        }
    }

    public static String countDayPrice(long minute, BigDecimal priceCent) {
        String daysprice;
        BigDecimal yunzhifupriceCent = OrderUtils.setCentToYuan(priceCent);
        if (minute < 60) {//1~59
            // A minute value of 0 returns order_utils_6 instead of dividing by zero.
            if (minute != 0) {
                daysprice = yunzhifupriceCent.divide(new BigDecimal(minute), 2, BigDecimal.ROUND_HALF_UP) + MyApp.getInstance().getString(R.string.order_utils_5);
            } else {
                daysprice = MyApp.getInstance().getString(R.string.order_utils_6);
            }

        } else if (minute < 60 * 24) {//60~1439
            // temp can't be zero here because minute is at least 60. The divisor is whole hours,
            // so 90 minutes at 1990 cents gives 19.90 / 1 = 19.90.
            BigDecimal temp = new BigDecimal((double) minute / 60);
            Log.e("time", "time xiaoshi=" + temp);
            if (temp.compareTo(new BigDecimal(0)) != 0) {
                daysprice = yunzhifupriceCent.divide(new BigDecimal(minute / 60), 2, BigDecimal.ROUND_HALF_UP) + MyApp.getInstance().getString(R.string.order_utils_7);
            } else {
                daysprice = MyApp.getInstance().getString(R.string.order_utils_8);
            }

        } else {
            // Days keep their fraction here. 2880 minutes at 1990 cents gives 19.90 / 2 = 9.95,
            // and 2160 minutes gives 19.90 / 1.5 = 13.27.
            BigDecimal temp = new BigDecimal((double) minute / (60 * 24));
            Log.e("time", "time tian=" + temp);
            if (temp.compareTo(new BigDecimal(0)) != 0) {
                daysprice = yunzhifupriceCent.divide(temp, 2, BigDecimal.ROUND_HALF_UP) + MyApp.getInstance().getString(R.string.order_utils_9);
            } else {
                daysprice = MyApp.getInstance().getString(R.string.order_utils_10);
            }

        }
        return daysprice;
    }
}
