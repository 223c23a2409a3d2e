/*
 * Backs the "my downloads" list, rendering header rows that show a count and download-task rows
 * whose widgets follow each task's status. getView binds each row and tags its clickable views
 * with the row's MyDownloadInfo; onClick reads that tag back to pause, resume, install or open a
 * detail screen through the Session singleton. In edit mode, rows show a checkbox in place of the
 * download controls, and taps toggle the task in checkIds. setAllCheck, setAllUnCheck and
 * setEditor change that selection and then redraw. Installing runs through an InstallDialog that
 * reports back to onClickInstall.
 */
package com.galtator.pro.modules.mydownload.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.galtator.pro.R;
import com.galtator.pro.modules.Session;
import com.galtator.pro.modules.bbs.BbsWebViewActivity;
import com.galtator.pro.modules.bbs2.detail.BbsDetailActivity;
import com.galtator.pro.modules.download.DownloadManager;
import com.galtator.pro.modules.download.Utils;
import com.galtator.pro.modules.market.detail.AppDetailAct;
import com.galtator.pro.modules.mydownload.InstallDialog;
import com.galtator.pro.modules.mydownload.InstallUtil;
import com.galtator.pro.modules.mydownload.MyDownloadInfo;
import com.galtator.pro.modules.utils.UiUtils;
import com.galtator.utillibrary.DBLogUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class DownloadTaskAdapter extends BaseAdapter implements View.OnClickListener, InstallDialog.InstallDialogCheckListener {
    List<MyDownloadInfo> taskList;
    Context mContext;
    /**
     * Selected tasks keyed by mId with the MyDownloadInfo as value; a key being present means its
     * checkbox is ticked, and callers read the selection through getCheckIds.
     */
    LongSparseArray checkIds;
    /**
     * Glide options shared by every row, built once so icons are cropped with the same rounded
     * corners.
     */
    RequestOptions options;
    /**
     * True while in multi-select mode; decides both how rows are drawn and what a row tap does.
     */
    boolean editor;
    InstallDialog installDialog;

    public DownloadTaskAdapter(Context context, List<MyDownloadInfo> taskList) {
        this.taskList = taskList;
        mContext = context;
        checkIds = new LongSparseArray();

        // The corner radius is 12dp converted to pixels for this context's screen density.
        options = RequestOptions.bitmapTransform(new RoundedCorners(UiUtils.dip2pix(mContext, 12)));

    }


    /**
     * Removes every listed task's id from the selection and redraws; ids not in the current list
     * stay selected.
     */
    public void setAllUnCheck() {
        Iterator iterator = taskList.iterator();
        while (iterator.hasNext()) {
            MyDownloadInfo taskInfo = (MyDownloadInfo) iterator.next();
            checkIds.remove(taskInfo.mId);
        }
        notifyDataSetChanged();
    }

    public LongSparseArray getCheckIds() {
        return checkIds;
    }


    /**
     * Adds every row of the current list, header rows included, keyed by mId; a key already
     * present just gets its value overwritten.
     */
    public void setAllCheck() {

        Iterator iterator = taskList.iterator();
        while (iterator.hasNext()) {
            MyDownloadInfo taskInfo = (MyDownloadInfo) iterator.next();
            checkIds.append(taskInfo.mId, taskInfo);
        }
        notifyDataSetChanged();
    }


    /**
     * A repeated call with the same value does nothing. Leaving edit mode also clears the
     * selection, so a later return to edit mode starts with nothing ticked.
     */
    public void setEditor(boolean editor) {
        if (this.editor == editor) {
            return;
        }

        this.editor = editor;
        if (editor) {
            notifyDataSetChanged();
        } else {
            setAllUnCheck();
        }
    }


    /**
     * Replaces the list reference but leaves checkIds alone, so ids selected earlier stay selected
     * when they reappear.
     */
    public void setData(List<MyDownloadInfo> taskList) {
        this.taskList = taskList;
        notifyDataSetChanged();
    }


    public List<MyDownloadInfo> getTaskList() {
        return taskList;
    }

    /**
     * A null list counts as empty, so the ListView asks for no rows.
     */
    @Override
    public int getCount() {
        if (taskList == null) {
            return 0;
        }
        return taskList.size();
    }

    @Override
    public Object getItem(int position) {
        return taskList.get(position);
    }

    /**
     * Every row reports id 0; row identity is carried by the tag set in getView instead.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyDownloadInfo taskInfo = taskList.get(position);
        // Fresh rows get their ViewHolder stored in the tag so later reuse skips the findViewById
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mydownload, parent, false);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        // A recycled view without a tag gets a new holder for this call only; it is not stored
        // back in the tag.
        ViewHolder viewHolder;
        if (convertView.getTag() == null) {
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Type 1 and type 2 rows are section headers: only title_cat shows, filled with
        // taskInfo.count, and the method returns before any listeners or tags are set.
        if (taskInfo.type == 1) {
            viewHolder.title_cat.setVisibility(View.VISIBLE);
            viewHolder.rl_content.setVisibility(View.GONE);
            viewHolder.title_cat.setText(mContext.getString(R.string.my_downloading_count, taskInfo.count));
            return convertView;
        }

        if (taskInfo.type == 2) {
            viewHolder.title_cat.setVisibility(View.VISIBLE);
            viewHolder.rl_content.setVisibility(View.GONE);
            viewHolder.title_cat.setText(mContext.getString(R.string.my_downloaded_count, taskInfo.count));
            return convertView;
        }

        // Recycled views may have been headers, so both containers are reset here before the task
        // fields are bound.
        viewHolder.title_cat.setVisibility(View.GONE);
        viewHolder.rl_content.setVisibility(View.VISIBLE);

        viewHolder.title.setText("" + taskInfo.mHint);
        // In edit mode the checkbox replaces the download controls, and its state comes from
        // checkIds rather than from the item.
        if (editor) {
            viewHolder.fl_download.setVisibility(View.GONE);
            viewHolder.cb.setVisibility(View.VISIBLE);
            if (checkIds.get(taskInfo.mId) != null) {
                viewHolder.cb.setChecked(true);
            } else {
                viewHolder.cb.setChecked(false);
            }

        } else {
            viewHolder.cb.setVisibility(View.GONE);
            viewHolder.fl_download.setVisibility(View.VISIBLE);
        }
        // Only source 0 items take their icon from mExtras through Glide; other sources start with
        // the default icon, which source 1 APK rows replace further down from the APK file itself.
        if (taskInfo.mSource == 0) {
            Glide.with(mContext).load(taskInfo.mExtras).apply(options).into(viewHolder.iv);

        } else {
            Glide.with(mContext).clear(viewHolder.iv);
            viewHolder.iv.setImageResource(R.mipmap.ic_bbs_default_icon);
        }

        // A size of 0 or less hides the size label instead of printing an empty size.
        if (taskInfo.mTotalBytes > 0) {
            viewHolder.tv_total_size.setText(Utils.getTotalSize(taskInfo.mTotalBytes));
            viewHolder.tv_total_size.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_total_size.setVisibility(View.GONE);
        }

        // Each status branch sets the visibility of every state widget it uses, because a recycled
        // row may still show another status's layout.
        int status = taskInfo.mStatus;
        // Running shows the progress bar, the percentage and the current speed, and hides the
        // action icon.
        if (DownloadManager.Impl.isStatusRunning(status)) {
            viewHolder.iv_state.setVisibility(View.GONE);
            viewHolder.fl_process.setVisibility(View.VISIBLE);
            viewHolder.pb_download.setProgress(taskInfo.process);
            viewHolder.tv_process.setText(taskInfo.process + "%");
            viewHolder.tv_speed.setVisibility(View.VISIBLE);
            viewHolder.tv_speed.setText(Utils.getSpeedStr(taskInfo.speed));
        } else if (DownloadManager.Impl.isStatusPaused(status)) {
            viewHolder.iv_state.setVisibility(View.VISIBLE);
            viewHolder.tv_speed.setVisibility(View.GONE);
            viewHolder.iv_state.setImageResource(R.mipmap.ic_rom_continue);
            viewHolder.fl_process.setVisibility(View.GONE);
        } else if (DownloadManager.Impl.isStatusPending(status)) {
            viewHolder.tv_speed.setVisibility(View.GONE);
            viewHolder.iv_state.setVisibility(View.GONE);
            viewHolder.fl_process.setVisibility(View.VISIBLE);
            viewHolder.pb_download.setProgress(taskInfo.process);
            viewHolder.tv_process.setText(taskInfo.process + "%");
            viewHolder.tv_speed.setVisibility(View.VISIBLE);
            viewHolder.tv_speed.setText(R.string.download_state_net_wait);
        } else if (DownloadManager.Impl.isStatusSuccess(status)) {
            viewHolder.tv_speed.setVisibility(View.GONE);
            viewHolder.fl_process.setVisibility(View.GONE);
            if (taskInfo.mFileName.endsWith(".apk") && new File(taskInfo.mFileName).exists()) {//安装包
                if (taskInfo.mSource == 1) {
                    // For source 1, the icon and label are read from the APK. The label is also
                    // written into mHint, so later redraws show it even before this branch runs
                    // again.
                    Pair apkIcon = InstallUtil.getApkIcon(mContext, taskInfo.mFileName, taskInfo);
                    if (apkIcon != null) {
                        viewHolder.iv.setImageDrawable((Drawable) apkIcon.second);
                        viewHolder.title.setText((CharSequence) apkIcon.first);
                        taskInfo.mHint = apkIcon.first.toString();
                    } else {
                        viewHolder.iv.setImageResource(R.mipmap.ic_bbs_default_icon);
                    }
                }
                viewHolder.iv_state.setVisibility(View.VISIBLE);
                viewHolder.iv_state.setImageResource(R.mipmap.ic_install);
            } else {//下载的rom
                viewHolder.iv.setImageResource(R.mipmap.ic_bbs_default_icon);
                viewHolder.iv_state.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tv_speed.setVisibility(View.GONE);
            viewHolder.iv_state.setVisibility(View.GONE);
            viewHolder.fl_process.setVisibility(View.VISIBLE);
            viewHolder.pb_download.setProgress(taskInfo.process);
            viewHolder.tv_process.setText(R.string.download_state_net_error);
        }

        // All three clickable views share this adapter as their listener and carry the task as
        // their tag, which is how onClick knows which row was hit.
        viewHolder.rl_content.setOnClickListener(this);
        viewHolder.rl_content.setTag(taskInfo);

        viewHolder.tv_process.setOnClickListener(this);
        viewHolder.tv_process.setTag(taskInfo);
        viewHolder.iv_state.setOnClickListener(this);
        viewHolder.iv_state.setTag(taskInfo);

        return convertView;
    }

    /**
     * Walks the dialog's choices. A checked type 0 choice does nothing here; each checked type 2
     * choice installs the downloaded file and dismisses the dialog passed in.
     */
    @Override
    public void onClickInstall(MyDownloadInfo info, List<InstallDialog.CheckBean> checkBeans, InstallDialog installDialog) {
        for (InstallDialog.CheckBean bean : checkBeans) {
            if (bean.type == 0 && bean.isCheck) {

            } else if (bean.type == 2 && bean.isCheck) {
                InstallUtil.install(mContext, new File(info.mFileName));
                installDialog.dismiss();
            }
        }
    }

    /**
     * Views with no tag, such as header rows that were never bound, are ignored.
     */
    @Override
    public void onClick(View v) {
        MyDownloadInfo taskInfo = (MyDownloadInfo) v.getTag();
        if (taskInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_rom_delete://删除rom
                Session.get().remove(taskInfo.mId);
                break;
            // Tapping the percentage text pauses the task by its id.
            case R.id.tv_process://暂停
                Session.get().pauseDownload(taskInfo.mId);
                break;
            case R.id.iv_state://启动
                // The state icon resumes a paused task or, for a finished one, opens an
                // InstallDialog built with the Session's VM list. Its answer comes back through
                // onClickInstall.
                if (DownloadManager.Impl.isStatusPaused(taskInfo.mStatus)) {
                    Session.get().restartDownload(taskInfo.mId);
                } else if (DownloadManager.Impl.isStatusSuccess(taskInfo.mStatus)) {//安装
                    installDialog = new InstallDialog(mContext);
                    installDialog.setInstallDialogCheckListener(this);
                    installDialog.setData(taskInfo, Session.get().getVmInfoList());
                    installDialog.show();
                }
                break;
            case R.id.rl_content:
                DBLogUtil.d("ALL_TASK:" + taskInfo.isCheck);
                // In edit mode a row tap toggles its id in checkIds and redraws so the checkbox
                // follows.
                if (editor) {
                    if (checkIds.get(taskInfo.mId) == null) {
                        checkIds.append(taskInfo.mId, taskInfo);
                    } else {
                        checkIds.remove(taskInfo.mId);
                    }
                    notifyDataSetChanged();
                } else {
                    // Outside edit mode, source 0 opens the market app detail screen for appId.
                    // Other sources use source_url and do nothing when it is empty.
                    if (taskInfo.mSource == 0) {
                        Intent intent = new Intent(mContext, AppDetailAct.class);
                        intent.putExtra("key.intent.detail.appID", taskInfo.appId);
                        mContext.startActivity(intent);
                    } else {
                        if (TextUtils.isEmpty(taskInfo.source_url)) {
                            return;
                        }
                        // A source_url beginning with "http:" or "https:" opens in the web view, with
                        // mDescription passed as the referring url. Anything else is passed as a
                        // post id to the post detail screen.
                        if (taskInfo.source_url.startsWith("http:") || taskInfo.source_url.startsWith("https:")) {
                            Intent intent1 = new Intent(mContext, BbsWebViewActivity.class);
                            intent1.putExtra("intent.key.url", taskInfo.source_url);
                            intent1.putExtra("intent.key.from.url", taskInfo.mDescription);
                            mContext.startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(mContext, BbsDetailActivity.class);
                            intent1.putExtra("intent.key.bbs.id", taskInfo.source_url);
                            mContext.startActivity(intent1);
                        }
                    }
                }
                break;
        }
    }


    /**
     * Caches the row's child views, looked up once when the row is inflated.
     */
    class ViewHolder {
        View rl_content;
        TextView tv_speed;
        ImageView iv;
        CheckBox cb;
        TextView title;
        TextView title_cat;
        ProgressBar pb_download;
        ImageView iv_state;
        TextView tv_process;
        TextView tv_total_size;
        View fl_process;
        View fl_download;

        public ViewHolder(View itemView) {
            title_cat = itemView.findViewById(R.id.title_cat);
            rl_content = itemView.findViewById(R.id.rl_content);
            iv = itemView.findViewById(R.id.iv);
            title = itemView.findViewById(R.id.title);
            iv_state = itemView.findViewById(R.id.iv_state);
            fl_process = itemView.findViewById(R.id.fl_process);
            pb_download = itemView.findViewById(R.id.pb_download);
            tv_process = itemView.findViewById(R.id.tv_process);
            fl_download = itemView.findViewById(R.id.fl_download);
            cb = itemView.findViewById(R.id.cb);
            tv_total_size = itemView.findViewById(R.id.tv_total_size);
            tv_speed = itemView.findViewById(R.id.tv_speed);
        }
    }
}
