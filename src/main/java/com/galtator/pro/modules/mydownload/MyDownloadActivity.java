/*
 * Shows download records from the download content provider in a ListView, split into an
 * in-progress group and a finished group, each led by a header row with its count. onCreate starts
 * the download service, queries the provider newest first, builds the grouped flat list and gives
 * it to the adapter. It then registers a CursorObserver on a background HandlerThread that
 * rebuilds the same list on every change and posts it back through mainHandler. An edit mode
 * collects rows into selectedItems, keyed by download id, for record or record-plus-file deletion
 * through DownloadDatabase. Row taps pause, resume, or open an InstallDialog whose confirmation
 * starts file transfers or an APK install.
 */
package com.galtator.pro.modules.mydownload;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.LongSparseArray;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.galtator.core.utils.DisplayUtils;
import com.galtator.exsocket.engine.EngineClient;
import com.galtator.exsocket.engine.ExEngineService;
import com.galtator.exsocket.sample.engine.EngineController;
import com.galtator.ggp.R;
import com.galtator.pro.modules.download.DownloadDatabase;
import com.galtator.pro.modules.download.DownloadDatabase.DownloadContract;
import com.galtator.pro.modules.download.DownloadService;
import com.galtator.pro.modules.download.FileSizeFormatter;
import com.galtator.utillibrary.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the toolbar, edit bar and delete overlay, and as the engine
 * connection listener that initEngine adds and onDestroy removes.
 */
