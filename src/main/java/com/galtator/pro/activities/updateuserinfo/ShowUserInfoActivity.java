/*
 * Shows the signed-in user's avatar, nickname and email, and lets the user replace the avatar.
 * Tapping the avatar or the head row reveals a chooser. The gallery path goes through
 * PictureSelector with its own square crop and returns under code 188. The camera path may first
 * ask for camera permission, captures into photoFile through photoUri, then hands that same URI to
 * a system crop screen under CROP_PHOTO. Every successful path ends in uploadPicture, which
 * decodes imagePath, corrects its rotation and passes the bitmap to the presenter, which answers
 * through onProfileUpdated or showMessage.
 */
package com.galtator.pro.activities.updateuserinfo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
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
import com.galtator.pro.ui.RoundImageView;
import com.galtator.pro.utils.ImageUtils;
import com.galtator.pro.utils.ToastUtils;
import com.galtator.pro.utils.UriUtils;
import com.galtator.utillibrary.LogUtils;

import java.io.File;
import java.util.List;

import unnamed.EditProfileContract;
import unnamed.EditProfileModelImpl;
import unnamed.LayoutConfig;
import unnamed.GlideImageEngine;
import unnamed.ProfileUpdater;

/**
 * Serves both as the screen and as the view side of the edit-profile contract; the presenter from
 * createPresenter reports back through onProfileUpdated and showMessage.
 */
public class ShowUserInfoActivity extends BaseAct implements View.OnClickListener, EditProfileContract.EditProfileView {
  /**
   * onActivityResult dispatches only on the request code, so these two must differ from each other
   * and from the gallery code 188.
   */
  private static final int CAMERA_REQUEST_CODE = 101;
  private static final int CROP_PHOTO = 102;

  private LinearLayout actionBar;
  private LinearLayout closeLayout;
  private LinearLayout usernameLayout;
  private RoundImageView iconView;
  private FrameLayout uploadFrame;
  private LinearLayout chooseLayout;
  private LinearLayout takeLayout;
  private LinearLayout photoLayout;
  private TextView cancelView;
  private TextView usernameView;
  private LinearLayout headLayout;
  private TextView mailView;
  /**
   * 图片存储路径
   */
  private String imagePath;
  private int defaultRequestCode = 0x301;
  /**
   * A FileProvider content URI on API 24 and later, a file URI below. The camera writes to it, and
   * the crop screen both reads from it and writes back to it.
   */
  private Uri photoUri;
  /**
   * Matched in onRequestPermissionsResult so that only the camera permission reply opens the
   * camera.
   */
  private int permissionRequestCode = 100;
  /**
   * Set by openCamera. The CROP_PHOTO branch reads the cropped image back from this file, so it
   * has to survive until that result arrives, including across recreation through the saved state.
   */
  File photoFile;


