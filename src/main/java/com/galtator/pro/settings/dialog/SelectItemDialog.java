/*
 * Presents a titled single-choice list built from a list of strings and reports the chosen string
 * through SelectItemCallBack. One RadioButton is created per entry, with its view id set to the
 * entry's index, and the entry equal to content starts checked. Save dismisses the dialog, reads
 * the checked id back and uses it as an index into the same list. The buttons and the list must
 * therefore stay in the same order.
 */
package com.galtator.pro.settings.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galtator.pro.R;
import com.galtator.pro.activities.renderer.FloatPermissionHelper;
import com.galtator.utillibrary.ScreenUtil;

import java.util.List;

public class SelectItemDialog {

    private TextView mTvCancel;
    private TextView mTvSave;
    private TextView mTvTitle;
    private RadioGroup mRadioGroup;

    private Dialog mDialog;

    public SelectItemDialog(Activity act, String title, String content, List<String> data, SelectItemCallBack itemCallBack) {
        View contentView = View.inflate(act, R.layout.dialog_settings_select, null);
        mDialog = new AlertDialog.Builder(act, R.style.InputDialog).setView(contentView).setCancelable(true).create();
        Window window = mDialog.getWindow();
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ScreenUtil.getWidth(act) - ScreenUtil.dip2px(act, 40) * 2;
        window.setAttributes(wlp);
        if (FloatPermissionHelper.hasfloatPermission()) {
            window.setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
        mTvTitle = contentView.findViewById(R.id.tv_title);
        mRadioGroup = contentView.findViewById(R.id.rb_content);
        mTvCancel = contentView.findViewById(R.id.tv_cancel);
        mTvSave = contentView.findViewById(R.id.tv_confirm);

        // each button's id is its index in data
        int id = 0;
        for (String item : data) {
            RadioButton radioButton = new RadioButton(act);
            // These margins and padding are raw pixel numbers that never go through dip2px, so
            // their on-screen size varies with screen density.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(5, 22, 5, 22);
            radioButton.setPadding(20, 40, 20, 40);
            radioButton.setText(item);
            radioButton.setBackground(act.getDrawable(R.drawable.bg_common_gray_border_radius_8));
            // Matching uses equals on each entry, so a null content checks nothing, while a null
            // entry in data would throw here.
            if (item.equals(content)) {
                radioButton.setChecked(true);
            }
            radioButton.setId(id);
            mRadioGroup.addView(radioButton, layoutParams);
            id++;
        }

        mTvTitle.setText(title);

        mTvCancel.setOnClickListener(v -> {
            mDialog.dismiss();
        });

        mTvSave.setOnClickListener(v -> {
            mDialog.dismiss();
            int i = mRadioGroup.getCheckedRadioButtonId();
            // getCheckedRadioButtonId returns -1 when nothing is checked, for example when content
            // matched no entry and the user picked nothing; in that case no callback is made.
            if (i < 0) {
                return;
            }
            // Ids were assigned 0, 1, 2 in list order, so choosing the third button gives i = 2
            // and data.get(2).
            String s = data.get(i);
            itemCallBack.getItemText(s);
        });

    }

    void showDialog() {
        mDialog.show();
    }

    void dismiss() {
        mDialog.dismiss();
    }


    interface SelectItemCallBack {
        void getItemText(String data);
    }

    public static SelectItemDialog make(Activity activity, String title, String content, List<String> data, SelectItemCallBack itemCallBack) {
        return new SelectItemDialog(activity, title, content, data, itemCallBack);
    }

}
