/*
 * Lists ROM images in a RecyclerView and moves each row through download, pause, checksum
 * verification, deletion and VM launch. Each row is a RomInfo whose numeric state selects its
 * buttons: downloadRom sets 1, errors and pauses set 2, a verified download sets 3, and deleteRom
 * sets 0. Clicks in RomViewHolder lead to startRomDownload or checkVipAndStartVm, either of which
 * may first run a membership check, and DownloadEngine callbacks then update the shared romInfos
 * list and refresh rows by position. A main-looper Handler carries delayed hint messages and row
 * refreshes.
 */
package com.galtator.pro.activities.addvm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtator.commonuilibrary.BaseDialog;
import com.galtator.commonuilibrary.UpdateOptionItem;
import com.galtator.ggp.R;
import com.galtator.pro.MyApp;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.account.ChargeCallback;
import com.galtator.pro.account.VipStatusAdapter;
import com.galtator.pro.activities.activevip.ActiveVipActivity;
import com.galtator.pro.activities.details.RomDetailsActivity;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.activities.renderer.RendererLifecycleCallback;
import com.galtator.pro.activities.vip.VipDetailActivity;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.network.EventReporter;
import com.galtator.pro.vmsupport.VmStarter;
import com.galtator.utillibrary.ConfigStore;
import com.galtator.utillibrary.FileIoUtils;
import com.galtator.utillibrary.FileVerifier;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.base.ActivityTracker;

import java.io.File;
import java.util.List;

import unnamed.CacheStrategy;
import unnamed.DownloadEngine;
import unnamed.ImageOptions;
import unnamed.RequestOptions;

/**
 * Also acts as the RendererLifecycleCallback handed to VmStarter.start, and as the
 * Handler.Callback of its own handler.
 */
