/*
 * Builds an update prompt on top of BaseDialog from version-specific HTML content, a negative
 * button, a tappable radio row and a full-width confirm button. Tapping the row toggles a checked
 * flag and swaps the radio icon, and the confirm button is enabled only while the row is
 * unchecked. Clicks are reported through UpdateListener: confirm calls onConfirm, and the negative
 * button calls onCheckedChanged with the current flag. None of these clicks closes the dialog; it
 * stays up until dismiss is called.
 */
package com.galtator.commonuilibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galtator.utillibrary.DisplayUtils;
import com.galtator.utillibrary.base.BaseApplication;

public class UpdateOptionItem implements View.OnClickListener {

    private BaseDialog dialog;
    private ImageView checkIcon;
    private TextView confirmButton;
    /**
     * Must be non-null, because both click paths call it without a check.
     */
    private UpdateListener listener;
    /**
     * Starts false, matching the unselected radio icon and the enabled confirm button.
     */
    private boolean checked;

    private UpdateOptionItem(View parent, String version, String info, UpdateListener updateListener) {
        this.listener = updateListener;
        Context context = parent.getContext();
        LinearLayout rowLayout = new LinearLayout(context);
        // onClick tells the row from the confirm button by this id. The confirm button keeps the
        // default id View.NO_ID.
        rowLayout.setId(0x123456);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setOnClickListener(this);

        checkIcon = new ImageView(context);
        checkIcon.setImageResource(R.mipmap.ic_common_unselected_radio);
        LinearLayout.LayoutParams checkIconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        checkIconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        rowLayout.addView(checkIcon, checkIconLayoutParams);

        TextView textView = new TextView(context);
        // The version goes in full-width parentheses after a localized prefix. Limiting to one
        // line with an end ellipsis stops long versions from wrapping.
        textView.setText(textView.getResources().getString(R.string.rom_update_1) + "（" + version + "）");
        textView.setTextColor(ContextCompat.getColor(context, R.color.common_pro_gray));
        textView.setTextSize(14);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        rowLayout.addView(textView, textViewLayoutParams);

        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.setMargins(DisplayUtils.dp2px(context, 8.0F), 0, DisplayUtils.dp2px(context, 8.0F), DisplayUtils.dp2px(context, 16.0F));

        confirmButton = new TextView(context);
        confirmButton.setBackgroundResource(R.drawable.sl_common_btn_44);
        confirmButton.setText(confirmButton.getResources().getString(R.string.rom_update_2));
        confirmButton.setTextSize(14);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setOnClickListener(this);
        LinearLayout.LayoutParams confirmButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2px(context, 44.0F));
        confirmButtonLayoutParams.setMargins(0, 0, 0, DisplayUtils.dp2px(context, 8.0F));

        // Order matters here: the row goes in at child index 2 first, so contentRoot already has
        // enough children for the confirm button at index 3, directly below it.
        dialog = BaseDialog.create(parent)
                .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                .setContent(buildHtmlMessage(version), 14)
                .setNegativeButton(BaseApplication.getInstance().getString(R.string.rom_update_3), new BaseDialog.NegativeListener() {
                    @Override
                    public void onNegativeClick(BaseDialog dialog) {
                        listener.onCheckedChanged(UpdateOptionItem.this, checked);
                    }
                })
                .addContentView(rowLayout, 2, rowLayoutParams)
                .addContentView(confirmButton, 3, confirmButtonLayoutParams);

        ((LinearLayout.LayoutParams) dialog.content.getLayoutParams())
                .setMargins(DisplayUtils.dp2px(context, 8.0F), 0, DisplayUtils.dp2px(context, 8.0F), DisplayUtils.dp2px(context, 16.0F));
    }

    /**
     * The string resource is a format that takes the version as its argument, and Html.fromHtml
     * turns its markup into styled text for the content view.
     */
    private CharSequence buildHtmlMessage(String version) {
        String message = String.format(BaseApplication.getInstance().getString(R.string.rom_update_4), version);
        return Html.fromHtml(message);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View view) {
        // Each row tap flips checked. Checking disables the confirm button, and unchecking enables
        // it again.
        if (view.getId() == 0x123456) {
            if (checked) {
                checked = false;
                checkIcon.setImageResource(R.mipmap.ic_common_unselected_radio);
                confirmButton.setEnabled(true);
            } else {
                checked = true;
                checkIcon.setImageResource(R.mipmap.ic_common_selected_radio);
                confirmButton.setEnabled(false);
            }
        } else {
            // Any click not from the row comes from confirmButton, the only other view using this
            // listener.
            listener.onConfirm(this);
        }
    }

    /**
     * parent can be any view in the target hierarchy. BaseDialog.create throws
     * IllegalArgumentException if no root FrameLayout is found above it.
     */
    public static UpdateOptionItem create(View view, String version, String info, UpdateListener updateListener) {
        return new UpdateOptionItem(view, version, info, updateListener);
    }

    public interface UpdateListener {
        void onConfirm(UpdateOptionItem item);

        void onCheckedChanged(UpdateOptionItem item, boolean checked);
    }
}
