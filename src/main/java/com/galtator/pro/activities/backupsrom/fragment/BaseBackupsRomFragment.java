/*
 * Serves as the shared base for the backup-ROM screens. It holds the inflated rootView and the
 * navigator callback, and it supplies the title bar, the help warning dialog and the
 * storage-permission flow. Subclasses must inflate rootView before calling initTitleBar, and
 * callers must use setCallback before subclasses read the callback. checkStoragePermission either
 * shows an explanation dialog or sends a system request with code 110. The result returns through
 * onRequestPermissionsResult, which calls the subclass's onPermissionGranted on success or shows
 * the dialog again on denial.
 */
package com.galtator.pro.activities.backupsrom.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.galtator.commonuilibrary.BaseDialog;
import com.galtator.ggp.R;
import com.galtator.pro.MyApp;
import com.galtator.pro.activities.backupsrom.BackupsRomNavigator;
import com.galtator.pro.activities.recoveryvm.RecoveryVmActivity;
import com.galtator.pro.activities.renderer.AppPermissionHelper;
import com.galtator.pro.utils.SpannableUtils;

public abstract class BaseBackupsRomFragment extends Fragment {
   
   ImageView titleIcon;
   View rootView;
   /**
    * Holds the dialog built by the most recent showWarningDialog call.
    */
   BaseDialog dialog;
   /**
    * Subclasses check this field for null before each use.
    */
   BackupsRomNavigator callback;
   
   /**
    * Called once the storage permission is found granted after request 110 returns.
    */
   public abstract void onPermissionGranted();
   
   public void setCallback(BackupsRomNavigator callback) {
      this.callback = callback;
   }
   
   /**
    * rootView must already be inflated for these lookups to work. The help icon is always shown,
    * but the back button is made visible only when backEnable is true.
    */
   public void initTitleBar(String title, boolean backEnable, View.OnClickListener listener) {
      ((TextView) rootView.findViewById(R.id.tv_backups_rom_title_name)).setText(title);
      rootView.findViewById(R.id.but_backups_rom_title_back).setOnClickListener(listener);
      titleIcon = rootView.findViewById(R.id.but_backups_rom_title_ico);
      titleIcon.setImageResource(R.mipmap.icon_title_help_light);
      titleIcon.setOnClickListener(new HelpIconClickListener(this));
      titleIcon.setVisibility(View.VISIBLE);
      if (backEnable) {
         View backButton = rootView.findViewById(R.id.but_backups_rom_title_back);
         backButton.setOnClickListener(listener);
         backButton.setVisibility(View.VISIBLE);
      }
   }
   
   void showWarningDialog(View view) {
      dialog = BaseDialog.create(view);
      // The content joins six strings with HTML line breaks. The negative button dismisses the
      // dialog and opens RecoveryVmActivity, while the positive button only dismisses.
      dialog.setTopLogoResource(R.mipmap.img_common_dialog_vm)
            .setContent(Html.fromHtml(getString(R.string.backups_9) + "<br><br>" + getString(R.string.backups_10) + "<br>"
                  + getString(R.string.backups_11) + "<br>" + getString(R.string.backups_12) + "<br>"
                  + getString(R.string.backups_13) + "<br>" + getString(R.string.backups_14)), 14)
            .setButtons(getString(R.string.backups_15), getString(R.string.backups_16), new BaseDialog.DialogButtonListener() {
               
               @Override
               public void onNegativeClick(BaseDialog baseDialog) {
                  baseDialog.dismiss();
                  getActivity().startActivity(new Intent(getActivity(), RecoveryVmActivity.class));
               }
               
               @Override
               public void onPositiveClick(BaseDialog baseDialog) {
                  baseDialog.dismiss();
               }
            })
            .show();
   }
   
   /**
    * Returns the current state without waiting for the user. When the system would not show a
    * rationale, as on a first request or after the user chose not to be asked again, the app's own
    * dialog is shown; otherwise the system request is sent directly.
    */
   public boolean checkStoragePermission() {
      boolean hasPermission = ActivityCompat
            .checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
      if (!hasPermission) {
         if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionDialog();
         } else {
            // Code 110 is matched in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
         }
      }
      return hasPermission;
   }
   
   private void showPermissionDialog() {
      String appName = getString(R.string.file_permission_name);
      // The app name inside the message is highlighted in the common blue color.
      SpannableString descText = SpannableUtils.highlightText(String.format(getString(R.string.file_permission), appName),
            appName, getResources().getColor(R.color.common_pro_blue));
      BaseDialog.create(rootView)
            .setTopLogoResource(R.mipmap.img_common_dialog_vm)
            .setContent(descText, 12)
            .setPositiveButton(getString(R.string.common_go_auth), new GoAuthCallback(this))
            .show();
   }
   
   
   public boolean isActivityGone() {
      return !isAdded() || null == getContext() || null == getActivity() || getActivity().isFinishing();
   }
   
   /**
    * This is a no-op hook; BackupsRomStartFragment overrides it to update its size text and start
    * button.
    */
   public void onSizeChanged(Long totalSize) {
   }
   
   final void openAppSettings(BaseDialog dialog) {
      if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
         // 不再显示权限说明时跳转到应用详情页
         try {
            // AppPermissionHelper is tried first, and if it throws, the platform details-settings
            // intent with a package URI is used as the fallback.
            AppPermissionHelper helper = new AppPermissionHelper(getActivity());
            helper.openAppDetails();
         } catch (Exception e) {
            e.printStackTrace();
            try {
               Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
               intent.setData(
                     Uri.fromParts("package", MyApp.getInstance2().getPackageName(), null));
               startActivity(intent);
            } catch (Exception e1) {
               e1.printStackTrace();
            }
         }
      } else {
         // If a rationale can be shown, the system request is sent again instead of opening
         // settings.
         requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
      }
      // The passed dialog is dismissed on every path, including when both settings attempts fail.
      dialog.dismiss();
   }
   
   @Override
   public void onRequestPermissionsResult(int requestCode,
                                          @NonNull String[] permissions, @NonNull int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      if (requestCode == 110) {
         // The permission is re-checked instead of read from grantResults, and each denial shows
         // the explanation dialog again.
         boolean hasPermission = ActivityCompat
               .checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
         if (hasPermission) {
            onPermissionGranted();
         } else {
            showPermissionDialog();
         }
      }
   }
   
}
