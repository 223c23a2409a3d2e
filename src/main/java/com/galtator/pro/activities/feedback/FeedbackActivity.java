/*
 * Runs the feedback screen: the user types a problem description and a contact email, may attach
 * one image from the gallery, and submits. A tap on submit validates in order (problem length,
 * email format, network), then disables the button, packs the text, account and device fields into
 * a FeedbackBean, decodes the chosen image to a Bitmap and hands both to the presenter. The
 * presenter reports back through onSubmitSuccess or onSubmitFailed, which hide the loading dialog
 * and re-enable the button. imagePath is shared by the picker result, the delete button and the
 * submit path.
 */
package com.galtator.pro.activities.feedback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseAct;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseModel;
import com.galtator.pro.MyApp;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.bean.FeedbackBean;
import com.galtator.pro.utils.ToastUtils;
import com.galtator.pro.utils.NetworkUtils;
import com.galtator.pro.utils.UriUtils;
import com.galtator.utillibrary.LogUtils;

import java.util.List;

import unnamed.FeedbackContract;
import unnamed.GlideImageEngine;
import unnamed.FeedbackSubmitter;
import unnamed.FeedbackModelImpl;

public class FeedbackActivity extends BaseAct implements View.OnClickListener, FeedbackContract.SubmitView {
    private EditText problemInput;
    private EditText contactInput;
    private TextView submitButton;
    private ImageView backButton;
    private ImageView imagePreview;
    private FrameLayout imageContainer;
    /**
     * File path of the attached image, or null when none is attached; set from the picker result
     * and cleared by the delete button.
     */
    private String imagePath;
    private ImageView addImageButton;
    private ImageView deleteImageButton;
    private LinearLayout actionBar;
    private int statusFlags = 769;
    @Override
    protected BaseModel createModel() {
        // The base class obtains its model and presenter through these two hooks, each delegating
        // to the typed factory further down.
        return createFeedbackModel();
    }