public class MyDownloadActivity extends AppCompatActivity implements View.OnClickListener,
        EngineClient.EngineConnectListener {
    /**
     * Created during field initialisation, so it binds to the looper of the thread that builds the
     * activity; the observer relies on it to move rebuilt lists back to the UI thread.
     */
    Handler mainHandler = new Handler();
    /**
     * Stays open for the activity's whole life; onCreate and CursorObserver both requery and walk
     * this same cursor, so its position is shared state.
     */
    Cursor cursor;
    ListView listView;
    DownloadDatabase downloadManager;
    DownloadListAdapter adapter;
    /**
     * The current selection, keyed by downloadId; getView ticks a row's checkbox when its key is
     * present, and both delete choices iterate these keys.
     */
    LongSparseArray<DownloadInfo> selectedItems;
    TextView editorButton;
    /**
     * In-page confirm overlay opened by the delete button and hidden by a tap on it, by the no
     * button, after either delete choice, or by getCount when the list becomes empty.
     */
    View dialogLayout;
    TextView deleteRecordButton;
    TextView deleteRecordFileButton;
    TextView noButton;
    /**
     * Created on the first install tap and reused afterwards, with the adapter as its listener.
     */
    InstallDialog optionDialog;
    /**
     * Decides whether the next editor-button tap in edit mode selects or deselects every item.
     */
    boolean allSelected;
    boolean editMode;
    CursorObserver cursorObserver;
    HandlerThread cursorHandlerThread;
    View emptyLayout;
    View contentLayout;
    View optionBar;
    TextView cancelButton;
    TextView deleteButton;
    TextView notifyButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydownload);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O onwards the service is started through startForegroundService, under the
            // platform rule that the service must then call startForeground soon or be stopped by
            // the system.
            startForegroundService(new Intent(this, DownloadService.class));
        } else {
            startService(new Intent(this, DownloadService.class));
        }
        DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        editMode = false;
        selectedItems = new LongSparseArray<>();
        listView = findViewById(R.id.lv);
        // Pushes the top bar down by the height DisplayUtils reports, leaving room beneath the
        // immersive window flags applied just above.
        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) findViewById(R.id.top_bar).getLayoutParams();
        topParams.setMargins(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);
        editorButton = findViewById(R.id.tv_editor);
        optionBar = findViewById(R.id.ll_option);
        notifyButton = findViewById(R.id.tv_notify);
        cancelButton = findViewById(R.id.tv_cancel);
        deleteButton = findViewById(R.id.tv_delete);
        dialogLayout = findViewById(R.id.rl_dialog);
        deleteRecordButton = findViewById(R.id.tv_del_record);
        deleteRecordFileButton = findViewById(R.id.tv_del_record_file);
        noButton = findViewById(R.id.tv_no);
        contentLayout = findViewById(R.id.ll_content);
        emptyLayout = findViewById(R.id.rl_empty);
        dialogLayout.setOnClickListener(this);
        deleteRecordButton.setOnClickListener(this);
        deleteRecordFileButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        editorButton.setOnClickListener(this);

        // Used below to pause, resume and delete by download id.
        downloadManager = new DownloadDatabase(getContentResolver(), getPackageName());
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Sorting by _id descending puts the newest records first, and that order survives inside
        // each group because rows are appended in the order they are read.
        Cursor cursor = getContentResolver().query(DownloadContract.CONTENT_URI, null, null, null, "_id DESC");
        this.cursor = cursor;
        // The adapter starts with an empty list so the ListView has an adapter even when the query
        // returns null; in that case onCreate returns before the observer and engine are set up.
        adapter = new DownloadListAdapter(new ArrayList<>());
        listView.setAdapter(adapter);
        if (cursor == null) {
            return;
        }
        /**
         * 正在下载。已完成
         */
        Logger.debug("ALL_TASK:" + cursor.getCount());
        // requery leaves the cursor before its first row, so the moveToNext loop below visits
        // every row.
        cursor.requery();
        //这里可以直接同步查询数据库，如果数据量大可以放在子线程，注意用mainHandler post switch数据
        final List<DownloadInfo> items = new ArrayList<>();
        List<DownloadInfo> downloading = new ArrayList<>();
        List<DownloadInfo> downloaded = new ArrayList<>();
        // Header rows are plain DownloadInfo objects with type 1 for in progress or 2 for
        // finished, plus a count; getView renders only their count text.
        DownloadInfo downloadingCategory = new DownloadInfo();
        downloadingCategory.type = 1;
        DownloadInfo downloadedCategory = new DownloadInfo();
        downloadedCategory.type = 2;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                DownloadInfo downloadInfo = new DownloadInfo(cursor);
                // Percent done from bytes, for example 250 of 1000 gives 25; integer division
                // truncates, so 999 of 1000 shows 99, and a zero or unknown total shows 0 instead
                // of dividing by zero.
                downloadInfo.process = downloadInfo.totalBytes > 0
                        ? (int) (downloadInfo.currentBytes * 100 / downloadInfo.totalBytes) : 0;
                // Every status that is not completed, whether downloading, paused, waiting or
                // failed, lands in the first group.
                if (DownloadContract.isCompleted(downloadInfo.status)) {
                    downloaded.add(downloadInfo);
                } else {
                    downloading.add(downloadInfo);
                }
            }
            // A header is added only for a non-empty group; with two in-progress records and one
            // finished one the list becomes header(2), d1, d2, header(1), f1.
            if (downloading.size() > 0) {
                downloadingCategory.count = downloading.size();
                items.add(downloadingCategory);
                items.addAll(downloading);
            }
            if (downloaded.size() > 0) {
                downloadedCategory.count = downloaded.size();
                items.add(downloadedCategory);
                items.addAll(downloaded);
            }
            // setItems runs on a later turn of the main loop; with an empty cursor nothing is
            // posted and the adapter keeps its empty list, so getCount shows the empty layout.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setItems(items);
                }
            });
        }
        // A separate looper thread makes CursorObserver.onChange, which requeries and walks the
        // cursor, run off the UI thread; the thread must be started before getLooper is called.
        cursorHandlerThread = new HandlerThread("cursorHandler");
        cursorHandlerThread.start();
        Handler cursorHandler = new Handler(cursorHandlerThread.getLooper());
        cursorObserver = new CursorObserver(cursorHandler);
        // The observer is notified when content the cursor watches changes, which drives all later
        // list updates.
        cursor.registerContentObserver(cursorObserver);
        initEngine(getApplication());
    }

    @Override
    public void onEngineConnected() {
    }

    @Override
    public void onEngineDisconnected() {
    }

    /**
     * init must come before start and bind; the listener added last is removed in onDestroy.
     */
    public void initEngine(Application application) {
        EngineController.getInstance().setContext(application);
        EngineController.getInstance().startEngineService(ExEngineService.class);
        EngineController.getInstance().bindEngineService(ExEngineService.class);
        EngineController.getInstance().addOnEngineConnectListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the overlay background closes it without deleting anything.
            case R.id.rl_dialog:
                dialogLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel:
                allSelected = false;
                List<DownloadInfo> items = adapter.getItems();
                for (DownloadInfo item : items) {
                    selectedItems.remove(item.downloadId);
                }
                adapter.notifyDataSetChanged();
                setEditMode(false);
                break;
            case R.id.tv_delete:
                // The confirm overlay opens only when at least one row is selected.
                if (selectedItems.size() > 0) {
                    dialogLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Removes only the record for each selected id; the next case uses deleteRecordFile,
            // which also takes the downloaded file.
            case R.id.tv_del_record:
                dialogLayout.setVisibility(View.GONE);
                for (int i = 0; i < selectedItems.size(); i++) {
                    long itemId = selectedItems.keyAt(i);
                    downloadManager.deleteRecord(itemId);
                }
                break;
            case R.id.tv_del_record_file:
                dialogLayout.setVisibility(View.GONE);
                for (int i = 0; i < selectedItems.size(); i++) {
                    long itemId = selectedItems.keyAt(i);
                    downloadManager.deleteRecordFile(itemId);
                }
                break;
            case R.id.tv_editor:
                // The first tap only enters edit mode; later taps alternate between adding every
                // listed item to selectedItems and removing them all, swapping the button text to
                // match.
                if (!editMode) {
                    setEditMode(true);
                } else {
                    List<DownloadInfo> listedItems = adapter.getItems();
                    if (!allSelected) {
                        allSelected = true;
                        for (DownloadInfo item : listedItems) {
                            selectedItems.append(item.downloadId, item);
                        }
                        editorButton.setText(getString(R.string.my_downloaded_no_all));
                    } else {
                        allSelected = false;
                        for (DownloadInfo item : listedItems) {
                            selectedItems.remove(item.downloadId);
                        }
                        editorButton.setText(getString(R.string.my_downloaded_all));
                    }
                    // Redraw so each row's checkbox follows the new contents of selectedItems.
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_no:
                dialogLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Swaps the editor button's text and colour and shows the option bar in place of the notify
     * button; it does not redraw rows, so callers refresh the adapter when checkboxes must appear
     * or vanish.
     */
    public void setEditMode(boolean edit) {
        if (edit) {
            editMode = true;
            editorButton.setText(getString(R.string.my_downloaded_all));
            editorButton.setTextColor(Color.parseColor("#8D9199"));
            optionBar.setVisibility(View.VISIBLE);
            notifyButton.setVisibility(View.GONE);
        } else {
            editMode = false;
            editorButton.setText(getString(R.string.my_downloaded_ed));
            editorButton.setTextColor(Color.parseColor("#47B2F8"));
            optionBar.setVisibility(View.GONE);
            notifyButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reapplies the same immersive flags as onCreate each time the window regains focus, for
     * example after the install dialog closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        }
    }

    /**
     * Detaching the observer and the engine listener keeps either from calling back into this
     * activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.unregisterContentObserver(cursorObserver);
        }
        if (cursorHandlerThread != null) {
            cursorHandlerThread.quit();
        }
        if (cursor != null) {
            cursor.close();
        }
        EngineController.getInstance().removeOnEngineConnectListener(this);
    }

    /**
     * Caches the children of item_mydownload so a recycled row skips findViewById; one layout
     * serves both header rows and record rows.
     */
    class ViewHolder {
        TextView categoryText;
        View contentLayout;
        ImageView iconView;
        TextView titleText;
        ImageView stateIcon;
        View processLayout;
        ProgressBar progressBar;
        TextView processText;
        View downloadLayout;
        CheckBox checkBox;
        TextView totalSizeText;
        TextView speedText;

        public ViewHolder(@NonNull View itemView) {
            categoryText = itemView.findViewById(R.id.title_cat);
            contentLayout = itemView.findViewById(R.id.rl_content);
            iconView = itemView.findViewById(R.id.iv);
            titleText = itemView.findViewById(R.id.title);
            stateIcon = itemView.findViewById(R.id.iv_state);
            processLayout = itemView.findViewById(R.id.fl_process);
            progressBar = itemView.findViewById(R.id.pb_download);
            processText = itemView.findViewById(R.id.tv_process);
            downloadLayout = itemView.findViewById(R.id.fl_download);
            checkBox = itemView.findViewById(R.id.cb);
            totalSizeText = itemView.findViewById(R.id.tv_total_size);
            speedText = itemView.findViewById(R.id.tv_speed);
        }
    }


    /**
     * Holds the flat list of headers and records, and also handles taps on row parts and the
     * InstallDialog confirmation.
     */
    class DownloadListAdapter extends BaseAdapter implements View.OnClickListener, InstallDialog.InstallListener {
        List<DownloadInfo> items;

        public DownloadListAdapter(List<DownloadInfo> items) {
            this.items = items;
        }


        /**
         * Swaps in a whole new list, always on the main thread via mainHandler; lists built by
         * onCreate or the observer are not changed after being handed over.
         */
        public void setItems(List<DownloadInfo> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public List<DownloadInfo> getItems() {
            return items;
        }

        /**
         * Besides counting, every call switches between the empty and content layouts and shows or
         * hides the editor button and overlay, so these follow the data whenever the ListView asks
         * for a count.
         */
        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }
            int count = items.size();
            Logger.debug("getCount:" + count);
            if (count > 0) {
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                // Outside edit mode the button text is reset to the edit label; in edit mode it is
                // left alone so the select-all or deselect-all label set by onClick survives.
                if (!editMode) {
                    editorButton.setText(getString(R.string.my_downloaded_ed));
                    editorButton.setVisibility(View.VISIBLE);
                }
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                editorButton.setVisibility(View.GONE);
                dialogLayout.setVisibility(View.GONE);
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            //优化view
            final DownloadInfo info = items.get(position);
            // New rows get a holder stored in the tag; recycled rows reuse the holder already
            // attached.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_mydownload, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder;
            if (convertView.getTag() == null) {
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Header rows hide the record part and return early with no click listeners; since the
            // same layout is recycled for records, the record path below shows contentLayout and
            // hides categoryText again.
            if (info.type == 1) {
                holder.categoryText.setVisibility(View.VISIBLE);
                holder.contentLayout.setVisibility(View.GONE);
                holder.categoryText.setText(getString(R.string.my_downloading_count, info.count));
                return convertView;
            }
            if (info.type == 2) {
                holder.categoryText.setVisibility(View.VISIBLE);
                holder.contentLayout.setVisibility(View.GONE);
                holder.categoryText.setText(getString(R.string.my_downloaded_count, info.count));
                return convertView;
            }
            holder.categoryText.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.titleText.setText(info.hint + "");
            // In edit mode the checkbox replaces the download controls and its state is set from
            // selectedItems on every bind; selection itself changes only through the rl_content
            // tap in onClick.
            if (editMode) {
                holder.downloadLayout.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                if (selectedItems.get(info.downloadId) != null) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.downloadLayout.setVisibility(View.VISIBLE);
            }
            // The size label is shown only when the total size is known, matching the progress
            // rule above.
            if (info.totalBytes > 0) {
                holder.totalSizeText.setText(FileSizeFormatter.formatSize(info.totalBytes));
                holder.totalSizeText.setVisibility(View.VISIBLE);
            } else {
                holder.totalSizeText.setVisibility(View.GONE);
            }
            int status = info.status;
            holder.iconView.setImageResource(R.mipmap.ic_bbs_default_icon);

            // Status decides the row controls: downloading shows bar, percent and speed; paused
            // shows the continue icon; waiting shows the bar with a waiting label; completed hides
            // progress; anything else shows a failure label over the bar.
            if (DownloadContract.isDownloading(status)) {
                holder.stateIcon.setVisibility(View.GONE);
                holder.processLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(info.process);
                holder.processText.setText(info.process + "%");
                holder.speedText.setVisibility(View.VISIBLE);
                holder.speedText.setText(FileSizeFormatter.formatSpeed(info.downloadSpeed));
            } else if (DownloadContract.isPaused(status)) {
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.speedText.setVisibility(View.GONE);
                holder.stateIcon.setImageResource(R.mipmap.ic_rom_continue);
                holder.processLayout.setVisibility(View.GONE);
            } else if (DownloadContract.isWaiting(status)) {
                holder.speedText.setVisibility(View.GONE);
                holder.stateIcon.setVisibility(View.GONE);
                holder.processLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(info.process);
                holder.processText.setText(info.process + "%");
                holder.speedText.setVisibility(View.VISIBLE);
                holder.speedText.setText("等待中");
            } else if (DownloadContract.isCompleted(status)) {
                holder.speedText.setVisibility(View.GONE);
                holder.processLayout.setVisibility(View.GONE);
                // The install icon appears only for a name ending in .apk whose file still exists;
                // the archive's label and icon then replace the title, and if parsing fails the
                // default icon is shown while the title keeps the hint.
                if (info.fileName.endsWith(".apk") && new File(info.fileName).exists()) {
                    // The archive is parsed again on every bind of such a row, on the UI thread.
                    final Pair<CharSequence, Drawable> entry = loadApkInfo(MyDownloadActivity.this, info.fileName);
                    if (entry != null) {
                        holder.iconView.setImageDrawable(entry.second);
                        holder.titleText.setText(entry.first);
                    } else {
                        holder.iconView.setImageResource(R.mipmap.ic_bbs_default_icon);
                    }
                    holder.stateIcon.setVisibility(View.VISIBLE);
                    holder.stateIcon.setImageResource(R.mipmap.ic_install);
                } else {
                    holder.iconView.setImageResource(R.mipmap.ic_bbs_default_icon);
                    holder.stateIcon.setVisibility(View.GONE);
                }
            } else {
                holder.speedText.setVisibility(View.GONE);
                holder.stateIcon.setVisibility(View.GONE);
                holder.processLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(info.process);
                holder.processText.setText("下载失败");
            }
            // Each clickable part carries the row's DownloadInfo in its tag so onClick can recover
            // the record; a tap on the percent label asks for a pause.
            holder.contentLayout.setOnClickListener(this);
            holder.contentLayout.setTag(info);
            holder.processText.setOnClickListener(this);
            holder.processText.setTag(info);
            holder.stateIcon.setOnClickListener(this);
            holder.stateIcon.setTag(info);
            return convertView;
        }

        @Override
        public void onConfirm(DownloadInfo currentItem, List<InstallDialog.InstallItem> items, InstallDialog dialog) {
            for (InstallDialog.InstallItem item : items) {
                if (item.kind == InstallDialog.InstallItem.KIND_VM && item.checked) {
                    FileTransferThread.TransferTask transferTask = new FileTransferThread.TransferTask();
                    transferTask.filePath = currentItem.fileName;
                    transferTask.fileName = currentItem.md5;
                    transferTask.taskId = (item.vmId);
                    // One thread per checked entry, so several targets can receive the same file
                    // at once; its state callback only logs.
                    FileTransferThread fileTransferThread = new FileTransferThread(MyDownloadActivity.this, transferTask, currentItem.packageName);
                    fileTransferThread.setListener(new FileTransferThread.StateListener() {
                        @Override
                        public void onStateChanged(int romId, int state) {
                            Logger.debugWithTag("callBack", "romId:" + romId + "  state:" + state);
                        }
                    });
                    fileTransferThread.start();
                } else if (item.kind == InstallDialog.InstallItem.KIND_REAL_PHONE && item.checked) {
                    ApkUtils.installApk(MyDownloadActivity.this, new File(currentItem.fileName));
                }
            }
            dialog.dismiss();
        }

        @Override
        public void onClick(View v) {
            // Views bound without a DownloadInfo tag are ignored.
            DownloadInfo info = (DownloadInfo) v.getTag();
            if (info == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.rl_content:
                    Logger.debug("ALL_TASK:" + info.isCheck);
                    // Outside edit mode a row tap does nothing; in edit mode it toggles the id in
                    // selectedItems and redraws.
                    if (editMode) {
                        if (selectedItems.get(info.downloadId) == null) {
                            selectedItems.append(info.downloadId, info);
                        } else {
                            selectedItems.remove(info.downloadId);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.iv_state:
                    // The state icon resumes a paused download, or for a completed one opens the
                    // install dialog filled with the current VM list from DownloadSession.
                    if (DownloadContract.isPaused(info.status)) {
                        //续传
                        downloadManager.resume(info.downloadId);
                    } else if (DownloadContract.isCompleted(info.status)) {
                        //安装
                        if (optionDialog == null) {
                            optionDialog = new InstallDialog(MyDownloadActivity.this);
                            optionDialog.setListener(this);
                        }
                        optionDialog.showTasks(info, com.galtator.pro.modules.DownloadSession.getInstance().getVmList());
                        optionDialog.show();
                    }
                    break;
                case R.id.iv_rom_delete:
                    downloadManager.deleteRecord(info.downloadId);
                    break;
                case R.id.tv_process:
                    //暂停
                    downloadManager.pause(info.downloadId);
                    break;
            }
        }
    }

    /**
     * Runs on the cursorHandler thread and rebuilds the grouped list exactly as onCreate does,
     * then posts it to the adapter on the main thread.
     */
    class CursorObserver extends ContentObserver {
        public CursorObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            super.onChange(selfChange);
            Logger.debug("ALL_TASK:" + cursor);
            if (cursor != null || cursor.isClosed()) {
                cursor.requery();
                //这里可以直接同步查询数据库，如果数据量大可以放在子线程，注意用mainHandler post switch数据
                final List<DownloadInfo> items = new ArrayList<>();
                List<DownloadInfo> downloading = new ArrayList<>();
                List<DownloadInfo> downloaded = new ArrayList<>();
                DownloadInfo downloadingCategory = new DownloadInfo();
                downloadingCategory.type = 1;
                DownloadInfo downloadedCategory = new DownloadInfo();
                downloadedCategory.type = 2;
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DownloadInfo downloadInfo = new DownloadInfo(cursor);
                        downloadInfo.process = downloadInfo.totalBytes > 0
                                ? (int) (downloadInfo.currentBytes * 100 / downloadInfo.totalBytes) : 0;
                        if (DownloadContract.isCompleted(downloadInfo.status)) {
                            downloaded.add(downloadInfo);
                        } else {
                            downloading.add(downloadInfo);
                        }
                    }
                    if (downloading.size() > 0) {
                        downloadingCategory.count = downloading.size();
                        items.add(downloadingCategory);
                        items.addAll(downloading);
                    }
                    if (downloaded.size() > 0) {
                        downloadedCategory.count = downloaded.size();
                        items.add(downloadedCategory);
                        items.addAll(downloaded);
                    }
                }
                // Unlike onCreate, this posts even when the cursor is empty, so removing the last
                // record switches the screen to the empty layout.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItems(items);
                    }
                });
            }
        }
    }

    /**
     * Reads the label and icon of an uninstalled APK; returns null when the archive cannot be
     * parsed or loading throws, and callers then fall back to the default icon.
     */
    public static Pair<CharSequence, Drawable> loadApkInfo(Context context, String apkFileName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFileName, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            final ApplicationInfo appInfo = packageInfo.applicationInfo;
            // Pointing sourceDir and publicSourceDir at the archive lets loadIcon and loadLabel
            // resolve resources from a package that is not installed.
            appInfo.sourceDir = apkFileName;
            appInfo.publicSourceDir = apkFileName;
            try {
                final Drawable icon = appInfo.loadIcon(pm);
                final CharSequence label = appInfo.loadLabel(pm);
                return new Pair<>(label, icon);
            } catch (Exception ignored) {

            }
        }
        return null;
    }
}
