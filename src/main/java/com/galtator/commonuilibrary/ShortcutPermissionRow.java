/*
 * Builds a BaseDialog that says adding a desktop shortcut may need a system permission. The dialog
 * holds a tappable check row and a "Learn more" link that starts hidden. Tapping the row flips the
 * checked flag and its radio icon. Both buttons dismiss the dialog and report the flag to an
 * optional RowCallback. The positive button then calls openPermissionManager. That method picks a
 * vendor permission screen by Build.BRAND, and for Realme/OPPO also by the current launcher. Any
 * other brand, or any exception, leads to the generic Settings activity, or to a toast when that
 * activity does not resolve.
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

import com.galtator.utillibrary.DisplayUtils;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.LauncherUtil;
import com.galtator.utillibrary.base.BaseApplication;

import java.util.List;

public class ShortcutPermissionRow implements View.OnClickListener {

    /**
     * Kept as a field because the Learn-more handler dismisses it and show() displays it.
     */
    private BaseDialog builder;
    private ImageView checkIcon;
    /**
     * Starts false and is changed only by onClick. Each button reads its value at the moment it is
     * pressed.
     */
    private boolean checked;
    /**
     * May be null; every call site checks it first.
     */
    private RowCallback remoteDialog;

    /**
     * view supplies the Context for every widget built here and is the argument given to
     * BaseDialog.create.
     */
    public ShortcutPermissionRow(View view, RowCallback remoteDialog) {
        this.remoteDialog = remoteDialog;
        LinearLayout checkLayout = new LinearLayout(view.getContext());
        checkLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The listener is on the whole row, so tapping either the icon or the label toggles the
        // flag.
        checkLayout.setOnClickListener(this);
        checkIcon = new ImageView(view.getContext());
        checkIcon.setImageResource(R.mipmap.ic_common_unselected_radio);
        checkLayout.addView(checkIcon, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView label = new TextView(view.getContext());
        label.setText(BaseApplication.getInstance().getString(R.string.back_vm_list_1));
        label.setTextColor(ContextCompat.getColor(view.getContext(), R.color.common_pro_gray));
        label.setTextSize(14);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER_VERTICAL;
        checkLayout.addView(label, labelParams);
        LinearLayout.LayoutParams checkLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkLayoutParams.setMargins(0, 0, 0, DisplayUtils.dp2px(view.getContext(), 10));
        builder = BaseDialog.create(view)
                .setTopLogoResource(R.mipmap.img_common_dialog_protocol)
                .setTitle("Attempted to add desktop", 16)
                .setContent("If the addition fails, please go to the system settings and turn on the “Create Desktop Shortcut” permission for VMOS Pro.", 14)
                .setButtons("Back", "To settings", new BaseDialog.DialogButtonListener() {
                    @Override
                    public void onNegativeClick(BaseDialog dialog) {
                        dialog.dismiss();
                        if (remoteDialog != null) {
                            remoteDialog.onPermissionChoice(checked);
                        }
                    }

                    @Override
                    public void onPositiveClick(BaseDialog dialog) {
                        dialog.dismiss();
                        if (remoteDialog != null) {
                            remoteDialog.onPermissionChoice(checked);
                        }
                        // The dialog is dismissed and the choice reported before the settings
                        // screen is launched with the view's Context.
                        openPermissionManager(view.getContext());
                    }
                })
                .addContentView(checkLayout, 2, checkLayoutParams);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, DisplayUtils.dp2px(view.getContext(), 14));
        TextView learnMore = new TextView(view.getContext());
        learnMore.setTextColor(ContextCompat.getColor(view.getContext(), R.color.common_pro_blue));
        learnMore.setTextSize(12);
        learnMore.setText(Html.fromHtml("<u>Learn more</u>"));
        learnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                if (remoteDialog != null) {
                    remoteDialog.onDismissRequested();
                }
            }
        });
        // The link is added as GONE, so it takes no space until something makes it visible.
        learnMore.setVisibility(View.GONE);
        builder.addContentView(learnMore, 3, layoutParams);

        // Title and content are reached directly on the BaseDialog. The content's params are cast
        // to LinearLayout.LayoutParams, so any other params type would throw ClassCastException
        // here.
        builder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        ((LinearLayout.LayoutParams) builder.content.getLayoutParams()).setMargins(0, 0, 0, DisplayUtils.dp2px(view.getContext(), 16));

    }

    public void show() {
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // Plain toggle: false becomes true with the selected icon, and true becomes false with the
        // unselected one.
        if (checked) {
            checked = false;
            checkIcon.setImageResource(R.mipmap.ic_common_unselected_radio);
        } else {
            checked = true;
            checkIcon.setImageResource(R.mipmap.ic_common_selected_radio);
        }
    }

    public static ShortcutPermissionRow create(View view, RowCallback remoteDialog) {
        return new ShortcutPermissionRow(view, remoteDialog);
    }

    public interface RowCallback {

        void onDismissRequested();

        void onPermissionChoice(boolean doNotShowAgain);

    }

    /** The RowCallback under the name the VM list uses. */
    public interface PermissionChoiceListener extends RowCallback {
    }

    private void openPermissionManager(Context context) {
        try {
            String launcherPkg = LauncherUtil.getCurrentLauncherPackageName(context);
            Intent intent = new Intent();
            // Realme/OPPO take this branch only with com.oppo.launcher as the current launcher.
            // With another launcher they fall through the remaining checks to the fallback.
            if ((Build.BRAND.equalsIgnoreCase("Realme") || Build.BRAND.equalsIgnoreCase("OPPO")) && "com.oppo.launcher".equals(launcherPkg)) {
                launchSettingsActivity(context, "com.oppo.launcher", "com.oppo.launcher.shortcut.ShortcutSettingsActivity", intent);
                return;
            }

            // The package-name extra key differs by vendor in spelling and case (packageName,
            // packagename, extra_pkgname), so each must stay exactly as written.
            if (Build.BRAND.equalsIgnoreCase("HONOR") || Build.BRAND.equalsIgnoreCase("HUAWEI")) {
                intent.putExtra("packageName", context.getPackageName());
                launchSettingsActivity(context, "com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity", intent);
                return;
            }

            if (Build.BRAND.equalsIgnoreCase("vivo")) {
                intent.putExtra("packagename", context.getPackageName());
                launchSettingsActivity(context, "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity", intent);
                return;
            }
            if (Build.BRAND.equalsIgnoreCase("xiaomi")) {
                intent.putExtra("extra_pkgname", context.getPackageName());
                launchSettingsActivity(context, "com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity", intent);
                return;
            }

            // The Meizu and Lenovo screens are started with no extras.
            if (Build.BRAND.equalsIgnoreCase("Meizu")) {
                launchSettingsActivity(context, "com.android.packageinstaller", "com.meizu.safe.newpermission.ui.ManagePermissionsActivity", intent);
                return;
            }
            if (Build.BRAND.equalsIgnoreCase("Lenovo")) {
                launchSettingsActivity(context, "com.zui.safecenter", "com.lenovo.xuipermissionmanager.XuiPermissionManager", intent);
                return;
            }

            // Reached for any brand that matches no branch above.
            openSystemSettingsFallback(context);
        } catch (Exception e) {
            // Catches failures from the vendor launch, such as ActivityNotFoundException when the
            // component is missing, and sends them to the same fallback.
            openSystemSettingsFallback(context);
        }
    }

    /**
     * NEW_TASK is needed because context may not be an Activity. setFlags replaces any flags
     * already set, but the extras added by the caller are kept.
     */
    private void launchSettingsActivity(Context context, String pkg, String className, Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(pkg, className));
        context.startActivity(intent);
    }

    private void openSystemSettingsFallback(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings");
        // Resolves the Settings component first, so a device without it gets a toast instead of a
        // failed startActivity.
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentSafe = !activities.isEmpty();
        if (!isIntentSafe) {
            BaseApplication.getInstance().showToast("Please go to the system settings and turn on the “Create Desktop Shortcut” permission for VMOS Pro.");
        } else {
            // Starts a fresh Intent for the same component that was just resolved.
            launchSettingsActivity(context, "com.android.settings", "com.android.settings.Settings", new Intent());
        }
    }

}