    @Override
    protected BasePresenter createPresenter() {
        return createFeedbackPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplies the same window flags as initView each time the window regains focus.
            DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    protected FeedbackContract.Presenter createFeedbackPresenter() {
        return new FeedbackSubmitter();
    }

    protected FeedbackContract.FeedbackModel createFeedbackModel() {
        return new FeedbackModelImpl();
    }

    @Override
    protected void initView() {
        DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        // The action bar gets a top margin equal to the status bar height so it sits below the
        // status bar; the cast requires its parent to be a LinearLayout.
        actionBar = findViewById(R.id.cl_action_bar);
        ((LinearLayout.LayoutParams) actionBar.getLayoutParams()).setMargins(0,
                com.galtator.utillibrary.DisplayUtils.getStatusBarHeight(this), 0, 0);
        addImageButton = findViewById(R.id.iv_add);
        addImageButton.setOnClickListener(this);
        imagePreview = findViewById(R.id.iv_img);
        imageContainer = findViewById(R.id.fl_img);
        contactInput = findViewById(R.id.edit_contact);
        problemInput = findViewById(R.id.edit_problem);
        submitButton = findViewById(R.id.tv_submit);
        backButton = findViewById(R.id.iv_back);
        deleteImageButton = findViewById(R.id.iv_delete);
        // Both watchers apply the same rule: the submit button shows the active background only
        // when neither field is empty, otherwise the normal one; this is visual only, as the
        // button stays clickable and onClick does the real validation.
        contactInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && !TextUtils.isEmpty(editable.toString()) && problemInput != null && !TextUtils.isEmpty(problemInput.getText().toString())) {
                    submitButton.setBackgroundResource(R.mipmap.btn_select_bg);

                } else {
                    submitButton.setBackgroundResource(R.drawable.btn_operator_normal);
                }
            }
        });

        problemInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !TextUtils.isEmpty(s.toString()) && contactInput != null && !TextUtils.isEmpty(contactInput.getText().toString())) {
                    submitButton.setBackgroundResource(R.mipmap.btn_select_bg);

                } else {
                    submitButton.setBackgroundResource(R.drawable.btn_operator_normal);
                }

            }
        });
        submitButton.setOnClickListener(this);
        deleteImageButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty("^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$")) {
            return false;
        } else {
            return email.matches("^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // The minimum length of 6 after trimming is enforced, so an empty problem is
                // rejected as well.
                if (null != problemInput) {
                    if (problemInput.getText().toString().trim().length() < 6) {
                        ToastUtils.showToast(this, getString(R.string.feedback_1));
                        return;
                    }
                }
                // The contact must be an email; trimming first means surrounding spaces don't fail
                // the pattern.
                if (null != contactInput && !isValidEmail(contactInput.getText().toString().trim())) {
                    ToastUtils.showToast(this, "请输入邮箱作为联系方式");
                    return;
                }
                if (!NetworkUtils.isNetworkConnected(MyApp.getInstance2())) {
                    ToastUtils.showToast(this, getString(R.string.feedback_2));
                    return;
                }
                if (null != presenter) {
                    // Disabled before the request so repeated taps can't send duplicates;
                    // onSubmitSuccess, onSubmitFailed and onResume turn it back on.
                    submitButton.setClickable(false);
                    FeedbackBean feedbackBean = new FeedbackBean();
                    // User id and phone come from the current account; the remaining fields are
                    // the trimmed inputs and the device's brand, model and Android release.
                    feedbackBean.setUserId(AccountHelper.get().getUserConf().getUserId());
                    feedbackBean.setMobilePhone(AccountHelper.get().getUserConf().getMobilePhone());
                    feedbackBean.setContactWay(contactInput.getText().toString().trim());
                    feedbackBean.setFeedbackContent(problemInput.getText().toString().trim());
                    feedbackBean.setPhoneBrand(android.os.Build.BRAND);
                    feedbackBean.setPhoneModel(android.os.Build.MODEL);
                    feedbackBean.setPhoneSystemVersion(android.os.Build.VERSION.RELEASE);
                    Bitmap bitmap = null;
                    // With no image the presenter gets a null bitmap; BitmapFactory.decodeFile
                    // also returns null when the file can't be decoded, so the feedback is then
                    // sent without an image.
                    if (!TextUtils.isEmpty(imagePath))
                        bitmap = BitmapFactory.decodeFile(imagePath);
                    showProgress();
                    ((FeedbackContract.Presenter) presenter).submitFeedback(feedbackBean, bitmap);
                }
                break;
            case R.id.iv_add:
                // Opens the image picker with camera capture off and compression on, loading
                // thumbnails through Glide; 188 is the request code that onActivityResult matches.
                PictureSelector.create(FeedbackActivity.this)
                        .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                        .selectionMode(1)
                        .theme(R.style.picturewhitestyle)
                        .imageSpanCount(4)
                        .isCamera(false)
                        .compress(true)
                        .loadImageEngine(GlideImageEngine.create())
                        .forResult(188);
                break;
            case R.id.iv_delete:
                // Clearing the path drops the image from the next submission; the preview is
                // hidden and the add button shown again.
                imagePath = null;
                imageContainer.setVisibility(View.GONE);
                addImageButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showProgress() {
        showLoading(getString(R.string.please_later));
    }

    private void hideProgress() {
        hideLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info("onActivityResult", "onActivityResult resultCode=" + resultCode);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // Only the first selected entry is used.
                    List<LocalMedia> select = PictureSelector.obtainMultipleResult(data);
                    if (select != null && select.size() > 0) {
                        imagePath = select.get(0).getPath();
                        // A content-scheme path is resolved to a file path first, because
                        // submission later decodes imagePath with BitmapFactory.decodeFile, which
                        // reads file paths.
                        if (!TextUtils.isEmpty(imagePath) && imagePath.startsWith("content")) {
                            Uri uri = Uri.parse(imagePath);
                            imagePath = UriUtils.getPathFromUri(uri, getContentResolver());
                            imageContainer.setVisibility(View.VISIBLE);
                            addImageButton.setVisibility(View.GONE);
                            Glide.with(this).load(imagePath).into(imagePreview);
                        } else {
                            Glide.with(this).load(imagePath).into(imagePreview);
                            imageContainer.setVisibility(View.VISIBLE);
                            addImageButton.setVisibility(View.GONE);
                        }

                    }
                    break;
            }
        } else {
            // Any result other than RESULT_OK, such as a cancelled pick, hides the preview and
            // shows the add button.
            imageContainer.setVisibility(View.GONE);
            addImageButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Re-enables submit each time the activity resumes, whether or not a submission has
        // reported back.
        submitButton.setClickable(true);
    }
    @Override
    public void onSubmitFailed(String error) {
        // Failure leaves the screen open with its inputs intact, so the user can retry after
        // reading the presenter's message.
        submitButton.setClickable(true);
        ToastUtils.showToast(this, error);
        hideProgress();
    }

    @Override
    public void onSubmitSuccess() {
        hideProgress();
        submitButton.setClickable(true);
        ToastUtils.showToast(this, getString(R.string.feedback_3));
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        // On a press, a focused EditText loses its keyboard when the touch lands outside it; the
        // event still goes through the normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and fall back to onTouchEvent only when no view
        // consumes them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        } else {
            return onTouchEvent(ev);
        }
    }

    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Compares the touch point with the view's bounds in window coordinates; edges count as
        // outside because the tests are strict, so with left 40 and width 200 a touch at x = 240
        // is outside. A null or non-EditText focus returns false, so no keyboard is hidden.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }
}
