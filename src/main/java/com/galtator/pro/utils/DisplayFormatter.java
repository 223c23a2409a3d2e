/*
 * Formats numbers for display: one helper turns a cent amount into yuan, and the other writes a
 * count into a TextView with one of four string resources picked by its size.
 */
package com.galtator.pro.utils;

import android.widget.TextView;

import com.galtator.ggp.R;
import com.galtator.pro.MyApp;

import java.math.BigDecimal;

public class DisplayFormatter {

    /**
     * 将BigDecimal的分保留2位，单位变为“元”，四舍五入
     */
    public static BigDecimal centsToYuan(BigDecimal amountD) {
        amountD = amountD.divide(new BigDecimal("100"));
        BigDecimal intAmount = new BigDecimal(amountD.intValue());
        // intValue truncates, so equality means the divided amount has no fractional part; 12300
        // becomes 123 and is returned unrounded, while 12345 becomes 123.45.
        if (intAmount.compareTo(amountD) == 0) {
            return amountD;
        } else {
            // Only amounts with a fractional part reach here; an input of 123.456 gives 1.23456,
            // which half-up rounding at scale 2 turns into 1.23.
            amountD = amountD.setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        return amountD;
    }

    public static void setDurationText(TextView tvRentTimeDesc, long rentTimeSec) {
        // Bands of the raw value: below 60 it is shown as is; below 1440 it is divided by 60 (150
        // shows 2); below 3650 × 1440 it is divided by 1440; anything larger shows only
        // order_utils_4.
        if (rentTimeSec < 60) {
            tvRentTimeDesc.setText(rentTimeSec + MyApp.getInstance2().getString(R.string.order_utils_1));
        } else if (rentTimeSec < 60 * 24) {
            tvRentTimeDesc.setText((int) (rentTimeSec / 60) + MyApp.getInstance2().getString(R.string.order_utils_2));
        } else {
            if ((rentTimeSec / 60 / 24) < 10 * 365) {
                tvRentTimeDesc.setText((rentTimeSec / 60 / 24) + MyApp.getInstance2().getString(R.string.order_utils_3));
            } else {
                tvRentTimeDesc.setText(MyApp.getInstance2().getString(R.string.order_utils_4));
            }
        }
    }

}
