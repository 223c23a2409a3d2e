/*
 * Binds the shared list of download entries to rows and moves each entry through its download
 * states, which are plain ints. States 0 and 2 show a button that starts or resumes the download,
 * state 1 shows progress with a pause overlay, and state 3 shows a button that starts the VM.
 * DownloadEngine callbacks update the entry, refresh its row by finding its current position, and
 * rewrite the JSON config file when the size first becomes known or an entry is removed. Row
 * clicks go through the view holder, which calls deleteRom, startDownload, startVm or a pause
 * depending on the button.
 */
package com.galtator.pro.activities.addremotevm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.commonuilibrary.BaseDialog;
import com.galtator.ggp.R;
import com.galtator.pro.MyApp;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.activities.renderer.RendererLifecycleCallback;
import com.galtator.pro.bean.rom.RomDownloadTask;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.network.EventReporter;
import com.galtator.pro.vmsupport.VmStarter;
import com.galtator.utillibrary.FileIoUtils;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.ZipUtils;
import com.galtator.utillibrary.base.ActivityTracker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.DownloadEngine;
import unnamed.GuestEngineRegistry;
import unnamed.GuestOsInfo;
import unnamed.VmSpec;

public class RemoteVmAdapter extends RecyclerView.Adapter {

    /**
     * These are style codes for setStateStyle, separate from an entry's download state: state 0
     * uses stateDownloading, 2 uses stateContinue and 3 uses stateAddVm.
     */
    private final int stateDownloading = 1;
    private final int stateContinue = 2;
    private final int stateAddVm = 3;

    /**
     * This is the same list object the activity holds, so entries removed here also drop out of
     * its duplicate-URL check.
     */
    private List<RomDownloadTask> roms;
    private AddRemoteVmActivity activity;
    /**
     * This is the same path the activity writes to, so both sides overwrite one file with the full
     * list.
     */
    private File configFile;
    private SimpleDateFormat timeFormat;

