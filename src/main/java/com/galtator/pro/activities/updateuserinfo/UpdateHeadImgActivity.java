/*
 * Shows the user's avatar at full screen width and lets the user either replace it or save the
 * current one to external storage. Replacement works as in ShowUserInfoActivity: a PictureSelector
 * gallery pick returns under code 188, or a camera capture into photoFile is followed by a system
 * crop under CROP_PHOTO. Each path ends in uploadPicture, which hands a rotation-corrected bitmap
 * to the presenter. Saving needs write-storage permission from API 23 on; downloadPicture then
 * fetches the account's image URL with DownloadEngine into a timestamped file and has the media
 * scanner index it. saveView's clickability guards the download and is turned back on by
 * showMessage and by every download callback except onProgress.
 */
package com.galtator.pro.activities.updateuserinfo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseAct;
import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.utils.ImageUtils;
import com.galtator.pro.utils.ToastUtils;
import com.galtator.pro.utils.UriUtils;
import com.galtator.utillibrary.LogUtils;

import java.io.File;
import java.util.List;

import unnamed.DownloadEngine;
import unnamed.EditProfileContract;
import unnamed.EditProfileModelImpl;
import unnamed.LayoutConfig;
import unnamed.GlideImageEngine;
import unnamed.ProfileUpdater;

/**
 * Acts as the view side of the edit-profile contract; ProfileUpdater reports back through
 * onProfileUpdated and showMessage.
 */
public class UpdateHeadImgActivity extends BaseAct implements View.OnClickListener, EditProfileContract.EditProfileView {
  /**
   * onActivityResult dispatches only on the code, so these must differ from each other and from
   * the gallery code 188.
   */
  private static final int CAMERA_REQUEST_CODE = 101;
  private static final int CROP_PHOTO = 102;

  private LinearLayout actionBar;
  private LinearLayout closeLayout;
  private ImageView headImageView;
  private TextView cancelView;
  private TextView changeView;
  private TextView saveView;
  private LinearLayout takeLayout;
  private LinearLayout photoLayout;
  private LinearLayout chooseLayout;
  private int pickRequestCode = 0x301;
  /**
   * Separate codes let onRequestPermissionsResult tell a camera reply from a storage reply; each
   * grant resumes the action that asked for it.
   */
  private int cameraPermissionRequestCode = 100;
  private int storagePermissionRequestCode = 103;

  /**
   * A content URI from API 24 on, a file URI below. The camera writes to it and the crop screen
   * rewrites it in place.
   */
  private Uri photoUri;
  /**
   * 图片存储路径
   */
  private String imagePath;
  /**
   * Created by openCamera and read back in the CROP_PHOTO branch, so it is carried across
   * recreation by the saved-state methods.
   */
  File photoFile;

  @Override
  protected BaseModel createModel() {
    return newModel();
  }

  @Override
  protected BasePresenter createPresenter() {
    return newPresenter();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_close:
        finish();
        break;
      case R.id.tv_change:
        // Only the change link opens the chooser here; the large image itself has no click
        // listener.
        chooseLayout.setVisibility(View.VISIBLE);
        break;
      case R.id.tv_cancel:
        chooseLayout.setVisibility(View.GONE);
        break;
      case R.id.ll_photo:
        chooseLayout.setVisibility(View.GONE);
        // No crop size is set on this selector, so only the 1:1 ratio constrains PictureSelector's
        // crop. The result returns under code 188.
        PictureSelector.create(this)
            .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
            .selectionMode(1)
            .theme(R.style.picturewhitestyle)
            .imageSpanCount(4)
            .isCamera(false)
            .enableCrop(true)
            .withAspectRatio(1, 1) // 裁剪宽高比
            .compress(true)
            .loadImageEngine(GlideImageEngine.defaultOptions())
            .forResult(188);
        break;
      case R.id.ll_take:
        chooseLayout.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= 23) {
          if (ActivityCompat.checkSelfPermission(this.getBaseContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, cameraPermissionRequestCode);
          } else {
            openCamera();
          }
        } else {
          openCamera();
        }
        break;
      case R.id.tv_save:
        // Saving writes into shared external storage, which needs WRITE_EXTERNAL_STORAGE granted
        // at run time from API 23 on. After a request, the flow continues in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
          if (ActivityCompat.checkSelfPermission(this.getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
          } else {
            downloadPicture();
          }
        } else {
          downloadPicture();
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Applies the same immersive flags as initView each time the window gets focus back.
    if (hasFocus) DisplayUtils.applyImmersiveFlags(getWindow(), false, false);
  }

  protected EditProfileContract.EditProfilePresenter newPresenter() {
    return new ProfileUpdater();
  }

