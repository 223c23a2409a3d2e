/*
 * Turns an end-time string into the days left from now, counting any partial day as a whole day.
 * It returns 0 when the string cannot be parsed.
 */
package com.galtator.pro.utils;

import com.galtator.utillibrary.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VipTimeUtil {


    /**
     * 获取会员剩余天数
     *
     * @param endTimef 会员结束时间
     * @return 返回会员天数
     */
    public static int countVipDay(String endTimef) {
        int dayCount = 0;
        Log.e("binlog", "time=" + endTimef);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");//注意月份是MM
        Date date = null;
        try {
            date = dateFormat.parse(endTimef);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date2 = new Date();

        if (date != null) {
            // Example: 36 hours left gives 1 from the integer division, and the nonzero remainder
            // checked next raises it to 2.
            dayCount = (int) ((date.getTime() - date2.getTime()) / (1000 * 60 * 60 * 24));
            if ((date.getTime() - date2.getTime()) % (1000 * 60 * 60 * 24) != 0) {
                dayCount += 1;
            }
        }
        return dayCount;
    }
}
