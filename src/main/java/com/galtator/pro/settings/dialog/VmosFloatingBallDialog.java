/*
 * Builds and drives a settings dialog for the floating ball of the VM picked by the current
 * settings tab. It offers a show switch, size, opacity and hue sliders, and a choice of default
 * icon, hue gradient or cropped custom image. initViews loads the VM record and the stored size
 * and opacity, then wires the views; a current preview keeps the loaded look while an after
 * preview follows each edit. Edits are posted as numbered messages to the app's worker handler,
 * and handleMessage turns each code into a ConfigStore write, a VmConfigHelper change or a
 * renderer message. A custom image goes through a permission request, a cropping picker and
 * onActivityResult.
 */
package com.galtator.pro.settings.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.bugly.crashreport.CrashReport;
import com.galtator.ggp.R;
import com.galtator.pro.MyApp;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.settings.BaseDialogFragment;
import com.galtator.pro.settings.SettingsDialogManager;
import com.galtator.pro.utils.UriUtils;
import com.galtator.pro.vmsupport.RendererServiceManager;
import com.galtator.utillibrary.AnimUtils;
import com.galtator.utillibrary.ConfigStore;
import com.galtator.utillibrary.DisplayUtils;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.ListUtils;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.MyException;
import com.galtator.utillibrary.base.BaseApplication;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import unnamed.GlideImageEngine;
import unnamed.VmMessage;

/**
 * Listens to its own switch, titles, sliders and overlay views. It is also a Handler.Callback
 * registered with the app object in initData, and handleMessage decodes codes 1 to 5, the same
 * codes this class posts to the worker handler.
 */