  protected EditProfileContract.EditProfileModel newModel() {
    return new EditProfileModelImpl();
  }

  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // The file is kept as a path because File is not parcelable. A null photoUri is stored as null
    // and restored as null.
    if (photoFile != null) {
      outState.putString("photoFile", photoFile.getPath());
    }
    outState.putParcelable("photoUri", photoUri);
  }

  @Override
  protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    String savedPath = savedInstanceState.getString("photoFile");
    if (savedPath != null) {
      photoFile = new File(savedPath);
    }
    // A missing key restores photoUri as null, the same as before any capture.
    photoUri = savedInstanceState.getParcelable("photoUri");
  }

  @Override
  protected void initView() {
    DisplayUtils.applyImmersiveFlags(getWindow(), false, false);
    actionBar = findViewById(R.id.cl_action_bar);
    // The cast requires the action bar's parent to be a FrameLayout; the top margin is the height
    // returned by getNavigationBarHeight.
    FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams)actionBar.getLayoutParams();
    frameLayoutParams.setMargins(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);
    closeLayout = findViewById(R.id.ll_close);
    closeLayout.setOnClickListener(this);

    headImageView = findViewById(R.id.iv_headimg);
    //把头像设置成屏幕的宽
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)headImageView.getLayoutParams();
    // Width and height both take the screen width, which makes the view square: on a
    // 1080-pixel-wide screen it is 1080 by 1080.
    int screenWidth = DisplayUtils.getScreenWidth(this);
    layoutParams.width = screenWidth;
    layoutParams.height = screenWidth;
    headImageView.setLayoutParams(layoutParams);

    cancelView = findViewById(R.id.tv_cancel);
    saveView = findViewById(R.id.tv_save);
    changeView = findViewById(R.id.tv_change);
    chooseLayout = findViewById(R.id.ll_choose);
    takeLayout = findViewById(R.id.ll_take);
    photoLayout = findViewById(R.id.ll_photo);

    // The save action appears only when the account has an avatar URL, since downloadPicture
    // fetches that URL. Without one, the bundled large placeholder is shown and saving is hidden.
    if (!TextUtils.isEmpty(AccountHelper.get().getUserConf().getUserImg())) {
      saveView.setVisibility(View.VISIBLE);
      Glide.with(this).load(AccountHelper.get().getUserConf().getUserImg()).into(headImageView);
    } else {
      Glide.with(this).load(R.mipmap.big_head).into(headImageView);
      saveView.setVisibility(View.GONE);
    }

    changeView.setOnClickListener(this);
    cancelView.setOnClickListener(this);
    saveView.setOnClickListener(this);
    photoLayout.setOnClickListener(this);
    takeLayout.setOnClickListener(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_update_img;
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 188:
          List<LocalMedia> mSelectList = PictureSelector.obtainMultipleResult(data);
          if (mSelectList != null && mSelectList.size() > 0) {
            imagePath = mSelectList.get(0).getCutPath();
            // Content URI strings are resolved to file paths so that uploadPicture can read EXIF
            // data and decode. Preview and upload then follow for either form.
            if (!TextUtils.isEmpty(imagePath) && imagePath.startsWith("content")) {
              imagePath = UriUtils.getPathFromUri(Uri.parse(imagePath), getContentResolver());
              Glide.with(this).load(imagePath).into(headImageView);
            } else {
              Glide.with(this).load(imagePath).into(headImageView);
            }
            uploadPicture();
          }
          break;
        case CAMERA_REQUEST_CODE:
          try {
            // The crop output overwrites the capture through the same photoUri. If the crop screen
            // cannot be launched, the catch uploads the uncropped capture instead.
            cropImage(photoUri, LayoutConfig.cropSize, LayoutConfig.cropSize, CROP_PHOTO);
            broadcastMediaScan(photoUri);
          } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("bincameralog_", "CAMERA_REQUEST_CODE  e=" + e.getLocalizedMessage());
            if (photoFile != null) {
              // getAbsolutePath gives the same path that the crop branch derives through
              // Uri.fromFile.
              imagePath = photoFile.getAbsolutePath();
              Glide.with(this).load(imagePath).into(headImageView);
              uploadPicture();
            }
          }
          break;
        case CROP_PHOTO:
          // The try also covers a null photoFile, for which Uri.fromFile throws. The error is only
          // logged, and nothing is shown or uploaded.
          try {
            Uri photoPath = Uri.fromFile(photoFile);
            imagePath = photoPath.getPath();
            broadcastMediaScan(Uri.fromFile(photoFile));
            Glide.with(this).load(imagePath).into(headImageView);
            uploadPicture();
          } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("bincameralog_", "CAMERA_REQUEST_CODE  e=" + e.getLocalizedMessage());
          }
          break;
        default:
          break;
      }
    }
  }


  private void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    // The selection is square, scaled to outputX by outputY, and written back over the input URI
    // rather than returned as a bitmap. This is why the CROP_PHOTO branch reads photoFile and not
    // the result intent.
    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra("outputX", outputX);
    intent.putExtra("outputY", outputY);
    intent.putExtra("scale", true);
    //将剪切的图片保存到photoFile中
    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

    intent.putExtra("return-data", false);
    intent.putExtra("noFaceDetection", true);
    startActivityForResult(intent, requestCode);
  }

  @Override
  public void onProfileUpdated() {
    // Hides the loading started in uploadPicture. saveView is left alone here because uploading
    // never disables it.
    hideLoading();
  }

  @Override
  public void showMessage(String message) {
    ToastUtils.showToast(this, message);
    // Serves presenter errors of any kind: it turns saving back on and clears whichever loading is
    // showing.
    saveView.setClickable(true);
    hideLoading();
  }

  private void openCamera() {
    Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // Nothing happens, and no message appears, if no camera app can take the intent or
    // createImageFile returns null.
    if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
      photoFile = ImageUtils.createImageFile(UpdateHeadImgActivity.this);
      if (photoFile != null) {
        // Apps cannot share file URIs from API 24 on, so a FileProvider URI is built under the
        // package name plus .fileProvider.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
          photoUri = FileProvider.getUriForFile(this,
              LayoutConfig.packageName + ".fileProvider",
              photoFile);
        } else {
          photoUri = Uri.fromFile(photoFile);
        }
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(takePhotoIntent, CAMERA_REQUEST_CODE);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == cameraPermissionRequestCode) {
      // An empty result array counts as a denial and shows the toast.
      if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        openCamera();
      } else {
        ToastUtils.showToast(this, getString(R.string.update_userinfo_2));
      }
    } else if (requestCode == storagePermissionRequestCode) {
      if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        downloadPicture();
      } else {
        ToastUtils.showToast(this, getString(R.string.update_userinfo_3));
      }
    }
  }

  private void broadcastMediaScan(Uri fileUri) {
    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    mediaScanIntent.setData(fileUri);
    sendBroadcast(mediaScanIntent);
  }

  private void uploadPicture() {
    // Here an empty path does nothing: no loading and no presenter call. For rotation, an EXIF
    // value such as 90 produces a rotated copy, while 0 keeps the decoded bitmap.
    if (null != presenter && !TextUtils.isEmpty(imagePath)) {
      int readPictureDegree = ImageUtils.readPictureDegree(imagePath);
      Bitmap bitmap = ImageUtils.decodeSampledBitmap(imagePath);
      Bitmap bitmap1 = bitmap;
      if (Math.abs(readPictureDegree) > 0) {
        bitmap1 = ImageUtils.rotateBitmap(readPictureDegree, bitmap);
      }
      // Loading starts only after decoding, so it spans just the upload; onProfileUpdated or
      // showMessage clears it.
      showLoading("Uploading picture...");
      ((EditProfileContract.EditProfilePresenter) presenter).updateProfile("", bitmap1);
    }
  }

  private void downloadPicture() {
    // The button is disabled before the request so that repeated taps cannot start parallel
    // downloads.
    saveView.setClickable(false);
    showLoading("Downloading...");
    // The URL is read at tap time. The button was only made visible if the URL was non-empty when
    // initView ran.
    String userImg = AccountHelper.get().getUserConf().getUserImg();
    // Each save gets a new name from the current millisecond time in the vmosimage folder at the
    // external storage root, so earlier saves are not replaced.
    File downloadFile = new File(Environment.getExternalStorageDirectory().getPath() + "/vmosimage/" + System.currentTimeMillis() + ".jpg");
    // Creates the folder when it is missing, so the engine has a place to write the file.
    downloadFile.getParentFile().mkdirs();
    DownloadEngine.getInstance().download(userImg, downloadFile, new DownloadEngine.DownloadEngineCallback() {
      @Override
      public void onProgress(int currentBytes, int totalBytes) {
      }

      @Override
      public void onStateChanged(int code) {
        // Turns the button back on, but the loading stays until onComplete or onError.
        saveView.setClickable(true);
      }

      @Override
      public void onComplete() {
        saveView.setClickable(true);
        hideLoading();
        ToastUtils.showToast(UpdateHeadImgActivity.this, getString(R.string.update_userinfo_6));
        //从系统相册中可以查看目录"/vmosimage/"下的图片
        showDownloadedImage(downloadFile);
      }

      @Override
      public void onError(Throwable throwable) {
        // Clears the loading and turns saving back on, so the user can retry.
        hideLoading();
        saveView.setClickable(true);
        ToastUtils.showToast(UpdateHeadImgActivity.this, getString(R.string.update_userinfo_7));
      }
    });
  }

  private void showDownloadedImage(File downloadFile) {
    // The scan request is sent only when the file exists, so the saved picture shows up in gallery
    // apps.
    if (downloadFile.exists()) {
      Uri uri = Uri.fromFile(downloadFile);
      Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      intent.setData(uri);
      sendBroadcast(intent);
    }
  }
}
