/*
 * Static helpers for screens: checking connectivity, converting dp to pixels, formatting
 * timestamps for lists, toggling password visibility in an EditText, changing view visibility, and
 * showing or hiding the soft keyboard. The date helpers format with the device's default time zone
 * and locale. The timestamp formatters fall back to the input or to an empty string when anything
 * throws.
 */
package com.galtator.pro.modules.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galtator.utillibrary.DBLogUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UiUtils {
    private static final String TAG = "UiUtils";


    /**
     * 判断网络是否可用
     *
     * @param context :上下文
     * @return 网络是否可用: true 可用 反之不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            // One network in the CONNECTED state is enough for true. A null context, a missing
            // service, or a null or empty list all give false.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * dip转pix
     *
     * @param context : 上下文
     * @param dipSize : 要转换的dip大小
     * @return dip对应的pix大小
     */

    public static int dip2pix(Context context, float dipSize) {
        // applyDimension multiplies by the display density and the cast truncates. For example, 10
        // dip at density 2.75 gives 27.5, which is returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipSize,
                context.getResources().getDisplayMetrics());
    }


    /**
     * Expects a date part, a space and a time part. It returns the time part when the date part
     * equals today's yyyy-MM-dd string, otherwise the date part. Input with no space comes back
     * unchanged, and a null input is caught and returned as null.
     */
    public static String getUiTime(String createdAt) {
        try {
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            String[] array = createdAt.split(" ");
            if (array.length < 2) {
                return createdAt;
            }

            if (TextUtils.equals(array[0], dayFormat.format(new Date()))) {
                return array[1];
            } else {
                return array[0];
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return createdAt;
    }

    public static String getYesterday() {
        try {
            DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            // Setting HOUR_OF_DAY to -24 on the lenient default Calendar rolls back a full day, to
            // the start of yesterday. Only the date is formatted, so the time of day does not
            // matter.
            calendar.set(Calendar.HOUR_OF_DAY, -24);
            Date time = calendar.getTime();
            return simpleDateFormat.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Takes epoch milliseconds. A time from today gives HH:mm, a time from yesterday gives the 昨天
     * prefix plus HH:mm, and any other day gives yyyy-MM-dd.
     */
    public static String getUiTime(long createdAt) {
        try {
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            String createDay = dayFormat.format(new Date(createdAt));
            String hms = timeFormat.format(new Date(createdAt));

            // The check compares formatted day strings, so two instants on the same local calendar
            // day match whatever their times.
            if (TextUtils.equals(createDay, dayFormat.format(new Date()))) {
                return hms;
            } else if (TextUtils.equals(createDay, getYesterday())) {
                return "昨天 " + hms;
            } else {
                return createDay;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static void showPassword(EditText editText, boolean lock) {
        // When lock is true, the visible-password variation is set so the text shows. When false,
        // masked text input is restored.
        if (lock) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            editText.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Puts the cursor at the end of the text after the input type changes.
        editText.setSelection(editText.getText().length());
    }

    public static void showView(View v) {
        if (v == null) {
            return;
        }
        // Visibility is set only when it differs from the current value, and null views are
        // ignored. The same holds for goneView and inVisibleView.
        if (v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public static void goneView(View v) {
        if (v == null) {
            return;
        }
        if (v.getVisibility() != View.GONE) {
            v.setVisibility(View.GONE);
        }
    }

    public static void inVisibleView(View v) {
        if (v == null) {
            return;
        }
        if (v.getVisibility() != View.INVISIBLE) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    public static void showKeyBoard(View v) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Focus is requested first because showSoftInput acts on the view that is currently
            // focused.
            v.requestFocus();
            inputMethodManager.showSoftInput(v, 0);
        }
    }

    /*
    隐藏键盘
     */
    public static void hideKeyBoard(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // The keyboard is closed through the window token of the view passed in, so any
            // attached view in that window will do.
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


    private static void log(String s) {
        DBLogUtil.d(TAG, s);
    }

}