    public RemoteVmAdapter(List<RomDownloadTask> roms, AddRemoteVmActivity vmActivity) {
        this.roms = roms;
        this.activity = vmActivity;
        configFile = new File(vmActivity.getApplicationInfo().dataDir, "/conf/exist_remote_vm.json");
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    /**
     * Starts or resumes the entry at itemId. A null saveDir means the default download folder plus
     * the entry's file name. The callbacks look up the entry's current row, so they follow it if the
     * list shifts while a download is running.
     */
    public void startDownload(int itemId, @Nullable File saveDir) {
        RomDownloadTask task = roms.get(itemId);

        // A file passed in by the caller is used as is. The click handler passes the same default
        // path that would be built here.
        File romFile = saveDir == null ? new File(Environment.getExternalStorageDirectory(), "/vmospro/download/" + task.getFileName()) : saveDir;

        DownloadEngine.getInstance().download(task.getUrl(), romFile, new DownloadEngine.DownloadEngineCallback() {

            @Override
            public void onProgress(int current, int total) {
                // The size text is set once, from the first total, and saved at that point; later
                // progress values are never written to the file.
                if (TextUtils.isEmpty(task.getFileSize())) {
                    task.setFileSize(FileIoUtils.formatSize(total));
                    JsonSerializer.writeJson(configFile, roms);
                }
                // The value is stored as given, and bindItem shows it directly as the bar value
                // and as a percent.
                task.setDownloadProgress(current);
                notifyTaskChanged(task);
            }

            @Override
            public void onStateChanged(int state) {
                // State 0 removes the entry and saves the list; any other state is copied onto the
                // entry.
                if (state == 0) {
                    roms.remove(task);
                    JsonSerializer.writeJson(configFile, roms);
                    notifyDataSetChanged();
                } else {
                    task.setDownloadState(state);
                    notifyTaskChanged(task);
                }
            }

            @Override
            public void onComplete() {
                // State 3 makes bindItem show the start-VM button.
                task.setDownloadState(3);
                notifyTaskChanged(task);

                EventReporter.getInstance().reportEvent("11003");
            }

            @Override
            public void onError(Throwable throwable) {
                // An error moves the entry to state 2, which is drawn with the resume button.
                task.setDownloadState(2);
                notifyTaskChanged(task);
            }
        });
        // Set after the download call so the row shows progress before the first callback arrives.
        // itemId is used directly because it is the row's position at the time of this call.
        task.setDownloadState(1);
        notifyItemChanged(itemId);
    }

    private void notifyTaskChanged(RomDownloadTask task) {
        // Looks up the position by task object. It returns -1 once the entry has been removed, and
        // then no row is refreshed.
        int position = roms.indexOf(task);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void startVm(int itemId, View view) {

        RomDownloadTask task = roms.get(itemId);
        File romFile = new File(Environment.getExternalStorageDirectory(), "/vmospro/download/" + task.getFileName());

        // Reads the guestOSInfo object from the ROM archive. If it is missing or its system
        // version is not one of the three listed, a toast is shown and nothing starts.
        GuestOsInfo guestOSInfo = ZipUtils.getObjectFromZip(romFile, "guestOSInfo", GuestOsInfo.class);

        if (guestOSInfo == null || !(
                TextUtils.equals(guestOSInfo.guestSystemVersion, GuestEngineRegistry.SystemVersion.ANDROID_4_4.toString()) ||
                        TextUtils.equals(guestOSInfo.guestSystemVersion, GuestEngineRegistry.SystemVersion.ANDROID_5_1.toString()) ||
                        TextUtils.equals(guestOSInfo.guestSystemVersion, GuestEngineRegistry.SystemVersion.ANDROID_7_1.toString()))) {
            MyApp.getInstance2().showToast(activity.getString(R.string.add_remote_vm_7), Toast.LENGTH_SHORT);
            return;
        }

        // With 6 or more existing VMs, a dialog is shown and nothing starts.
        if (VmConfigHelper.getInstance().getVmList().size() >= 6) {
            BaseDialog dialog = BaseDialog.create(view)
                    .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                    .setContent(activity.getString(R.string.add_remote_vm_5), 14);
            dialog.content.setGravity(Gravity.CENTER);
            dialog.setPositiveButton(activity.getString(R.string.add_remote_vm_6), (dialog1) -> dialog1.dismiss());
            dialog.show();
            return;
        }

        VmStarter.getInstance().start(activity, new VmSpec(romFile, guestOSInfo), view, new RendererLifecycleCallback() {
            @Override
            public void onPause() {
                // On pause the download is reported with its URL, then every tracked activity
                // except MainActivity is finished, this screen included.
                EventReporter.getInstance().reportRomDownloadWithUrl(romFile, "RemoteRom", task.getUrl());

                for (Activity act : ActivityTracker.getInstance().getActivities()) {
                    if (!(act instanceof MainActivity)) {
                        act.finish();
                    }
                }
            }

            @Override
            public void onResume() {

            }
        });
    }

    public void deleteRom(int itemId, View view) {
        RomDownloadTask romDownloadTask = roms.get(itemId);
        File romFile = new File(Environment.getExternalStorageDirectory(), "/vmospro/download/" + romDownloadTask.getFileName());
        // The ROM file, its .temp sibling and the entry are removed here only when cancel returns
        // false. When cancel returns true nothing is removed in this method, and the callback
        // removes the entry only if it later reports state 0.
        if (!DownloadEngine.getInstance().cancel(romDownloadTask.getUrl(), romFile, 0)) {
            romFile.delete();
            new File(romFile.getParent(), romFile.getName() + ".temp").delete();
            roms.remove(romDownloadTask);
            JsonSerializer.writeJson(configFile, roms);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @NonNull
    public RemoteVmViewHolder inflateViewHolder(@NonNull ViewGroup viewGroup, int itemViewType) {
        // Inflated against the parent without attaching, as RecyclerView requires. The view type
        // is ignored because every row uses one layout.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_remote_rom, viewGroup, false);
        return new RemoteVmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((RemoteVmViewHolder) holder, position);
    }

    public void bindItem(@NonNull RemoteVmViewHolder holder, int itemId) {
        RomDownloadTask task = roms.get(itemId);

        // The view with id view is hidden on row 0 and shown on every other row. Both branches are
        // needed because holders are reused.
        if (itemId == 0) {
            holder.findView(R.id.view).setVisibility(View.INVISIBLE);
        } else {
            holder.findView(R.id.view).setVisibility(View.VISIBLE);
        }

        holder.nameView.setText(task.getFileName());
        // A placeholder string shows until onProgress records a size.
        if (!TextUtils.isEmpty(task.getFileSize())) {
            holder.sizeView.setText(task.getFileSize());
        } else {
            holder.sizeView.setText(activity.getString(R.string.add_remote_vm_8));
        }

        holder.timeView.setText(timeFormat.format(new Date(task.getTime())));

        // Each case sets the visibility of every view it uses, because a recycled holder may still
        // carry another state's layout. A state value outside 0 to 3 leaves the holder unchanged.
        switch (task.getDownloadState()) {
            case 0:
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.endButton.setVisibility(View.VISIBLE);
                holder.downloadOutView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                setStateStyle(holder.endButton, stateDownloading);
                break;
            case 1:
                holder.endButton.setVisibility(View.INVISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.downloadOutView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(task.getDownloadProgress());
                holder.progressText.setText(task.getDownloadProgress() + "%");
                break;
            case 2:
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.endButton.setVisibility(View.VISIBLE);
                holder.downloadOutView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                setStateStyle(holder.endButton, stateContinue);
                break;
            case 3:
                holder.endButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                setStateStyle(holder.endButton, stateAddVm);
                holder.downloadOutView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public int getItemCount() {
        return roms.size();
    }

    void setStateStyle(TextView textView, int state) {
        // Strings and drawables come from the application context. A style code outside the three
        // constants changes nothing.
        Context context = MyApp.getInstance().getApplicationContext();
        switch (state) {
            case stateDownloading:
                textView.setText(context.getString(R.string.rom_text_state_download));
                textView.setBackground(context.getDrawable(R.drawable.tv_end_download));
                textView.setTextColor(Color.parseColor("#35C775"));
                break;
            case stateContinue:
                textView.setText(context.getString(R.string.rom_text_state_continue));
                textView.setBackground(context.getDrawable(R.drawable.tv_end_continue));
                textView.setTextColor(Color.parseColor("#FF9C26"));
                break;
            case stateAddVm:
                textView.setText(context.getString(R.string.rom_text_state_addvm));
                textView.setBackground(context.getDrawable(R.drawable.tv_end_addvm));
                textView.setTextColor(Color.parseColor("#ffffff"));
                break;
        }
    }

    class RemoteVmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Field initializers run after super(itemView) has stored itemView, so findView works
         * here; the constructor body then wires up the click listeners.
         */
        private TextView nameView = findView(R.id.tv_remote_rom_name);
        private TextView sizeView = findView(R.id.tv_remote_rom_size);
        private TextView timeView = findView(R.id.tv_remote_rom_time);
        private TextView deleteButton = findView(R.id.iv_rom_delete);
        private TextView endButton = findView(R.id.iv_rom_end);
        View downloadOutView = findView(R.id.v_download_out);
        ProgressBar progressBar = findView(R.id.pb_download);
        TextView progressText = findView(R.id.tv_download);

        private <T extends View> T findView(int resId) {
            return this.itemView.findViewById(resId);
        }

        public RemoteVmViewHolder(@NonNull View itemView) {
            super(itemView);
            deleteButton.setOnClickListener(this);
            endButton.setOnClickListener(this);
            downloadOutView.setOnClickListener(this);
        }

        /**
         * Kept per holder, so the 300 ms window covers clicks on any of its three clickable views.
         */
        long lastClickTime;

        @Override
        public void onClick(View view) {
            // Ignore clicks arriving within 300 ms of the previous one
            if (lastClickTime + 300 < SystemClock.uptimeMillis()) {
                lastClickTime = SystemClock.uptimeMillis();
                // -1 means the row has no adapter position, as during a removal, so the click is
                // dropped.
                int itemId = getAdapterPosition();
                if (itemId == -1) return;

                RomDownloadTask task = roms.get(itemId);

                // This is the same default path that startDownload, startVm and deleteRom build.
                File romFile = new File(Environment.getExternalStorageDirectory(), "/vmospro/download/" + task.getFileName());

                switch (view.getId()) {
                    case R.id.iv_rom_delete:

                        deleteRom(itemId, view);

                        break;
                    case R.id.iv_rom_end:

                        // State 1 is not handled here because the end button is hidden while a
                        // download runs.
                        switch (task.getDownloadState()) {
                            //去下载或则去启动
                            case 0:
                            case 2:

                                startDownload(itemId, romFile);

                                break;
                            case 3:

                                //启动虚拟机
                                startVm(itemId, view);

                                break;
                        }

                        break;
                    case R.id.v_download_out:
                        // The pause overlay is visible only in state 1. When pause returns false
                        // the entry is set to state 2 here; when it returns true the entry is not
                        // changed in this handler.
                        if (!DownloadEngine.getInstance().pause(task.getUrl(), romFile, 2)) {
                            task.setDownloadState(2);
                            notifyItemChanged(itemId);
                        }
                        break;
                }
            }
        }
    }
}