  @Override
  protected BaseModel createModel() {
    // Delegates to newModel, which is protected, so a subclass can supply a different model;
    // createPresenter does the same with newPresenter.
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
      case R.id.ll_username:
        Intent updateIntent = new Intent(this, UpdateNameActivity.class);
        // The shown name is passed on trimmed. When this screen returns, onResume reloads
        // usernameView from the account, so an edited name appears without extra code here.
        updateIntent.putExtra("username", usernameView.getText().toString().trim());
        startActivity(updateIntent);
        break;
      case R.id.tv_cancel:
        chooseLayout.setVisibility(View.GONE);
        break;
      case R.id.iv_icon:
      case R.id.ll_head:
        // Both the avatar and the head row open the same chooser, and each chooser action hides it
        // again before doing anything else.
        chooseLayout.setVisibility(View.VISIBLE);
        break;
      case R.id.ll_photo:
        chooseLayout.setVisibility(View.GONE);
        // Single selection with PictureSelector's own square crop. The result comes back under
        // code 188, and it is the cut path, not the original, that gets uploaded.
        PictureSelector.create(this)
            .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
            .selectionMode(1)
            .theme(R.style.picturewhitestyle)
            .imageSpanCount(4)
            .isCamera(false)
            .enableCrop(true)
            .cropWH(LayoutConfig.cropSize, LayoutConfig.cropSize) // 裁剪参数
            .withAspectRatio(1, 1) // 裁剪宽高比
            .compress(true)
            .loadImageEngine(GlideImageEngine.defaultOptions())
            .forResult(188);
        break;
      case R.id.ll_take:
        chooseLayout.setVisibility(View.GONE);
        // Runtime permission checks exist only from API 23; below that the install-time grant is
        // enough, so the camera opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
          if (ActivityCompat.checkSelfPermission(this.getBaseContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The reply arrives in onRequestPermissionsResult, which opens the camera on a grant
            // and shows a toast otherwise.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
          } else {
            openCamera();
          }
        } else {
          openCamera();
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Cancelled results of any code are ignored, so the previous avatar and any photoFile stay as
    // they were.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 188:
          List<LocalMedia> mSelectList = PictureSelector.obtainMultipleResult(data);
          if (mSelectList != null && mSelectList.size() > 0) {
            imagePath = mSelectList.get(0).getCutPath();
            // A cut path given as a content URI string is first resolved to a file path, because
            // uploadPicture reads EXIF data and decodes from a filesystem path. Both branches then
            // show and upload the same way.
            if (!TextUtils.isEmpty(imagePath) && imagePath.startsWith("content")) {
              imagePath = UriUtils.getPathFromUri(Uri.parse(imagePath), getContentResolver());
              Glide.with(this).load(imagePath).into(iconView);
              uploadPicture();
            } else {
              Glide.with(this).load(imagePath).into(iconView);
              uploadPicture();
            }
          }
          break;
        case CAMERA_REQUEST_CODE:
          try {
            // Capture is not the last step: the photo goes on to the crop screen with CROP_PHOTO
            // as its code. Only the crop result triggers the upload, unless the crop screen cannot
            // be opened, in which case the uncropped photo is used.
            cropImage(photoUri, LayoutConfig.cropSize, LayoutConfig.cropSize, CROP_PHOTO);
            // startActivityForResult returns at once, so this scan is sent while the crop screen
            // is still open and covers the capture as the camera saved it.
            broadcastMediaScan(photoUri);
          } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("bincameralog_","CAMERA_REQUEST_CODE  e="+e.getLocalizedMessage());
            if (photoFile != null) {
              // Falls back to the uncropped capture; getPath gives the path that photoFile was
              // built with.
              imagePath = photoFile.getPath();
              Glide.with(this).load(imagePath).into(iconView);
              uploadPicture();
            }
          }
          break;
        case CROP_PHOTO:
          LogUtils.error("bincameralog_","CROP_PHOTO= "+CROP_PHOTO);
          // The crop screen wrote over the same file through EXTRA_OUTPUT, so the result is read
          // from photoFile rather than from data. Going through Uri.fromFile and then getPath
          // yields the file's absolute path.
          Uri photoPath = Uri.fromFile(photoFile);
          imagePath = photoPath.getPath();
          broadcastMediaScan(Uri.fromFile(photoFile));
          Glide.with(this).load(imagePath).into(iconView);
          uploadPicture();
          break;
        default:
          break;
      }
    }
  }
  private void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
    // This relies on the unofficial crop action. If no app handles it, startActivityForResult
    // throws, and the caller's catch logs the error and uses the uncropped photo.
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    intent.putExtra("crop", "true");
    // An aspect of 1 by 1 fixes a square selection, matching the equal outputX and outputY that
    // the caller passes.
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra("outputX", outputX);
    intent.putExtra("outputY", outputY);
    intent.putExtra("scale", true);
    //将剪切的图片保存到photoFile中
    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    // return-data false asks for the image in the output file instead of a bitmap in the result
    // intent, which is why the CROP_PHOTO branch ignores data.
    intent.putExtra("return-data", false);
    intent.putExtra("noFaceDetection", true);
    startActivityForResult(intent, requestCode);
  }
  private void broadcastMediaScan(Uri fileUri) {
    // Asks the media scanner to index the file so it shows up in gallery apps.
    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    mediaScanIntent.setData(fileUri);
    sendBroadcast(mediaScanIntent);
  }
  /**
   * Loading is shown before the path check, so an empty path still calls updateProfile with a null
   * bitmap. Loading is only cleared by onProfileUpdated or showMessage.
   */
  private void uploadPicture() {
    if (null != presenter) {
      showLoading("Uploading picture...");
      Bitmap bitmap1 = null;
      if (!TextUtils.isEmpty(imagePath)) {
        // A nonzero EXIF rotation, for example 90, makes rotateBitmap return an upright copy. At 0
        // the decoded bitmap is sent as it is.
        int readPictureDegree = ImageUtils.readPictureDegree(imagePath);
        Bitmap bitmap = ImageUtils.decodeSampledBitmap(imagePath);
        bitmap1 = bitmap;
        if (Math.abs(readPictureDegree) > 0) {
          bitmap1 = ImageUtils.rotateBitmap(readPictureDegree, bitmap);
        }
      }
      ((EditProfileContract.EditProfilePresenter)presenter).updateProfile("", bitmap1);
    }
  }
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      // Runs whenever focus returns, for example after the chooser, camera or crop screen closes,
      // so the immersive setup from initView is applied again.
      DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
    }
  }

  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // The file is stored as a path string because File is not parcelable. A null photoUri is
    // stored as null and restores as null.
    if (photoFile != null) {
      outState.putString("photoFile", photoFile.getPath());
    }
    outState.putParcelable("photoUri", photoUri);
  }

  @Override
  protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Missing keys give null, so a screen saved before any capture restores with photoFile and
    // photoUri both still null.
    String savedPath = savedInstanceState.getString("photoFile");
    if (savedPath != null) {
      photoFile = new File(savedPath);
    }
    photoUri = savedInstanceState.getParcelable("photoUri");
  }

  protected EditProfileContract.EditProfilePresenter newPresenter() {
    return new ProfileUpdater();
  }

  protected EditProfileContract.EditProfileModel newModel() {
    return new EditProfileModelImpl();
  }

  @Override
  protected void initView() {
    DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
    actionBar = findViewById(R.id.cl_action_bar);
    // The cast requires the action bar to sit inside a LinearLayout. The top margin takes the
    // value returned by getNavigationBarHeight.
    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)actionBar.getLayoutParams();
    linearLayoutParams.setMargins(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);

    closeLayout = findViewById(R.id.ll_close);
    closeLayout.setOnClickListener(this);

    usernameLayout = findViewById(R.id.ll_username);
    usernameLayout.setOnClickListener(this);
    usernameView = findViewById(R.id.tv_username);


    iconView = findViewById(R.id.iv_icon);
    iconView.setOnClickListener(this);

    chooseLayout = findViewById(R.id.ll_choose);
    takeLayout = findViewById(R.id.ll_take);
    photoLayout = findViewById(R.id.ll_photo);
    cancelView = findViewById(R.id.tv_cancel);
    headLayout = findViewById(R.id.ll_head);
    cancelView.setOnClickListener(this);
    photoLayout.setOnClickListener(this);
    takeLayout.setOnClickListener(this);
    headLayout.setOnClickListener(this);

    uploadFrame = findViewById(R.id.fl_upload);
    // Loads the account's avatar URL, or the bundled default head image when the URL is empty.
    if (!TextUtils.isEmpty(AccountHelper.get().getUserConf().getUserImg())) {
      Glide.with(this).load(AccountHelper.get().getUserConf().getUserImg()).into(iconView);
    } else {
      Glide.with(this).load(R.mipmap.icon_head).into(iconView);
    }

    mailView = findViewById(R.id.tv_mail);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The email is refreshed on every start, while onResume refreshes the nickname on every
    // resume.
    mailView.setText(AccountHelper.get().getUserConf().getUserEmail());
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_userinfo;
  }

  @Override
  public void onProfileUpdated() {
    // Ends the loading shown by uploadPicture.
    hideLoading();
  }

  @Override
  public void showMessage(String message) {
    ToastUtils.showToast(this, message);
    hideLoading();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (!TextUtils.isEmpty(AccountHelper.get().getUserConf().getNickName())) {
      usernameView.setText(AccountHelper.get().getUserConf().getNickName());
    } else {
      usernameView.setText(getString(R.string.main1));
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == permissionRequestCode) {
      // An empty result array, which can come back when the request is interrupted, counts as a
      // denial and shows the toast.
      if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        openCamera();
      } else {
        ToastUtils.showToast(this, getString(R.string.update_userinfo_2));
      }
    }
  }
  private void openCamera() {
    Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // Nothing happens, and no message appears, when no app can take the capture intent or when
    // createImageFile returns null.
    if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
      photoFile = ImageUtils.createImageFile(ShowUserInfoActivity.this);
      if (photoFile != null) {
        // From API 24 on, file URIs cannot be handed to other apps, so a FileProvider URI is
        // built. Its authority is the package name plus .fileProvider, and it must match the
        // provider's declaration.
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
}