public class RomAdapter extends RecyclerView.Adapter<RomAdapter.RomViewHolder>
        implements RendererLifecycleCallback, Handler.Callback {

    /**
     * Annotation type used only as a holder for message codes.
     */
    private @interface MsgWhats {
        int SHOW_HINT_MSG = 1;
        int HIDE_HINT_MSG = 2;
        int NOTIFY_UI_WITH_POSITION = 3;
    }

    /**
     * These are final fields set from constant expressions, which makes them constant variables
     * and lets handleMessage use them as switch case labels.
     */
    private final int showHintMsg = MsgWhats.SHOW_HINT_MSG;
    private final int hideHintMsg = MsgWhats.HIDE_HINT_MSG;
    private final int notifyUiWithPosition = MsgWhats.NOTIFY_UI_WITH_POSITION;
    /**
     * Adapter positions index straight into this list; the adapter changes the elements' state but
     * never adds or removes entries.
     */
    private List<RomInfo> romInfos;
    private AddVmActivity activity;
    private Handler handler;
    private HintCallback hintCallback;
    private RequestOptions requestOptions;
    /**
     * Deep-link download values read once at construction; onBindViewHolder consumes the file name
     * the first time a matching row is bound.
     */
    private String backgroundDownloadUrl, backgroundDownloadFileName;
    /**
     * While true, download progress is still stored in RomInfo but rows are not refreshed; the
     * next refresh shows the latest value.
     */
    private boolean paused;
    private String tag = RomAdapter.class.getSimpleName();

    public RomAdapter(List<RomInfo> romInfos, AddVmActivity activity, HintCallback hintCallback) {
        this.romInfos = romInfos;
        this.activity = activity;
        this.hintCallback = hintCallback;
        // Bound to the activity's main looper, so every message is handled on the UI thread.
        handler = new Handler(activity.getMainLooper(), this);
        requestOptions = (RequestOptions) new ImageOptions().diskCacheStrategy(CacheStrategy.ALL).skipMemoryCache(false);
        backgroundDownloadUrl = ConfigStore.getInstance().getString("DEEP_GUIDE_BACKGROUND_DOWNLOAD_URL", "");
        backgroundDownloadFileName = ConfigStore.getInstance().getString("DEEP_GUIDE_BACKGROUND_DOWNLOAD_FILE_NAME", "");
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            // The hint appears only if at least one row is still in state 1 when the delayed
            // message arrives, and the inner break shows it at most once.
            case showHintMsg:
                for (RomInfo romInfo : romInfos) {
                    if (romInfo.getRomState() == 1) {
                        hintCallback.showHint();
                        break;
                    }
                }
                break;
            case hideHintMsg:
                hintCallback.hideHint();
                break;
            case notifyUiWithPosition:
                // The position travels as a boxed Integer in msg.obj.
                notifyItemChanged((Integer) msg.obj);
                break;
        }
        return true;
    }

    /**
     * Removing the pending message first restarts the five-second timer instead of queuing
     * another. For example, starts at 0 s and 3 s give a single check at 8 s.
     */
    private void showHintDelayed() {
        handler.removeMessages(showHintMsg);
        handler.sendMessageDelayed(Message.obtain(handler, showHintMsg), 5000);
    }

    /**
     * Hides the hint only when no row is in state 1; in that case it also drops any pending show
     * message so a queued hint cannot reappear afterward.
     */
    private void hideHintWhenIdle() {
        boolean hide = true;
        for (RomInfo romInfo : romInfos) {
            if (romInfo.getRomState() == 1) {
                hide = false;
                break;
            }
        }
        if (hide) {
            handler.removeMessages(showHintMsg);
            handler.sendMessage(Message.obtain(handler, hideHintMsg));
        }
    }

    @Override
    public void onPause() {
        // 关闭除MainActivity之外的所有Activity
        for (Activity activity : ActivityTracker.getInstance().getActivities()) {
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }
        }
    }

    @Override
    public void onResume() {

    }

    /**
     * Only rows whose version info is flagged for members go through the account check; any other
     * row downloads at once.
     */
    public void startRomDownload(String url, int position, File targetFile) {
        RomInfo romInfo = romInfos.get(position);
        if (romInfo.getRomVersionInfo() != null && romInfo.getRomVersionInfo().isMemberDownload()) {
            AccountHelper.get().checkVip(new VipStatusAdapter() {
                @Override
                public void onNotLogin() {
                    LoginActivity.launch(activity);
                }

                @Override
                public void onVipChecked(boolean state, boolean isFirst) {
                    // The download goes ahead when state is true or isFirst is true. Only state
                    // false with isFirst false sends the user to a charge screen, chosen by
                    // whether the channel is open.
                    if (!state && !isFirst) {
                        AccountHelper.get().getChargeChannel(activity, new ChargeCallback() {
                            @Override
                            public void onChannelClosed() {
                                VipDetailActivity.start(activity, 3);
                            }

                            @Override
                            public void onChannelOpen() {
                                ActiveVipActivity.launch(activity);
                            }
                        });
                    } else {
                        downloadRom(url, position, targetFile);
                    }
                }
            }, activity);
        } else {
            downloadRom(url, position, targetFile);
        }


    }

    /**
     * Starts the engine download and then marks the row as state 1; all of the callback methods
     * capture romInfo and position from this call.
     */
    private void downloadRom(String url, int position, File targetFile) {
        RomInfo romInfo = romInfos.get(position);
        //创建目标文件的上级目录
        targetFile.getParentFile().mkdirs();
        DownloadEngine.getInstance().startDownload(url, targetFile, new DownloadEngine.DownloadEngineCallback() {
            @Override
            public void onProgress(int outCount, int contentLength) {
                LogUtils.info(tag, "progress: " + outCount + " romState " + romInfo.getRomState());
                // Progress is recorded only while the row is still in state 1, so values that
                // arrive after a pause, error or delete do not overwrite it. The stored value is
                // shown unchanged as both the bar value and the percentage text.
                if (romInfo.getRomState() == 1) {
                    romInfo.setDownloadProgress(outCount);
                    if (!paused) {
                        notifyItemChanged(position);
                    }
                }
            }

            @Override
            public void onStateChanged(int state) {
                // The state supplied by the engine replaces the row state; the hint hides if no
                // row is downloading any more.
                romInfo.setRomState(state);
                notifyItemChanged(position);
                hideHintWhenIdle();
            }

            @Override
            public void onComplete() {
                // Progress is cleared before verification, so a later download begins from zero.
                romInfo.setDownloadProgress(0);
                // Checks the file against both digests from the version info. On success the row
                // becomes state 3 and remembers the file name; on failure it shows a toast and
                // deletes the file.
                FileVerifier.verifyFileAsync(targetFile, romInfo.getRomVersionInfo().getMd5(), romInfo.getRomVersionInfo().getMd5Sum(), new FileVerifier.ResultCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            romInfo.setRomState(3);
                            romInfo.setExistRomFileName(targetFile.getName());

                            // The refresh goes through the main-looper handler, so
                            // notifyItemChanged runs on the UI thread whichever thread delivers
                            // the result.
                            handler.sendMessage(Message.obtain(handler, notifyUiWithPosition, position));

                            // Saved under the same name as the ROM file, which lets deleteRom look
                            // up rom_info/<name> for each file in the rom directory.
                            saveRomInfo(romInfo);

                            // 上报用户下载成功的镜像信息
                            EventReporter.getInstance().reportEventWithRom("2", romInfo);
                        } else {
                            MyApp.getInstance2().showToast(activity.getString(R.string.add_vm_8), 0);
                            deleteRom(targetFile, romInfo, position);
                        }
                        hideHintWhenIdle();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.errorWithThrowable(tag, "onError: " + e.getMessage(), e);
                romInfo.setRomState(2);
                notifyItemChanged(position);
            }
        });
        //修改将要下载的rom状态
        romInfo.setRomState(1);
        notifyItemChanged(position);
    }

    /**
     * The membership check applies only once two or more VMs are configured. With zero or one VM
     * in VmConfigHelper's list, startVm runs directly.
     */
    private void checkVipAndStartVm(int position, View view) {
        List<VmInfo> vmInfos = VmConfigHelper.getInstance().getVmList();
        if (vmInfos.size() < 2) {
            startVm(position, view);
        } else {
            AccountHelper.get().checkVip(new VipStatusAdapter() {
                @Override
                public void onNotLogin() {
                    LoginActivity.launch(activity);
                }

                @Override
                public void onVipChecked(boolean state, boolean isFirst) {
                    if (!state && !isFirst) {
                        AccountHelper.get().getChargeChannel(activity, new ChargeCallback() {
                            @Override
                            public void onChannelOpen() {
                                ActiveVipActivity.launch(activity);
                            }

                            @Override
                            public void onChannelClosed() {
                                VipDetailActivity.start(activity, 1);
                            }
                        });
                    } else {
                        startVm(position, view);
                    }
                }
            }, view);
        }
    }

    /**
     * A ROM in state 3 either starts its VM or, when a newer version exists and has not been
     * ignored, opens a dialog that offers an update.
     */
    private void startVm(int position, View view) {
        RomInfo romInfo = romInfos.get(position);

        // 本地已有6个及以上虚拟机时不再创建
        List<VmInfo> vmInfo = JsonSerializer.readList(new File(MyApp.getInstance2().getApplicationInfo().dataDir + "/conf/existVm.json"), VmInfo.class);
        // The count comes from conf/existVm.json under the app data directory. With 6 or more
        // entries, the method shows a toast and creates nothing.
        if (vmInfo.size() >= 6) {
            MyApp.getInstance2().showToast(activity.getString(R.string.add_vm_9), 1);
            return;
        }

        // The installed version is whatever remains of the stored file name once the system id is
        // removed. For example, id "abc" and file "abc12" give 12. If the remainder is not a
        // number, parseInt throws.
        int versionCode = Integer.parseInt(romInfo.getExistRomFileName().replace(romInfo.getSystemId(), ""));

        // The VM starts without a prompt when the installed version is at least the latest version
        // code, or when the user chose to skip that exact version. A newer version code asks
        // again.
        if (versionCode >= romInfo.getRomVersionInfo().getVersionCode()
                || ConfigStore.getInstance().getBoolean("IGNORE_ROM_UPDATE_BASE_KEY_" + romInfo.getRomVersionInfo().getVersionCode(), false)) {
            VmStarter.getInstance().start(activity, romInfo, view, this);
        } else {
            UpdateOptionItem.create(view, romInfo.getSystemName(), romInfo.getRomVersionInfo().getDescription(), new UpdateOptionItem.UpdateListener() {
                @Override
                public void onCheckedChanged(UpdateOptionItem updateOptionItem, boolean checked) {
                    // The checkbox path dismisses the dialog, optionally stores the skip flag for
                    // this version code, and still starts the installed ROM.
                    updateOptionItem.dismiss();
                    if (checked) {
                        ConfigStore.getInstance().put("IGNORE_ROM_UPDATE_BASE_KEY_" + romInfo.getRomVersionInfo().getVersionCode(), true);
                    }
                    VmStarter.getInstance().start(activity, romInfo, view, RomAdapter.this);
                }

                @Override
                public void onConfirm(UpdateOptionItem updateOptionItem) {
                    // Removes the installed files, then downloads the latest version into
                    // dataDir/rom/<systemId><versionCode>; startRomDownload may ask for membership
                    // first.
                    updateOptionItem.dismiss();

                    deleteRom(null, romInfo, position);

                    String url;
                    if (romInfo.getRomVersionInfo().getVipDownloadUrl() != null) {
                        url = FileVerifier.decode(romInfo.getRomVersionInfo().getVipDownloadUrl());
                    } else {
                        url = romInfo.getRomVersionInfo().getDownloadUrl();
                    }

                    // The file name uses the same systemId + versionCode format that startVm later
                    // parses back into a version number.
                    File file = new File(MyApp.getInstance2().getApplicationInfo().dataDir, "/rom/" + romInfo.getSystemId() + romInfo.getRomVersionInfo().getVersionCode());

                    startRomDownload(url, position, file);

                }
            }).show();
        }
    }

    /**
     * Confirm dialog with the system name highlighted in the message; only the positive button
     * deletes.
     */
    private void showDeleteConfirm(int position, RomInfo romInfo, File targetFile, View view) {
        BaseDialog.create(view)
                .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                .setContent(
                        Html.fromHtml(activity.getString(R.string.add_vm_10) +
                                "<font color=\"#47B2F8\">“" + romInfo.getSystemName() + "”</font>" +
                                activity.getString(R.string.add_vm_11))
                        , 14)
                .setButtons(activity.getString(R.string.set_info_dialog_main_2), activity.getString(R.string.set_info_dialog_main_1), new BaseDialog.DialogButtonListener() {
                    @Override
                    public void onNegativeClick(BaseDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(BaseDialog dialog) {
                        dialog.dismiss();
                        deleteRom(targetFile, romInfo, position);
                    }
                }).show();
    }

    /**
     * Writes the row's RomInfo as JSON to rom/rom_info/<existRomFileName>, so a null file name
     * would give a path that names no ROM.
     */
    private void saveRomInfo(RomInfo romInfo) {
        JsonSerializer.writeJson(new File(activity.getApplicationInfo().dataDir, "/rom/rom_info/" + romInfo.getExistRomFileName()), romInfo);
    }

    @NonNull
    @Override
    public RomAdapter.RomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rom, parent, false);
        RomViewHolder romViewHolder = new RomViewHolder(itemView);
        return romViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RomAdapter.RomViewHolder holder, int position) {
        // Rows with a point text are section labels: they show only that text and return before
        // any state, icon or deep-link handling.
        RomInfo romInfo = romInfos.get(position);
        //如果point不为空就显示point
        if (TextUtils.isEmpty(romInfo.getPoint())) {
            holder.pointLayout.setVisibility(View.GONE);
            holder.detailLayout.setVisibility(View.VISIBLE);
        } else {
            holder.detailLayout.setVisibility(View.GONE);
            holder.pointLayout.setVisibility(View.VISIBLE);
            holder.pointText.setText(romInfo.getPoint());
            return;
        }

        // 根据系统版本显示安卓版本图标
        if (romInfo.getSystemVersion().equals("5.1")) {
            holder.androidVerImage.setImageResource(R.mipmap.ic_common_android_l);
        } else if (romInfo.getSystemVersion().equals("7.1")) {
            holder.androidVerImage.setImageResource(R.mipmap.ic_common_android_n);
        } else if (romInfo.getSystemVersion().equals("4.4")) {
            holder.androidVerImage.setImageResource(R.mipmap.ic_common_android_kit);
        }

        // INVISIBLE rather than GONE keeps the flag's space in the layout for rows without it.
        if (romInfo.getRomVersionInfo() != null && romInfo.getRomVersionInfo().isMemberDownload()) {
            holder.vipFlagImage.setVisibility(View.VISIBLE);
        } else {
            holder.vipFlagImage.setVisibility(View.INVISIBLE);
        }

        holder.nameText.setText(romInfo.getSystemName());
        holder.profileText.setText(romInfo.getSystemProfile());
        // versionSize is in kilobytes, so it is divided by 1024 once and labelled MB. For example,
        // 1048576 shows as "1024MB".
        if (romInfo.getRomVersionInfo() != null) {
            holder.verDetailText.setText(romInfo.getRomVersionInfo().getVersionSize() / 1024L + "MB / " + romInfo.getRomVersionInfo().getDescription());
        } else {
            holder.verDetailText.setText("");
        }
        // Every row loads the same bundled icon through requestOptions, which cache to disk and in
        // memory.
        Glide.with(activity).load(R.mipmap.add_vm_icon).apply(requestOptions).into(holder.iconImage);


        // Every state sets the visibility of each button and of the progress views; a state
        // outside 0 to 3 leaves the recycled holder's views as they are.
        switch (romInfo.getRomState()) {
            case 0:
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.endButton.setVisibility(View.VISIBLE);
                holder.downloadOutView.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
                holder.downloadText.setVisibility(View.GONE);
                // A row in state 0 uses style 1, the download label.
                applyStateStyle(holder.endButton, 1);
                break;
            case 1:
                // While downloading, the end button is hidden and the progress overlay, bar and
                // percent text show the stored progress.
                holder.endButton.setVisibility(View.INVISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                LogUtils.info(tag, "onBindViewHolder: " + romInfo.getDownloadProgress());
                holder.downloadOutView.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadText.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress(romInfo.getDownloadProgress());
                holder.downloadText.setText(romInfo.getDownloadProgress() + "%");
                break;

            // After an error or pause, the delete button and the continue-style end button both
            // show.
            case 2:
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.endButton.setVisibility(View.VISIBLE);
                holder.downloadOutView.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
                holder.downloadText.setVisibility(View.GONE);
                applyStateStyle(holder.endButton, 2);
                break;
            // A verified ROM hides delete with GONE and shows the add-VM style end button.
            case 3:
                holder.deleteButton.setVisibility(View.GONE);
                holder.endButton.setVisibility(View.VISIBLE);
                applyStateStyle(holder.endButton, 3);
                holder.downloadOutView.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
                holder.downloadText.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        //如果从深链接进来的ROM并需要下载
        if (romInfo.getRomVersionInfo() != null && TextUtils.equals(backgroundDownloadFileName, romInfo.getSystemId() + romInfo.getRomVersionInfo().getVersionCode())) {
            // Clearing the field and both stored keys makes the deep-link download start only
            // once, even if the row is bound again.
            backgroundDownloadFileName = null;
            ConfigStore.getInstance().remove("DEEP_GUIDE_BACKGROUND_DOWNLOAD_FILE_NAME");
            ConfigStore.getInstance().remove("DEEP_GUIDE_BACKGROUND_DOWNLOAD_URL");
            // Posting defers the download until after the current bind, because downloadRom calls
            // notifyItemChanged and RecyclerView rejects that during layout.
            activity.getRootView().post(new Runnable() {
                @Override
                public void run() {
                    downloadRom(backgroundDownloadUrl,
                            position,
                            new File(activity.getApplicationInfo().dataDir, "/rom/" + romInfo.getSystemId() + romInfo.getRomVersionInfo().getVersionCode()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return romInfos.size();
    }

    //删除rom信息文件和rom文件
    private void deleteRom(File targetFile, RomInfo romInfo, int position) {
        // When cancel returns true, the method returns at once and leaves files, state and row
        // unchanged.
        if (DownloadEngine.getInstance().cancel(romInfo.getRomVersionInfo().getDownloadUrl(), targetFile, 0)) {
            return;
        }
        File file = new File(activity.getApplicationInfo().dataDir, "/rom/");
        File[] files = file.listFiles();
        if (files != null) {
            for (File file2 : files) {
                LogUtils.info(tag, "deleteRom: " + file2.getName());
                // Removes every local version of this system plus anything prefixed with the
                // current version name, such as partial download files; a file whose rom_info
                // names another system (whose id only starts with this one's) is kept.
                RomInfo localInfo = JsonSerializer.readObject(new File(file, "rom_info/" + file2.getName()), RomInfo.class);
                if ((file2.getName().matches(romInfo.getSystemId() + "\\d+") || file2.getName().startsWith(romInfo.getSystemId() + romInfo.getRomVersionInfo().getVersionCode()))
                        && (localInfo == null || romInfo.getSystemId().equals(localInfo.getSystemId()))) {
                    LogUtils.info(tag, "deleteRom: 1");
                    FileIoUtils.deleteRecursively(file2);
                }
            }
        }

        // Deletes the rom_info entries of this system whose names are the system id followed by
        // digits, such as "abc9", unless their JSON names another system id.
        File file2 = new File(activity.getApplicationInfo().dataDir, "/rom/rom_info/");
        File[] files2 = file2.listFiles();
        if (files2 != null) {
            for (File romInfoFile : files2) {
                RomInfo localInfo = JsonSerializer.readObject(romInfoFile, RomInfo.class);
                if (romInfoFile.getName().matches(romInfo.getSystemId() + "\\d+")
                        && (localInfo == null || romInfo.getSystemId().equals(localInfo.getSystemId()))) {
                    FileIoUtils.deleteRecursively(romInfoFile);
                }
            }
        }

        // The row goes back to state 0 with no file name, so the next bind shows the download
        // button.
        romInfo.setRomState(0);
        romInfo.setExistRomFileName(null);
        //刷新界面
        handler.sendMessage(Message.obtain(handler, notifyUiWithPosition, position));
    }

    /**
     * Drops only a pending show message; a hint already visible stays until hideHintWhenIdle hides
     * it.
     */
    public void cancelHint() {
        handler.removeMessages(showHintMsg);
    }

    /**
     * One holder listens for all four clickable views and reads romInfos at the current adapter
     * position on each click.
     */
    class RomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView iconImage;
        TextView nameText;
        ImageView androidVerImage;
        TextView profileText;
        TextView endButton;
        TextView verDetailText;
        TextView deleteButton;
        ConstraintLayout detailLayout;
        LinearLayout pointLayout;
        TextView pointText;
        View downloadOutView;
        ProgressBar downloadProgress;
        TextView downloadText;
        ImageView vipFlagImage;
        /**
         * Starts at 0, so the first click always passes the 300 ms debounce.
         */
        long lastClickTime;

        public RomViewHolder(@NonNull View itemView) {
            super(itemView);
            pointLayout = itemView.findViewById(R.id.ll_point);
            pointText = itemView.findViewById(R.id.tv_point);
            detailLayout = itemView.findViewById(R.id.cl_rom_detail);
            detailLayout.setOnClickListener(this);
            iconImage = itemView.findViewById(R.id.iv_rom_icon);
            nameText = itemView.findViewById(R.id.tv_rom_name);
            androidVerImage = itemView.findViewById(R.id.iv_rom_android_ver);
            profileText = itemView.findViewById(R.id.tv_rom_profile);
            verDetailText = itemView.findViewById(R.id.tv_rom_ver_detail);
            deleteButton = itemView.findViewById(R.id.iv_rom_delete);
            endButton = itemView.findViewById(R.id.iv_rom_end);
            downloadOutView = itemView.findViewById(R.id.v_download_out);
            downloadProgress = itemView.findViewById(R.id.pb_download);
            downloadText = itemView.findViewById(R.id.tv_download);
            vipFlagImage = itemView.findViewById(R.id.iv_vip_rom_flag);

            deleteButton.setOnClickListener(this);
            endButton.setOnClickListener(this);
            downloadOutView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ignores any click within 300 ms of the last accepted one; only accepted clicks move
            // the timestamp.
            if (lastClickTime + 300 < SystemClock.uptimeMillis()) {
                lastClickTime = SystemClock.uptimeMillis();
            } else {
                return;
            }
            int position = getAdapterPosition();
            // A holder that is being removed or rebound has no position and must not index
            // romInfos.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            RomInfo romInfo = romInfos.get(position);
            // Expects non-null version info. For id "abc" and version 12, the target is
            // dataDir/rom/abc12.
            File targetFile = new File(activity.getApplicationInfo().dataDir, "/rom/" + romInfo.getSystemId() + romInfo.getRomVersionInfo().getVersionCode());
            String url;
            // A members' URL, when present, is passed through FileVerifier.decode and replaces the
            // plain download URL.
            if (romInfo.getRomVersionInfo().getVipDownloadUrl() != null) {
                url = FileVerifier.decode(romInfo.getRomVersionInfo().getVipDownloadUrl());
            } else {
                url = romInfo.getRomVersionInfo().getDownloadUrl();
            }

            switch (v.getId()) {
                case R.id.cl_rom_detail:
                    // The details screen answers with the row's position and final state.
                    activity.startActivityForResult(new Intent(activity, RomDetailsActivity.class)
                            .putExtra("rom_info", romInfo).putExtra("position", position), AddVmActivity.REQUEST_ROM_DETAILS);
                    break;
                case R.id.iv_rom_delete:
                    showDeleteConfirm(position, romInfo, targetFile, v);
                    break;
                case R.id.iv_rom_end:
                    // Rows in state 0 or 2 start or resume a download and arm the delayed hint;
                    // state 3 launches a VM; state 1 does nothing here.
                    switch (romInfo.getRomState()) {
                        case 0:
                        case 2:
                            //下载前按需校验VIP
                            startRomDownload(url, position, targetFile);
                            showHintDelayed();
                            break;
                        case 3:
                            checkVipAndStartVm(position, v);
                            break;
                    }
                    break;
                case R.id.v_download_out:
                    // Only a false result from pause marks the row as state 2 and refreshes it
                    // here; a true result changes nothing in this method.
                    if (!DownloadEngine.getInstance().pause(url, targetFile, 2)) {
                        romInfo.setRomState(2);
                        notifyItemChanged(position);
                        hideHintWhenIdle();
                    }
                    break;
            }
        }
    }

    /**
     * Implemented by the owner screen, which shows and hides the hint as the adapter's handler
     * requests.
     */
    public interface HintCallback {
        void showHint();

        void hideHint();
    }

    /**
     * Maps state 1, 2 and 3 to the download, continue and add-VM label, background and text
     * colour, using the application context; any other value leaves the button unchanged.
     */
    void applyStateStyle(TextView button, int state) {
        Context application = MyApp.getInstance().getApplicationContext();
        switch (state) {
            case 3:
                button.setText(application.getString(R.string.rom_text_state_addvm));
                button.setBackground(application.getDrawable(R.drawable.tv_end_addvm));
                button.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 1:
                button.setText(application.getString(R.string.rom_text_state_download));
                button.setBackground(application.getDrawable(R.drawable.tv_end_download));
                button.setTextColor(Color.parseColor("#35C775"));
                break;
            case 2:
                button.setText(application.getString(R.string.rom_text_state_continue));
                button.setBackground(application.getDrawable(R.drawable.tv_end_continue));
                button.setTextColor(Color.parseColor("#FF9C26"));
                break;

        }
    }
}
