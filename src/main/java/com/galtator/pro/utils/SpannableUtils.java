/*
 * Wraps a string in a SpannableString and colours the first occurrence of a given substring.
 */
package com.galtator.pro.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;

public class SpannableUtils {
    public static SpannableString highlightText(String str, String highlight, @ColorInt int color) {
        try {
            SpannableString spannableString = new SpannableString(str);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            // If highlight is absent, start is -1 and the string is returned unhighlighted.
            int start = str.indexOf(highlight);
            // For example, with str "Pay 30 now" and highlight "30", start is 4 and end is 6, so
            // characters 4 and 5 take the colour. Later occurrences stay uncoloured.
            int end = start+highlight.length();
            if (start >= 0) {
                // With INCLUSIVE_EXCLUSIVE, text later inserted at the span's start joins the
                // span, while text inserted at its end does not.
                spannableString.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        }catch (Exception e){
            e.printStackTrace();
            return  null;
        }
    }


}
