/*
 * Lists downloadable tool apps in a RecyclerView and turns each row's status code into a button
 * label or a progress bar with a percentage. The adapter owns its own list: setTools replaces the
 * contents and clearTools empties them, each followed by a full refresh. Button taps are debounced
 * per row. Depending on status, a tap posts messages to the application's worker handler to open
 * the tool or start a download, each carrying the value of getVmId as rom id. downloadTool marks a
 * row as downloading, repaints it and hands DownloadManager a target file under the app data
 * directory.
 */
package com.galtator.filedialog.adapter;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galtator.filedialog.FileDialogManager;
import com.galtator.filedialog.ResourceIds;
import com.galtator.utillibrary.base.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.CacheStrategy;
import unnamed.DownloadManager;
import unnamed.FileScanUtils;
import unnamed.ImageOptions;
import unnamed.ToolAppResult;

public class ToolAppAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ToolAppResult> tools = new ArrayList<>();
    /**
     * Built once in the constructor and applied to every icon load.
     */
    private RequestOptions requestOptions;

    public ToolAppAdapter(Context context) {
        this.context = context;
        //下载模块图标应该放入文件缓存
        requestOptions = ImageOptions.forCacheStrategy(CacheStrategy.AUTOMATIC).skipMemoryCache(false);
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ToolViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createToolViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not shown.
     */
    public void setTools(List<ToolAppResult> list) {
        if (tools.size() > 0)
            tools.clear();
        tools.addAll(list);
        notifyDataSetChanged();
    }

    public void clearTools() {
        if (tools.size() > 0)
            tools.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy. Changes made through it appear only after the
     * adapter is notified.
     */
    public List<ToolAppResult> getTools() {
        return tools;
    }

    @NonNull
    public ToolViewHolder createToolViewHolder(@NonNull ViewGroup parent, int viewType) {
        ToolViewHolder holder = new ToolViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutIds.file_dialog_item_tool_app, parent, false));
        return holder;
    }

    public void bindViewHolder(@NonNull ToolViewHolder holder, int position) {
        ToolAppResult tool = tools.get(position);
        holder.nameView.setText(tool.getCompactAppName());
        // appSize must be a decimal integer string, or parseInt throws. It is multiplied by 1024
        // before formatSize, so "2048" is passed as 2097152.
        holder.dlCountView.setText(String.format(context.getString(ResourceIds.StringRes.tool_dl_count_size), tool.getAppDownloadCount(), FileScanUtils.formatSize(Integer.parseInt(tool.getAppSize()) * 1024)));
        holder.profileView.setText(tool.getAppDesc());
        Glide.with(context)
                .load(tool.getAppIcon())
                .apply(requestOptions)
                .into(holder.iconView);

        // Status 2 shows progress. 0, 1 and 3 show download, 4 and 5 installing, 6 failed, 7 open.
        // Any other value changes no views, so a recycled holder keeps the previous row's state.
        // downloadOverlay is hidden first and shown only for status 2.
        holder.downloadOverlay.setVisibility(View.GONE);
        switch (tool.getStatus()) {
            case 0:
            case 1:
            case 3:
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadTextView.setVisibility(View.GONE);
                holder.installButton.setVisibility(View.VISIBLE);
                holder.installButton.setText("下载");
                break;
            case 2:
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.downloadOverlay.setVisibility(View.VISIBLE);
                holder.installButton.setVisibility(View.GONE);
                holder.downloadTextView.setVisibility(View.VISIBLE);
                // The text and the bar both use getProgress unchanged, so 45 shows "45%" and sets
                // the bar to 45.
                holder.downloadTextView.setText(tool.getProgress() + "%");
                holder.progressBar.setProgress(tool.getProgress());
                break;
            case 4:
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadTextView.setVisibility(View.GONE);
                holder.installButton.setVisibility(View.VISIBLE);
                holder.installButton.setText("安装中");
                break;
            case 5:
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadTextView.setVisibility(View.GONE);
                holder.installButton.setVisibility(View.VISIBLE);
                holder.installButton.setText("安装中");
                break;
            case 6:
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadTextView.setVisibility(View.GONE);
                holder.installButton.setVisibility(View.VISIBLE);
                holder.installButton.setText("安装失败");
                break;
            case 7:
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadTextView.setVisibility(View.GONE);
                holder.installButton.setVisibility(View.VISIBLE);
                holder.installButton.setText("打开");
                break;
        }
    }

    public class ToolViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView, dlCountView, profileView, installButton;
        ImageView iconView;
        /**
         * Uptime in milliseconds of the last accepted tap on this row. Starting at 0 lets the
         * first tap through once uptime passes 300.
         */
        long lastClickTime = 0;
        ProgressBar progressBar;
        TextView downloadTextView;
        View downloadOverlay;

        public ToolViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ResourceIds.IdRes.iv_tool_icon);
            nameView = itemView.findViewById(ResourceIds.IdRes.tx_tool_name);
            dlCountView = itemView.findViewById(ResourceIds.IdRes.tx_tool_dl_count);
            profileView = itemView.findViewById(ResourceIds.IdRes.tx_tool_profile);
            installButton = itemView.findViewById(ResourceIds.IdRes.iv_tool_install);
            installButton.setOnClickListener(this);
            progressBar = itemView.findViewById(ResourceIds.IdRes.pb_download);
            progressBar.setVisibility(View.GONE);
            downloadOverlay = itemView.findViewById(ResourceIds.IdRes.v_download_out);
            downloadTextView = itemView.findViewById(ResourceIds.IdRes.tv_download);
            downloadTextView.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // A tap counts only if more than 300 ms have passed since the last accepted one. After
            // a tap at 1000, a tap at 1300 is dropped and one at 1301 goes through. Dropped taps
            // do not move the window.
            if (lastClickTime + 300 < SystemClock.uptimeMillis()) {
                lastClickTime = SystemClock.uptimeMillis();
            } else {
                return;
            }
            int position = getAdapterPosition();
            // The adapter position is NO_POSITION while the row has no place in the current data,
            // so the tap is ignored instead of indexing the list.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (v.getId() == ResourceIds.IdRes.iv_tool_install) {
                ToolAppResult tool = tools.get(position);
                // The value from getVmId is used as the rom id both when opening and when
                // downloading.
                int romId = FileDialogManager.getInstance().getVmId();
                // Status 7 stores the rom id on the tool, sends the tool to the worker handler
                // with what 105, then calls dismissDialogs.
                if (tool.getStatus() == 7) {//打开工具
                    Message message = new Message();
                    message.what = 105;
                    tool.setRomID(romId);
                    message.obj = tool;
                    BaseApplication.getInstance().getWorkerHandler().sendMessage(message);
                    FileDialogManager.getInstance().dismissDialogs();
                } else if (tool.getStatus() == 0 || tool.getStatus() == 1 || tool.getStatus() == 3 || tool.getStatus() == 6) {// 下载工具apk
                    Message message = Message.obtain();
                    message.what = 111;
                    message.obj = tool;
                    BaseApplication.getInstance().getWorkerHandler().sendMessage(message);

                    Message message1 = Message.obtain();
                    message1.what = 108;
                    message1.arg1 = romId;
                    message1.arg2 = position;
                    message1.obj = Pair.create(context, v);
                    BaseApplication.getInstance().getWorkerHandler().sendMessage(message1);
                }
            }
        }
    }

    /**
     * Does not check the tool's status. The URL comes from the tool argument, while status, rom id
     * and APK path go to the list element at position, which may be a different object.
     */
    public void downloadTool(ToolAppResult tool, int position) {
        int romId = FileDialogManager.getInstance().getVmId();
        // %02x gives at least two lowercase hex digits: rom id 10 gives "ot0a" and 300 gives
        // "ot12c".
        String fileParentPath = "/osimg/r/ot" + String.format("%02x", romId);
        String filePath = "/sdcard/toolapps/" + tool.getCompactAppName() + tool.getAppVersionName();
        // File resolves the slash-led child under the parent, so for rom id 10 the download lands
        // at dataDir/osimg/r/ot0a/sdcard/toolapps/<name><version>. setApkPath below stores only
        // the /sdcard part.
        File file = new File(context.getApplicationInfo().dataDir + fileParentPath, filePath);

        //刷新数据
        ToolAppResult tool1 = tools.get(position);
        // Status 2 is set before notifyItemChanged, so the rebind shows the progress bar. position
        // must be valid for the current list.
        tool1.setStatus(2);
        notifyItemChanged(position);
        tool1.setRomID(romId);
        tool1.setApkPath(filePath);
        DownloadManager.getInstance().download(romId, tool.getAppDownloadUrl(), file, tool1);
    }

}
