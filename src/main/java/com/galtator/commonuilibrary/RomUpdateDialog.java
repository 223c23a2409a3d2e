/*
 * Builds a ROM update prompt on top of CommonDialog by adding a "don't remind again" toggle row
 * and a full-width positive button to the shared layout. The row and the positive button both send
 * clicks to this object's onClick, which tells them apart by the row's view id. The negative
 * button uses CommonDialog's own listener and reports the toggle state. Selecting the toggle
 * disables the positive button, so while it is set the negative button is the only answer. Callers
 * create the dialog through make and get it back in each listener call so they can dismiss it.
 */
package com.galtator.commonuilibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galtator.utillibrary.ScreenUtil;
import com.galtator.utillibrary.base.BaseApplication;

public class RomUpdateDialog implements View.OnClickListener {
    private CommonDialog mDialog;
    private OnNavigationBtnClickListener mListener;
    private boolean neverShowTipsSelected;
    private ImageView ivSelect;
    private TextView tvPositive;

    private RomUpdateDialog(View view, String romName, String versionName, OnNavigationBtnClickListener listener) {
        mListener = listener;
        Context context = view.getContext();

        LinearLayout navLl = new LinearLayout(context);
        // onClick compares against this fixed id to recognise a tap on the toggle row. Any other
        // view with this listener and the same id would count as the toggle.
        navLl.setId(0x123456);
        navLl.setOrientation(LinearLayout.HORIZONTAL);
        navLl.setOnClickListener(this);

        ivSelect = new ImageView(context);
        ivSelect.setImageResource(R.mipmap.ic_common_unselected_radio);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        navLl.addView(ivSelect, params);

        TextView txt = new TextView(context);
        // The ROM name is added in full-width parentheses. One line with an end ellipsis keeps a
        // long name from wrapping the row.
        txt.setText(txt.getResources().getString(R.string.rom_update_1) + "（"+romName+"）");
        txt.setTextColor(ContextCompat.getColor(context, R.color.common_pro_gray));
        txt.setTextSize(14f);
        txt.setMaxLines(1);
        txt.setEllipsize(TextUtils.TruncateAt.END);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        navLl.addView(txt, params);



        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The toggle row gets 8 dp side margins and 16 dp below it, which separates it from the
        // positive button.
        params.setMargins(ScreenUtil.dip2px(context, 8), 0, ScreenUtil.dip2px(context, 8), ScreenUtil.dip2px(context, 16));

        tvPositive = new TextView(context);
        tvPositive.setBackgroundResource(R.drawable.sl_common_btn_44);
        tvPositive.setText(tvPositive.getResources().getString(R.string.rom_update_2));
        tvPositive.setTextSize(14f);
        tvPositive.setGravity(Gravity.CENTER);
        tvPositive.setTextColor(Color.WHITE);
        tvPositive.setOnClickListener(this);
        LinearLayout.LayoutParams positiveBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(context, 44));
        positiveBtnParams.setMargins(0, 0, 0, ScreenUtil.dip2px(context, 8));

        // Positions 2 and 3 given to addView insert the toggle row and then the positive button
        // into CommonDialog's layout. They are added after the content and negative text are set.
        mDialog = CommonDialog.make(view)
                .setTopLogo(R.mipmap.img_common_dialog_vm)
                .setContent(getContent(romName), 14)
                .setNegativeText(BaseApplication.get().getString(R.string.rom_update_3), new CommonDialog.OnNegativeBtnClickListener() {
                    @Override
                    public void onNegativeBtnClick(CommonDialog dialog) {
                        // The negative click does not dismiss here. The listener gets this dialog
                        // and the toggle state and must call dismiss itself.
                        mListener.onNegativeBtnClicked(RomUpdateDialog.this, neverShowTipsSelected);
                    }
                })
                .addView(navLl, 2, params)
                .addView(tvPositive, 3, positiveBtnParams);

        // The margins are changed on the existing layout params of CommonDialog's content view.
        // The cast holds only while that view's parent is a LinearLayout.
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) mDialog.tvContent.getLayoutParams();
        contentParams.setMargins(ScreenUtil.dip2px(context, 8), 0, ScreenUtil.dip2px(context, 8), ScreenUtil.dip2px(context, 16));
    }

    private CharSequence getContent(String romName) {
        // The ROM name is formatted into the resource string before the result is parsed as HTML,
        // so markup in the combined string is rendered.
        String content = String.format(BaseApplication.get().getString(R.string.rom_update_4), romName);
        return Html.fromHtml(content);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Any click not from the toggle row comes from tvPositive, because only those two views
        // use this listener.
        if (v.getId() == 0x123456) {
            if (neverShowTipsSelected) {
                neverShowTipsSelected = false;
                ivSelect.setImageResource(R.mipmap.ic_common_unselected_radio);
                tvPositive.setEnabled(true);
            } else {
                neverShowTipsSelected = true;
                ivSelect.setImageResource(R.mipmap.ic_common_selected_radio);
                // While "don't remind again" is chosen, the positive action cannot be reached.
                // Unselecting the toggle enables it again.
                tvPositive.setEnabled(false);
            }
        } else {
            mListener.onPositiveBtnClicked(this);
        }
    }

    public static RomUpdateDialog make(View view, String romName, String versionName, OnNavigationBtnClickListener listener) {
        return new RomUpdateDialog(view, romName, versionName, listener);
    }

    public interface OnNavigationBtnClickListener {
        /**
         * @param dialog RomUpdateDialog
         */
        void onPositiveBtnClicked(RomUpdateDialog dialog);

        /**
         * @param dialog RomUpdateDialog
         * @param flag   是否选择不再提示
         */
        void onNegativeBtnClicked(RomUpdateDialog dialog, boolean flag);
    }
}
