/*
 * Builds a confirmation dialog on top of CommonDialog that adds a tappable icon-and-text row whose
 * checked state is handed back to the caller. The constructor builds the row, chains the
 * CommonDialog setup, and inserts the row into the dialog's content column; show() then displays
 * it. Tapping the row flips neverShowTipsSelected and swaps the icon through onClick. The positive
 * button dismisses the dialog and passes the flag's current value to the caller's listener.
 */
package com.galtator.commonuilibrary;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galtator.utillibrary.ScreenUtil;
import com.galtator.utillibrary.base.BaseApplication;

public class BackVmListDialog implements View.OnClickListener {
    private CommonDialog mDialog;
    private ImageView ivSelect;

    public BackVmListDialog(View view, OnPositiveBtnClickListener onPositiveBtnClickListener) {
        this.onPositiveBtnClickListener = onPositiveBtnClickListener;
        LinearLayout linearLayout = new LinearLayout(view.getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The whole row, icon and text together, is the click target, so a tap on either toggles
        // the state.
        linearLayout.setOnClickListener(this);
        ivSelect = new ImageView(view.getContext());
        // Starts with the unselected icon to match the false default of neverShowTipsSelected;
        // onClick keeps the two in step.
        ivSelect.setImageResource(R.mipmap.ic_common_unselected_radio);
        linearLayout.addView(ivSelect, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(view.getContext());
        textView.setText(BaseApplication.get().getString(R.string.back_vm_list_1));
        textView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.common_pro_gray));
        textView.setTextSize(14);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.addView(textView, params);
        LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This params object gives the row a 24dp bottom gap inside the content column when it is
        // added below.
        margins.setMargins(0, 0, 0, ScreenUtil.dip2px(view.getContext(), 24));
        mDialog = CommonDialog.make(view)
                .setTopLogo(R.mipmap.img_common_dialog_vm)
                .setContent(BaseApplication.get().getString(R.string.back_vm_list_2), 14)
                .setNegativeAndPositiveText(BaseApplication.get().getString(R.string.set_info_dialog_main_2),
                        BaseApplication.get().getString(R.string.set_info_dialog_main_1),
                        new CommonDialog.OnNavigationBtnClickListener() {
                            @Override
                            public void onNegativeBtnClick(CommonDialog dialog) {
                                // The negative button only closes the dialog; the caller's
                                // listener is not told.
                                dialog.dismiss();
                            }

                            @Override
                            public void onPositiveBtnClick(CommonDialog dialog) {
                                dialog.dismiss();
                                // The flag is read when the button is pressed, so it reflects the
                                // last toggle. The name here resolves to the constructor parameter
                                // captured by the anonymous class, which must be non-null or this
                                // click throws.
                                onPositiveBtnClickListener.onPositiveBtnClick(neverShowTipsSelected);
                            }
                        })
                .addView(linearLayout, 2, margins);
        // The cast requires tvContent to sit in a LinearLayout. Its existing params object is
        // edited in place to give the message a 16dp bottom gap above the inserted row.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDialog.tvContent.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, ScreenUtil.dip2px(view.getContext(), 16));
    }


    public interface OnPositiveBtnClickListener {
        void onPositiveBtnClick(boolean neverShowTipsSelected);
    }

    private OnPositiveBtnClickListener onPositiveBtnClickListener;
    private boolean neverShowTipsSelected;

    public void show() {
        mDialog.show();
    }

    public static BackVmListDialog make(View view, OnPositiveBtnClickListener onPositiveBtnClickListener) {
        return new BackVmListDialog(view, onPositiveBtnClickListener);
    }

    @Override
    public void onClick(View v) {
        // Each tap inverts the flag and shows the matching icon, so two taps return to the
        // starting state.
        if (neverShowTipsSelected) {
            neverShowTipsSelected = false;
            ivSelect.setImageResource(R.mipmap.ic_common_unselected_radio);
        } else {
            neverShowTipsSelected = true;
            ivSelect.setImageResource(R.mipmap.ic_common_selected_radio);
        }
    }
}
