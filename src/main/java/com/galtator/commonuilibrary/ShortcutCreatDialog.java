/*
 * Shows a hint after an attempt to add a home-screen shortcut, offering to open the settings page
 * where that permission can be granted. It extends CommonDialog with a "don't remind again" toggle
 * row and a hidden link. Both buttons dismiss the dialog and report the toggle state through the
 * same onPositiveBtnClick callback. Only the settings button then calls redirectToSettings, which
 * picks a brand-specific settings activity from Build.BRAND and the current launcher. It falls
 * back to the generic system settings screen when no branch matches or launching throws. That
 * fallback first checks that the settings activity resolves and shows a toast instead when it does
 * not.
 */
package com.galtator.commonuilibrary;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galtator.utillibrary.LauncherUtil;
import com.galtator.utillibrary.ScreenUtil;
import com.galtator.utillibrary.base.BaseApplication;

import java.util.List;

public class ShortcutCreatDialog implements View.OnClickListener {
    private CommonDialog mDialog;
    private boolean neverShowTipsSelected;
    private ImageView ivSelect;
    private OnPositiveBtnClickListener onPositiveBtnClickListener;

    public ShortcutCreatDialog(final View view, final OnPositiveBtnClickListener onPositiveBtnClickListener) {
        this.onPositiveBtnClickListener = onPositiveBtnClickListener;
        LinearLayout llOption = new LinearLayout(view.getContext());
        llOption.setOrientation(LinearLayout.HORIZONTAL);
        // This object's onClick is set only on this row, so onClick needs no view id check.
        llOption.setOnClickListener(this);

        ivSelect = new ImageView(view.getContext());
        ivSelect.setImageResource(R.mipmap.ic_common_unselected_radio);
        llOption.addView(ivSelect, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tvOption = new TextView(view.getContext());
        tvOption.setText(BaseApplication.get().getString(R.string.back_vm_list_1));
        tvOption.setTextColor(ContextCompat.getColor(view.getContext(), R.color.common_pro_gray));
        tvOption.setTextSize(14f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // The text is centred vertically in the row, while the radio image is added with plain
        // wrap_content sizes.
        llOption.addView(tvOption, params);;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, ScreenUtil.dip2px(view.getContext(), 10));

        mDialog = CommonDialog.make(view)
                .setTopLogo(R.mipmap.img_common_dialog_protocol)
                .setTitle("Attempted to add desktop", 16)
                .setContent("If the addition fails, please go to the system settings and turn on the “Create Desktop Shortcut” permission for ExampleApp.", 14)
                .setNegativeAndPositiveText("Back", "To settings", new CommonDialog.OnNavigationBtnClickListener() {
                    @Override
                    public void onNegativeBtnClick(CommonDialog dialog) {
                        // The back button also reports through onPositiveBtnClick with the current
                        // toggle state, but it does not open settings.
                        dialog.dismiss();
                        if (onPositiveBtnClickListener != null)
                            onPositiveBtnClickListener.onPositiveBtnClick(neverShowTipsSelected);
                    }

                    @Override
                    public void onPositiveBtnClick(CommonDialog dialog) {
                        // The dialog is dismissed and the choice reported before the redirect. The
                        // redirect uses the context of the view captured by the constructor.
                        dialog.dismiss();
                        if (onPositiveBtnClickListener != null)
                            onPositiveBtnClickListener.onPositiveBtnClick(neverShowTipsSelected);
                        redirectToSettings(view.getContext());
                    }
                })
                .addView(llOption, 2, layoutParams);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, 0, 0, ScreenUtil.dip2px(view.getContext(), 14));
        TextView learnMore = new TextView(view.getContext());
        learnMore.setTextColor(ContextCompat.getColor(view.getContext(), R.color.common_pro_blue));
        learnMore.setTextSize(12f);
        // Html.fromHtml is used here only to underline the link text.
        learnMore.setText(Html.fromHtml("<u>Learn more</u>"));
        learnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (onPositiveBtnClickListener != null)
                    onPositiveBtnClickListener.onDetailClick();
            }
        });
        // The link starts hidden, so its handler can run only if the link is made visible. The
        // handler then dismisses the dialog and calls onDetailClick.
        learnMore.setVisibility(View.GONE);
        mDialog.addView(learnMore, 3, params1);
        // The title is made bold after setTitle has filled in its text.
        mDialog.tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams)mDialog.tvContent.getLayoutParams();
        // Replaces the content view's margins with 16 dp below and none on the sides.
        layoutParams1.setMargins(0, 0, 0, ScreenUtil.dip2px(view.getContext(), 16));
    }

    public void show() {
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each tap flips the flag and swaps the radio icon. Unlike the update dialog, no button is
        // disabled here.
        if (neverShowTipsSelected) {
            neverShowTipsSelected = false;
            ivSelect.setImageResource(R.mipmap.ic_common_unselected_radio);
            return;
        }
        neverShowTipsSelected = true;
        ivSelect.setImageResource(R.mipmap.ic_common_selected_radio);
    }

    public static ShortcutCreatDialog make(View view, OnPositiveBtnClickListener listener) {
        return new ShortcutCreatDialog(view, listener);
    }

    public interface OnPositiveBtnClickListener {
        /**
         * @param neverShowTipsSelected 是否选择不再提示
         */
        void onPositiveBtnClick(boolean neverShowTipsSelected);

        void onDetailClick();
    }

    private void redirectToSettings(Context context) {
        try {
            String currentLauncherPackageName = LauncherUtil.getCurrentLauncherPackageName(context);
            Intent intent = new Intent();
            // Brand names are compared case-insensitively and the first matching branch wins. The
            // first branch also needs the current launcher package to match, so those brands with
            // another launcher fall to the generic path.
            if ((Build.BRAND.equalsIgnoreCase("Realme") || Build.BRAND.equalsIgnoreCase("OPPO"))
                    && "com.oppo.launcher".equals(currentLauncherPackageName)) {
                gotoSettings(context, "com.oppo.launcher", "com.oppo.launcher.shortcut.ShortcutSettingsActivity", intent);
            } else if (Build.BRAND.equalsIgnoreCase("HONOR") || Build.BRAND.equalsIgnoreCase("HUAWEI")) {
                // Each vendor branch passes this app's package name under its own extra key before
                // launching the named component.
                intent.putExtra("packageName", context.getPackageName());
                gotoSettings(context, "com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity", intent);
            } else if (Build.BRAND.equalsIgnoreCase("vivo")) {
                intent.putExtra("packagename", context.getPackageName());
                gotoSettings(context, "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity", intent);
            } else if (Build.BRAND.equalsIgnoreCase("xiaomi")) {
                intent.putExtra("extra_pkgname", context.getPackageName());
                gotoSettings(context, "com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity", intent);
            } else if (Build.BRAND.equalsIgnoreCase("Meizu")) {
                gotoSettings(context, "com.android.packageinstaller", "com.meizu.safe.newpermission.ui.ManagePermissionsActivity", intent);
            } else if (Build.BRAND.equalsIgnoreCase("Lenovo")) {
                gotoSettings(context, "com.zui.safecenter", "com.lenovo.xuipermissionmanager.XuiPermissionManager", intent);
            } else {
                gotoAndroidSettings(context);
            }
        } catch (Exception e) {
            gotoAndroidSettings(context);
        }
    }

    private void gotoSettings(Context context, String packageName, String className, Intent intent) {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
        // setFlags replaces any flags already on the intent, but the extras set by the callers are
        // kept.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(packageName, className));
        context.startActivity(intent);
    }

    private void gotoAndroidSettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings");
        // Checks that the explicit settings component resolves before launching it. When nothing
        // matches, the user gets a toast instead of a launch attempt.
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.isEmpty()) {
            BaseApplication.get().toast("Please go to the system settings and turn on the “Create Desktop Shortcut” permission for ExampleApp.");
        } else {
            // A fresh intent is passed, and gotoSettings sets the same component on it again
            // rather than reusing the queried intent.
            gotoSettings(context, "com.android.settings", "com.android.settings.Settings", new Intent());
        }
    }
}