public class VmosFloatingBallDialog extends BaseDialogFragment
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, Handler.Callback, View.OnTouchListener {
    private static final String TAG = VmosFloatingBallDialog.class.getSimpleName();

    private Switch floatSwitch;

    private ConstraintLayout curSizeRoot, afterSizeRoot;
    private CircleImageView curBallImage, afterBallImage;
    private ImageView curSizeBg, afterSizeBg;
    private ConstraintLayout curBallRoot, afterBallRoot;
    private TextView curSizeText, afterSizeText;
    private AppCompatSeekBar sizeSeekBar, alphaSeekBar, colorSeekBar;
    private TextView defaultTitle, colorTitle, iconCustomTitle, iconCustomButton;
    /**
     * Layout params of the after-preview ball, kept from applyBallSizes so slider moves can resize
     * the ball without fetching them again.
     */
    private ViewGroup.LayoutParams ballLayoutParams;
    /**
     * Layout params of the after-preview inner background, captured in applyBallSizes and later
     * resized to 45% of the ball by the colour paths and the size slider.
     */
    private ViewGroup.LayoutParams afterSizeBgLayoutParams;
    /**
     * Overlay views faded in over a disabled section; onTouch consumes every touch on them.
     */
    private View fuzzyColorView, fuzzyIconView, fuzzyView;

    private Context appContext;
    /**
     * Ball size in dp (22 to 66 through the slider, 44 by default) and the same size in pixels.
     * ballPixelSize also sizes the inner gradient (0.45 of it) and the image ring (one eleventh of
     * it).
     */
    private int ballSizeDp, ballPixelSize;
    private VmInfo vmInfo;

    /**
     * HSV templates for the colour gradient. Index 0, the hue, is overwritten with the chosen hue
     * before each use. The outer end is strongly saturated (0.7) and the inner end almost white
     * (0.1), both at full value.
     */
    float[] hsvOuter = new float[]{0, 0.7f, 1};
    float[] hsvInner = new float[]{0, 0.1f, 1};

    public static VmosFloatingBallDialog newInstance() {
        return new VmosFloatingBallDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_settings_float_ball;
    }

    @Override
    public void initData() {
        // appContext must be set before initViews, which uses it to convert the stored dp size to
        // pixels.
        appContext = BaseApplication.getInstance();
        setTitle(this, getString(R.string.set_vmos_floating));
        initViews();
        // Registers this dialog as a callback with the app object; onDestroy removes it again.
        MyApp.getInstance2().addCallback(this);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 1:
                // This local holds the size carried in the message, not the field's value.
                int ballSizeDp = msg.arg1;
                ConfigStore.getInstance().put("FLOAT_BALL_SIZE_DP", ballSizeDp);
                // Sends the size to the renderer of the tab's VM as type 10 with a JSON
                // VmMessage(12, size); a slider at 50 sends 44.
                RendererServiceManager.getInstance().sendMessageWithPayload(
                        SettingsDialogManager.getInstance().getTabIndex(),
                        10,
                        (Object) JsonSerializer.toJson(new VmMessage(12, ballSizeDp)));
                return true;
            case 2:
                VmConfigHelper.getInstance().modifyVm(vmInfo.getLocalId(), 13,
                        msg.arg1);
                return true;
            case 3:
                // obj is the Float boxed in onProgressChanged, so the cast holds for messages from
                // that path.
                float alphaVal = (float) msg.obj;
                ConfigStore.getInstance().put("FLOAT_BALL_ALPHA_VALUE", alphaVal);
                RendererServiceManager.getInstance().sendMessageWithPayload(
                        SettingsDialogManager.getInstance().getTabIndex(),
                        10,
                        (Object) JsonSerializer.toJson(new VmMessage(18, alphaVal)));
                return true;
            case 4:
                // obj is the icon path given to sendImageMessage, which may be null.
                VmConfigHelper.getInstance().modifyVm(vmInfo.getLocalId(), 14,
                        msg.obj);
                return true;
            case 5:
                // Clears the VM's ball style with key 15 and no value; this is queued when the
                // default style is picked.
                VmConfigHelper.getInstance().modifyVm(vmInfo.getLocalId(),
                        15, null);
                break;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return v.getId() == R.id.fuzzy_view || v.getId() == R.id.v_fuzzy_color || v.getId() == R.id.v_fuzzy_icon;
    }

    public void initViews() {
        // The settings tab index is used as the VM id. When no VM is found the dialog closes and
        // no view field is set.
        vmInfo = VmConfigHelper.getInstance().getVmById(SettingsDialogManager.getInstance().getTabIndex());
        if (vmInfo == null) {
            dismiss();
            return;
        }

        curSizeRoot = (ConstraintLayout) findView(R.id.cl_cur_float_ball_size_root);
        afterSizeRoot = (ConstraintLayout) findView(R.id.cl_after_float_ball_size_root);
        curBallImage = (CircleImageView) findView(R.id.iv_cur_float_ball);
        afterBallImage = (CircleImageView) findView(R.id.iv_after_float_ball);
        curSizeBg = (ImageView) findView(R.id.iv_cur_float_ball_size_bg);
        afterSizeBg = (ImageView) findView(R.id.iv_after_float_ball_size_bg);
        curBallRoot = (ConstraintLayout) findView(R.id.cl_cur_float_ball);
        afterBallRoot = (ConstraintLayout) findView(R.id.cl_after_float_ball);
        curSizeText = (TextView) findView(R.id.tv_cur_float_ball_size);
        afterSizeText = (TextView) findView(R.id.tv_after_float_ball_size);
        sizeSeekBar = (AppCompatSeekBar) findView(R.id.sb_float_ball_size);
        alphaSeekBar = (AppCompatSeekBar) findView(R.id.sb_float_ball_alpha);
        colorSeekBar = (AppCompatSeekBar) findView(R.id.sb_float_ball_color);
        defaultTitle = (TextView) findView(R.id.tv_vm_default_title);
        colorTitle = (TextView) findView(R.id.tv_vm_color_title);
        iconCustomTitle = (TextView) findView(R.id.tv_vm_icon_custom_title);
        iconCustomButton = (TextView) findView(R.id.tv_float_ball_icon_custom);
        fuzzyColorView = findView(R.id.v_fuzzy_color);
        fuzzyIconView = findView(R.id.v_fuzzy_icon);

        // Falls back to 44 dp when no size was stored; the cast expects the stored value to be an
        // Integer.
        ballSizeDp = (int) ConfigStore.getInstance().get("FLOAT_BALL_SIZE_DP", 44);
        ballPixelSize = DisplayUtils.dp2px(appContext, ballSizeDp);

        // Order matters. The sizing and slider steps read ballSizeDp and ballPixelSize, and
        // initColorSeekBar reads afterSizeBgLayoutParams, which initSizeViews fills.
        initSwitch();
        initSizeViews();
        initSeekBars();
        initColorSeekBar();
    }

    private void initSwitch() {
        // The switch mirrors the VM's window-service flag; when that flag is off the switch
        // overlay is faded in at once.
        floatSwitch = (Switch) findView(R.id.set_switch_floating);
        floatSwitch.setOnClickListener(this);
        fuzzyView = findView(R.id.fuzzy_view);
        fuzzyView.setOnTouchListener(this);
        floatSwitch.setChecked(vmInfo.isEnableWindowService());
        if (!vmInfo.isEnableWindowService()) {
            setFuzzyAlpha(true);
        }
    }

    private void initSizeViews() {
        fixBallAspectRatio();
        applyBallSizes();
    }

    /**
     * Makes both preview boxes square. The work is posted because getWidth returns 0 until the
     * view has been laid out, and the cast needs each box's parent to be a LinearLayout.
     */
    private void fixBallAspectRatio() {
        curSizeRoot.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) curSizeRoot.getLayoutParams();
                layoutParams.height = curSizeRoot.getWidth();
                curSizeRoot.setLayoutParams(layoutParams);
            }
        });
        afterSizeRoot.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) afterSizeRoot.getLayoutParams();
                layoutParams.height = afterSizeRoot.getWidth();
                afterSizeRoot.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Sizes both preview balls to ballPixelSize and prints the size as "N x N". For example, the
     * default 44 dp gives 132 px at a density of 3 and the text "44 x 44". afterSizeBgLayoutParams
     * is only captured here; its size is set later.
     */
    private void applyBallSizes() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) curBallImage.getLayoutParams();
        layoutParams.width = ballPixelSize;
        layoutParams.height = ballPixelSize;
        curBallImage.setLayoutParams(layoutParams);
        ballLayoutParams = afterBallImage.getLayoutParams();
        ballLayoutParams.width = ballPixelSize;
        ballLayoutParams.height = ballPixelSize;
        afterBallImage.setLayoutParams(ballLayoutParams);
        afterSizeBgLayoutParams = afterSizeBg.getLayoutParams();
        afterSizeBg.setLayoutParams(afterSizeBgLayoutParams);
        String s = ballSizeDp + " x " + ballSizeDp;
        curSizeText.setText(s);
        afterSizeText.setText(s);
    }

    private void initSeekBars() {
        // Maps 22 to 66 dp onto 0 to 100, so the default gives (44 - 22) * 100 / 44 = 50.
        // onProgressChanged applies the inverse.
        sizeSeekBar.setProgress(((ballSizeDp - 22) * 100) / 44);
        sizeSeekBar.setOnSeekBarChangeListener(this);

        // Opacity defaults to 1 (opaque), which maps to progress 100; both previews start at the
        // stored value.
        float alphaVal = ConfigStore.getInstance().get("FLOAT_BALL_ALPHA_VALUE", 1f);
        curBallRoot.setAlpha(alphaVal);
        afterBallRoot.setAlpha(alphaVal);
        alphaSeekBar.setProgress((int) (100 * alphaVal));
        alphaSeekBar.setOnSeekBarChangeListener(this);
    }

    private void initColorSeekBar() {
        ((TextView) findView(R.id.tv_vm_name)).setText("Current VM（" + vmInfo.getDisplayName() + "）");
        try {
            // The cast expects the slider's progress drawable to be a GradientDrawable. Any
            // exception here is reported to the crash reporter, and setup continues with the
            // listener and the mode below.
            GradientDrawable drawable = (GradientDrawable) colorSeekBar.getProgressDrawable();
            // Paints the track as a hue strip that ends on the same colour it starts with.
            drawable.setColors(new int[]{Color.parseColor("#FF9999"), Color.parseColor("#FFDE99"),
                    Color.parseColor("#99FFB0"), Color.parseColor("#9B99FF"), Color.parseColor("#FF9999")});
            // Posted so the drawable already has its laid-out bounds when they are trimmed.
            colorSeekBar.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.info(TAG, "initSeekBarForCurVm: " + drawable.getBounds());
                    // Shrink the progress drawable to a 2dp-high strip centred vertically
                    Rect rect = drawable.getBounds();
                    int h = (rect.bottom - rect.top);
                    int dp2Px = DisplayUtils.dp2px(BaseApplication.getInstance(), 2.0f);
                    // Example: with bounds 40 px high and a 2 dp strip of 6 px at density 3, top
                    // becomes top + 20 - 3 and bottom becomes top + 6, giving a strip centred on
                    // the old middle.
                    rect.top = rect.top + (h / 2) - dp2Px / 2;
                    rect.bottom = rect.top + dp2Px;
                    drawable.setBounds(rect);
                    // A stored value of -1 means no hue has been chosen yet. For a target of 0 the
                    // bar is first moved to 10, so the final call still changes the value if the
                    // bar already sat at 0. These calls reach onProgressChanged with fromUser
                    // false, which returns at once, so nothing is sent.
                    if (vmInfo.getFloatBallColor() != -1) {
                        if (vmInfo.getFloatBallColor() == 0) {
                            colorSeekBar.setProgress(10);
                        }
                        colorSeekBar.setProgress(vmInfo.getFloatBallColor());
                    } else {
                        colorSeekBar.setProgress(10);
                        colorSeekBar.setProgress(0);
                    }
                    LogUtils.info(TAG, "initSeekBarForCurVm: " + drawable.getBounds());
                }
            });
        } catch (Exception e) {
            CrashReport.postCatchedException(new MyException(e));
        }
        colorSeekBar.setOnSeekBarChangeListener(this);

        // Mode 0 is the default icon, 1 a hue gradient and 2 a custom image; the radios, overlays
        // and both previews are set to match. updateColorRadio and updateIconRadio take an
        // "unselected" flag, so true fades that section's overlay in.
        switch (vmInfo.getFloatBallMode()) {
            case 0:
                updateDefaultRadio(true);
                updateColorRadio(true);
                updateIconRadio(true);
                curBallImage.setImageResource(R.mipmap.ic_float_ball_blue);
                afterBallImage.setImageResource(R.mipmap.ic_float_ball_blue);
                break;
            case 1:
                updateDefaultRadio(false);
                updateColorRadio(false);
                updateIconRadio(true);
                hsvOuter[0] = vmInfo.getFloatBallColor();
                hsvInner[0] = vmInfo.getFloatBallColor();
                GradientDrawable drawable = new GradientDrawable();
                drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                drawable.setColors(new int[]{Color.HSVToColor(hsvOuter), Color.HSVToColor(hsvInner)});
                ViewGroup.LayoutParams layoutParams = curSizeBg.getLayoutParams();
                // The gradient disc is 45% of the ball, so a 132 px ball gives a 59 px disc.
                layoutParams.width = (int) (ballPixelSize * 0.45);
                layoutParams.height = (int) (ballPixelSize * 0.45);
                curSizeBg.setLayoutParams(layoutParams);
                curSizeBg.setImageDrawable(drawable);
                afterSizeBgLayoutParams.width = (int) (ballPixelSize * 0.45);
                afterSizeBgLayoutParams.height = (int) (ballPixelSize * 0.45);
                afterSizeBg.setLayoutParams(afterSizeBgLayoutParams);
                afterSizeBg.setImageDrawable(drawable);
                break;
            case 2:
                updateDefaultRadio(false);
                updateIconRadio(false);
                updateColorRadio(true);
                Glide.with(this).load(vmInfo.getFloatBallIconSrc()).into(curBallImage);
                Glide.with(this).load(vmInfo.getFloatBallIconSrc()).into(afterBallImage);
                curBallImage.setImageDrawable(null);
                afterSizeBg.setImageDrawable(null);
                // Border and padding are one eleventh of the ball, e.g. 132 / 11 = 12 px, so the
                // image sits inside a ring.
                int bw = ballPixelSize / 11;
                curBallImage.setBorderWidth(bw);
                afterBallImage.setBorderWidth(bw);
                curBallImage.setPadding(bw, bw, bw, bw);
                afterBallImage.setPadding(bw, bw, bw, bw);
                break;
        }

        defaultTitle.setOnClickListener(this);
        colorTitle.setOnClickListener(this);
        iconCustomTitle.setOnClickListener(this);
        iconCustomButton.setOnClickListener(this);

        // The section overlays consume touches through onTouch.
        fuzzyColorView.setOnTouchListener(this);
        fuzzyIconView.setOnTouchListener(this);
    }

    /**
     * Shows the default icon in the after preview only and clears any gradient, border and padding
     * left by the other styles; the current preview keeps the loaded look.
     */
    private void applyDefaultStyle() {
        updateDefaultRadio(true);
        updateColorRadio(true);
        updateIconRadio(true);
        afterBallImage.setImageResource(R.mipmap.ic_float_ball_blue);
        afterSizeBg.setImageDrawable(null);
        afterBallImage.setBorderWidth(0);
        afterBallImage.setPadding(0, 0, 0, 0);
    }

    /**
     * Builds the gradient from the VM's stored hue and shows it behind a transparent ball image.
     * It also marks the in-memory VM as mode 1, while saving is left to sendColorMessage.
     */
    private void applyColorStyle() {
        updateDefaultRadio(false);
        updateColorRadio(false);
        updateIconRadio(true);
        hsvOuter[0] = vmInfo.getFloatBallColor();
        hsvInner[0] = vmInfo.getFloatBallColor();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        drawable.setColors(new int[]{Color.HSVToColor(hsvOuter), Color.HSVToColor(hsvInner)});
        afterBallImage.setImageResource(R.mipmap.ic_float_ball_transparent);
        afterSizeBgLayoutParams.width = (int) (ballPixelSize * 0.45);
        afterSizeBgLayoutParams.height = (int) (ballPixelSize * 0.45);
        afterSizeBg.setLayoutParams(afterSizeBgLayoutParams);
        afterSizeBg.setImageDrawable(drawable);
        afterBallImage.setBorderWidth(0);
        afterBallImage.setPadding(0, 0, 0, 0);
        vmInfo.setFloatBallMode(1);
    }

    /**
     * Loads the stored icon path into the after preview with a ring of ballPixelSize / 11 and
     * marks the in-memory VM as mode 2.
     */
    private void applyImageStyle() {
        updateDefaultRadio(false);
        updateIconRadio(false);
        updateColorRadio(true);
        Glide.with(this).load(vmInfo.getFloatBallIconSrc()).into(afterBallImage);
        afterSizeBg.setImageDrawable(null);
        int bw = ballPixelSize / 11;
        afterBallImage.setBorderWidth(bw);
        afterBallImage.setPadding(bw, bw, bw, bw);
        vmInfo.setFloatBallMode(2);
    }

    /**
     * The send helpers only queue work on the app's worker handler; their codes 5, 2 and 4 match
     * the cases in handleMessage.
     */
    private void sendResetMessage() {
        Message message = Message.obtain();
        message.what = 5;
        MyApp.getInstance2().getWorkerHandler().sendMessage(message);
    }

    private void sendColorMessage(int color) {
        Message message = Message.obtain();
        message.what = 2;
        message.arg1 = color;
        MyApp.getInstance2().getWorkerHandler().sendMessage(message);
    }

    private void sendImageMessage(@Nullable String imageUri) {
        Message message = Message.obtain();
        message.what = 4;
        message.obj = imageUri;
        MyApp.getInstance2().getWorkerHandler().sendMessage(message);
    }

    /**
     * true fades the switch overlay in, false fades it out.
     */
    private void setFuzzyAlpha(boolean isSet) {
        if (isSet) {
            AnimUtils.fadeIn(fuzzyView, 0.75f);
        } else {
            AnimUtils.fadeOut(fuzzyView, 0.75f);
        }
    }

    /**
     * Unlike the other two radio helpers, the flag here means selected, and no overlay is changed.
     */
    private void updateDefaultRadio(boolean isSelected) {
        defaultTitle.setCompoundDrawablesWithIntrinsicBounds(isSelected ? R.drawable.ic_common_selected_radio :
                R.drawable.ic_common_unselected_radio, 0, 0, 0);
    }

    /**
     * true marks the colour section unselected and fades its overlay in; false selects it and
     * fades the overlay out.
     */
    private void updateColorRadio(boolean isUnselected) {
        if (isUnselected) {
            AnimUtils.fadeIn(fuzzyColorView, 0.75f);
            colorTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_common_unselected_radio, 0, 0, 0);
        } else {
            AnimUtils.fadeOut(fuzzyColorView, 0.75f);
            colorTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_common_selected_radio, 0, 0, 0);
        }
    }

    private void updateIconRadio(boolean isUnselected) {
        if (isUnselected) {
            AnimUtils.fadeIn(fuzzyIconView, 0.75f);
            iconCustomTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_common_unselected_radio, 0, 0, 0);
        } else {
            AnimUtils.fadeOut(fuzzyIconView, 0.75f);
            iconCustomTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_common_selected_radio, 0, 0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_settings_back:
                dismiss();
                break;
            case R.id.set_switch_floating:
                // The overlay shows when the switch is now off, and the new checked state is saved
                // under key 2 for this VM.
                setFuzzyAlpha(!floatSwitch.isChecked());
                VmConfigHelper.getInstance().modifyVm(vmInfo.getLocalId(),
                        2, floatSwitch.isChecked());
                SettingsDialogManager.getInstance().setHardwareValue("3003");
                break;
            case R.id.tv_vm_default_title:
                applyDefaultStyle();
                sendResetMessage();
                break;
            case R.id.tv_vm_color_title:
                // With no hue yet (-1), hue 0 is stored first so the gradient and the saved colour
                // have a value.
                if (vmInfo.getFloatBallColor() == -1) {
                    vmInfo.setFloatBallColor(0);
                }
                applyColorStyle();
                sendColorMessage(vmInfo.getFloatBallColor());
                break;
            case R.id.tv_vm_icon_custom_title:
                // With no icon chosen yet, the click starts the permission and picker path instead
                // of applying an empty image.
                if (TextUtils.isEmpty(vmInfo.getFloatBallIconSrc())) {
                    requestStoragePermission();
                    break;
                }
                applyImageStyle();
                sendImageMessage(vmInfo.getFloatBallIconSrc());
                break;
            case R.id.tv_float_ball_icon_custom:
                requestStoragePermission();
                break;
        }
    }

    /**
     * Request code 1111 must match onRequestPermissionsResult; if the permission is already held,
     * the picker opens directly.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(BaseApplication.getInstance(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1111);
        } else {
            openPictureSelector();
        }
    }

    private void openPictureSelector() {
        // Opens the gallery for images only, without a camera tile, in four columns, with 1:1
        // cropping under a circular dimmed layer and compression. Request code 114 must match
        // onActivityResult.
        PictureSelector.create(this).openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage()).selectionMode(1).theme(R.style.picturewhitestyle).imageSpanCount(4).isCamera(false)
                .enableCrop(true).withAspectRatio(1, 1).compress(true).circleDimmedLayer(true).loadImageEngine(GlideImageEngine.getDefault())
                .forResult(114);
    }

    /**
     * Saves the path on the in-memory VM first, because applyImageStyle reads it back from there,
     * then queues it for saving.
     */
    private void onCustomImageChosen(@Nullable String imagePath) {
        vmInfo.setFloatBallIconSrc(imagePath);
        applyImageStyle();
        sendImageMessage(imagePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 114 is handled; an empty list or an empty crop path
        // leaves the style unchanged.
        if (requestCode == 114 && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (!ListUtils.isNotEmpty(selectList)) {
                return;
            }
            String path = selectList.get(0).getCutPath();
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // A content URI string is turned into a file path before use; plain paths are kept as
            // they are.
            if (path.startsWith("content")) {
                path = UriUtils.getFilePath(Uri.parse(path), BaseApplication.getInstance().getContentResolver());
            }
            onCustomImageChosen(path);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or cancelled request, which gives an empty grantResults, does nothing.
        if (requestCode == 1111 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openPictureSelector();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        LogUtils.debug(TAG, "onProgressChanged() called with: seekBar = [" + seekBar + "], progress = [" + progress + "], fromUser = [" + fromUser + "]");
        // Only user drags act; the programmatic setProgress calls made during setup return here.
        if (!fromUser) {
            return;
        }
        switch (seekBar.getId()) {
            case R.id.sb_float_ball_size:
                // Inverse of the mapping in initSeekBars: progress 50 gives 50 * 44 / 100 + 22 =
                // 44 dp, 0 gives 22 and 100 gives 66. Integer division drops fractions, so
                // progress 1 still gives 22.
                int sizeDp = (progress * 44) / 100 + 22;
                ballPixelSize = DisplayUtils.dp2px(appContext, sizeDp);
                ballLayoutParams.width = ballPixelSize;
                ballLayoutParams.height = ballPixelSize;
                afterBallImage.setLayoutParams(ballLayoutParams);
                afterSizeBgLayoutParams.width = (int) (ballPixelSize * 0.45);
                afterSizeBgLayoutParams.height = (int) (ballPixelSize * 0.45);
                afterSizeBg.setLayoutParams(afterSizeBgLayoutParams);
                afterSizeText.setText(sizeDp + " x " + sizeDp);
                // In image mode the ring is rescaled to match the new size.
                if (vmInfo.getFloatBallMode() == 2) {
                    int bw = ballPixelSize / 11;
                    afterBallImage.setBorderWidth(bw);
                    afterBallImage.setPadding(bw, bw, bw, bw);
                }
                // A message is queued for each step of the drag; code 1 stores the size and
                // informs the renderer.
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = sizeDp;
                MyApp.getInstance2().getWorkerHandler().sendMessage(message);
                break;
            case R.id.sb_float_ball_alpha:
                // Progress 0 to 100 becomes 0.0 to 1.0 and is boxed as a Float in obj, which
                // handleMessage casts back.
                float alpha = (float) progress / 100;
                afterBallRoot.setAlpha(alpha);
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = alpha;
                MyApp.getInstance2().getWorkerHandler().sendMessage(msg);
                break;
            case R.id.sb_float_ball_color:
                // The first hue pick on a VM without one swaps in the transparent ball image and
                // records the hue.
                if (vmInfo.getFloatBallColor() == -1) {
                    afterBallImage.setImageResource(R.mipmap.ic_float_ball_transparent);
                    vmInfo.setFloatBallColor(progress);
                }
                // The progress is used as the HSV hue in degrees; for example, 120 gives a
                // saturated green fading to a pale green.
                hsvOuter[0] = progress;
                hsvInner[0] = progress;
                GradientDrawable drawable = new GradientDrawable();
                drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                drawable.setColors(new int[]{Color.HSVToColor(hsvOuter), Color.HSVToColor(hsvInner)});
                afterSizeBg.setImageDrawable(drawable);
                sendColorMessage(progress);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onDestroy() {
        // Removes this dialog as a callback from the application object before the fragment is
        // torn down.
        BaseApplication.getInstance().removeCallback(this);
        super.onDestroy();
    }
}
