/*
 * Runs one backup job and shows its progress. Creating the view queues a message that starts
 * RomBackupManager's job for this VM, and onActivityCreated registers this fragment as the
 * manager's listener. The listener methods turn progress, success and failure into Handler
 * messages, so views are only touched on the Handler's thread. Success and failure hand off to the
 * host, which shows fragment 4 or 3, and close any open stop dialogs. The back and stop buttons,
 * and the host's back press, open a confirmation whose positive button shows a spinner and asks
 * the manager to cancel; onCancel then closes the screen.
 */
package com.galtator.pro.activities.backupsrom.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.galtator.commonuilibrary.BaseDialog;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.ObserverAdapters;
import com.galtator.networklibrary.ApiResult;
import com.galtator.pro.bean.AdConfig;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.fileUtil.RomBackupManager;
import com.galtator.pro.network.ApiClient;
import com.galtator.pro.network.EventReporter;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.ListUtils;
import com.galtator.utillibrary.LogUtils;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class BackupsRomFragment extends BaseBackupsRomFragment implements View.OnClickListener, RomBackupManager.BackupListener {
    private static final java.lang.String TAG = BackupsRomFragment.class.getSimpleName();
    private ProgressBar progressBar;
    private TextView fileNameView;
    private TextView progressView;
    private VmInfo vmInfo;
    private String romDir;
    private TextView stateView;
    private FrameLayout stopButton;
    private GifImageView loadingView;
    /**
     * The confirmation dialog. It is rebuilt on each stop request and dismissed when the job ends.
     */
    private BaseDialog stopDialogBuilder;
    /**
     * Spinner dialog shown after the stop is confirmed; it is dismissed on success, error or
     * onCancel.
     */
    private Dialog stopDialog;

    /**
     * Built with the Looper of the thread that constructs the fragment, so every message is
     * handled on that thread. The listener methods below only post messages, so the job can report
     * from any thread without touching views directly.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1000:
                    titleIcon.setVisibility(View.INVISIBLE);
                    // Starts the job with the VM directory name (local id 3 gives ot03), the raw
                    // vm_info JSON and the name vminfo.json.
                    RomBackupManager.getInstance().startRestore(String.format("ot%02x", vmInfo.getLocalId()), getArguments().getString("vm_info"), "vminfo.json");
                    break;
                case 1: // 进度
                    LogUtils.error("Rom7zProcessor", "1::");

                    progressBar.setProgress(msg.arg1);

                    stateView.setText(stateView.getResources().getString(R.string.backups_1));
                    // Fills the os_backups_11 string with the percentage and appends a percent
                    // sign, so 25 shows as the formatted text followed by 25%.
                    progressView.setText(String.format(progressView.getResources().getString(R.string.os_backups_11), String.valueOf(msg.arg1)) + "%");
                    fileNameView.setText(String.valueOf(msg.obj));
                    break;
                case 2: // succeed
                    LogUtils.error("Rom7zProcessor", "2::");
                    String backupFileName = (String) msg.obj;
                    if (null != callback) {
                        callback.showSucceedFragment(backupFileName);
                    }
                    // The same three dialogs are closed in the error case below, so no stop prompt
                    // or spinner outlives the job.
                    if (stopDialog != null && stopDialog.isShowing()) {
                        stopDialog.dismiss();
                    }
                    if (stopDialogBuilder != null) {
                        stopDialogBuilder.dismiss();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case 3: // error
                    LogUtils.error("Rom7zProcessor", "3::");
                    if (null != callback) {
                        callback.showErrorFragment(String.valueOf(msg.obj));
                    }
                    if (stopDialog != null && stopDialog.isShowing()) {
                        stopDialog.dismiss();
                    }
                    if (stopDialogBuilder != null) {
                        stopDialogBuilder.dismiss();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
            }
            // Returning false lets Handler.handleMessage also run, which does nothing on a plain
            // Handler.
            return false;
        }
    });

    public static BackupsRomFragment newInstance() {
        BackupsRomFragment fragment = new BackupsRomFragment();
        return fragment;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_backups_rom, container, false);
            progressView = rootView.findViewById(R.id.tv_backups_rom_start_progress);
            fileNameView = rootView.findViewById(R.id.tv_backups_rom_start_file_name);
            stateView = rootView.findViewById(R.id.tv_backups_state);
            loadingView = rootView.findViewById(R.id.img_loading);
            progressBar = rootView.findViewById(R.id.pb_backups);
            ((GifDrawable) loadingView.getDrawable()).start();
            stopButton = rootView.findViewById(R.id.fl_backups_stop);
            stopButton.setOnClickListener(this);
            initTitleBar(getString(R.string.os_backups_1), true, this);
        }
        // Queued on every view creation, including when the error screen's restart button switches
        // back here, so each showing of this fragment starts a new job.
        handler.sendEmptyMessage(1000);
        // Parsed after message 1000 is queued but before it is handled, because the message runs
        // only after this method returns, so vmInfo is set when case 1000 reads it.
        vmInfo = JsonSerializer.parseObject(getArguments().getString("vm_info", ""), VmInfo.class);
        loadBackupConfig();
        return rootView;
    }

    private void loadBackupConfig() {

        ApiClient.getInstance().request(new ObserverAdapters.EmptyObserver<ApiResult<AdConfig.AdListResult>>() {
            @Override
            public void onError(ApiResult<AdConfig.AdListResult> response) {
                handleError(response);
            }

            @Override
            public void onSuccess(ApiResult<AdConfig.AdListResult> response) {
                handleSuccess(response);
            }

            public void handleError(ApiResult<AdConfig.AdListResult> response) {

            }

            public void handleSuccess(ApiResult<AdConfig.AdListResult> response) {
                AdConfig.AdListResult adResult = response.getData();
                if (adResult != null) {
                    // Goes on only when the response allows start-page ads and contains some; they
                    // are filtered to one place code, reordered, and passed on only if any remain.
                    if (adResult.isStartPageAd() && ListUtils.isNotEmpty(adResult.getAds())) {
                        String placeCode = "xitongbeifen";
                        List<AdConfig> filtered = AdConfig.filterByPlaceCode(adResult.getAds(), placeCode);
                        filtered = AdConfig.sortByReorder(filtered);
                        LogUtils.info(TAG, "success: " + JsonSerializer.toJson(filtered));
                        if (ListUtils.isNotEmpty(filtered)) {
                            handleBackupList(filtered, 0);
                        }
                    }
                }
            }
        }, ApiClient.apiService.getAdConfig());
    }

    private void handleBackupList(List<AdConfig> configs, int index) {
        if (isDetached()) {
            return;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null == callback)
            return;
        VmInfo info = callback.getVmInfo();
        if (null == info)
            return;
        try {
            romDir = callback.getRomDir();
            // Registers for progress and result callbacks on the shared manager; onDestroy removes
            // the registration.
            RomBackupManager.getInstance().setListener(this);
            // Lets the host set its backup file path from the backup folder and a timestamp.
            callback.prepareBackup(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_backups_rom_title_back:
            case R.id.fl_backups_stop:
                // Both the title back button and the stop button ask for confirmation before
                // anything is cancelled.
                showStopDialogFor(v);
                break;
        }
    }

    private void showStopDialogFor(View v) {
        // A new confirmation is built on every request and stored so the result messages can
        // dismiss it.
        stopDialogBuilder = BaseDialog.create(v);
        stopDialogBuilder.setTopLogoResource(R.mipmap.img_common_dialog_vm)
                .setContent(Html.fromHtml(getString(R.string.backups_1) + "<br>" + getString(R.string.backups_2)), 14)
                .setButtons(getString(R.string.backups_3), getString(R.string.backups_4), new BaseDialog.DialogButtonListener() {
                    @Override
                    public void onNegativeClick(BaseDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(BaseDialog dialog) {
                        // The spinner dialog is not cancelable, so only code dismisses it:
                        // onCancel or a success or error message.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.common_dialog_custom);
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_stop_backups, null);
                        ImageView imageView = view.findViewById(R.id.img_loading);
                        TextView textView = view.findViewById(R.id.tv_stop_backups);
                        textView.setText(R.string.stopBackups);
                        RotateAnimation rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5F,
                                Animation.RELATIVE_TO_SELF, 0.5F);
                        rotateAnimation.setDuration(1000);
                        // A repeat count of -1 is Animation.INFINITE, so the icon turns once per
                        // second for as long as the dialog is shown.
                        rotateAnimation.setRepeatCount(-1);
                        rotateAnimation.setInterpolator(new LinearInterpolator());
                        imageView.startAnimation(rotateAnimation);
                        builder.setView(view);
                        builder.setCancelable(false);
                        stopDialog = builder.create();
                        stopDialog.show();
                        // Asks the manager to stop the job; the confirmation closes right after,
                        // while the spinner stays up until a result or onCancel arrives.
                        RomBackupManager.getInstance().cancel("ddd");
                        dialog.dismiss();
                    }
                });

        stopDialogBuilder.content.setGravity(Gravity.CENTER);
        stopDialogBuilder.show();
    }

    @Override
    public void onPermissionGranted() {

    }

    /**
     * Called by the host on back press while this fragment is current; it opens the same
     * confirmation as the stop button, anchored on the root view.
     */
    public void showPermissionDialog() {
        showStopDialogFor(rootView);
    }

    @Override
    public void onProgress(int total, int progress, String name) {
        Message message = new Message();
        message.what = 1;
        // Percentage truncated by integer division: total 200 and progress 50 give 25, and total 3
        // and progress 1 give 33. total must be nonzero.
        message.arg1 = (progress * 100) / total;
        message.obj = name;
        handler.sendMessage(message);
    }

    @Override
    public void onSuccess(String backupFileName) {
        EventReporter.getInstance().reportEvent("9003");

        if (null != handler) {
            // The backup file name travels as obj and becomes the succeed screen's archive
            // argument.
            Message message = handler.obtainMessage(2);
            message.obj = backupFileName;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onFailure(String error) {
        if (null != handler) {
            handler.sendMessage(handler.obtainMessage(3, error));
        }
    }

    @Override
    public void onCancel(String errorMsg) {
        // Reached after a confirmed stop: it removes the spinner and closes the whole screen
        // rather than returning to the start fragment.
        if (stopDialog != null && stopDialog.isShowing()) {
            stopDialog.dismiss();
        }
        callback.closeScreen();
    }

    @Override
    public void onDestroy() {
        // Clears the shared manager's listener so it stops calling into this fragment once the
        // fragment is destroyed.
        RomBackupManager.getInstance().setListener(null);
        super.onDestroy();
    }
}
