/*
 * Shows a browsable list of files and folders with a breadcrumb title bar and multi-selection, and
 * turns the chosen items into transfer requests. The list comes from one of two sources, depending
 * on typePattern. Pattern 1 starts from the device storage roots and scans folders with
 * FileScanner. Other patterns ask DataRequestManager for listings and take the results in
 * updateItem. Every listing reaches the adapter as handler message 1, and the handler also runs
 * delayed select-all (3) and the post-commit record dialog (4). Selection is kept in
 * selectedFiles, keyed by path, and setMode(0) resets it along with the select-all flag, the APK
 * count and the action bar.
 */
package com.galtator.filedialog.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bugly.crashreport.CrashReport;
import com.galtator.filedialog.FileDialogManager;
import com.galtator.filedialog.ResourceIds;
import com.galtator.filedialog.adapter.FileAdapter;
import com.galtator.filedialog.adapter.FileTitleAdapter;
import com.galtator.filedialog.listener.DataCallback;
import com.galtator.filedialog.listener.ItemActionListener;
import com.galtator.filedialog.view.MyLinearLayoutManager;
import com.galtator.filedialog.view.SelectFileLinearLayout;
import com.galtator.filedialog.view.SpaceItemDecoration;
import com.galtator.utillibrary.MyException;
import com.galtator.utillibrary.base.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.TransferRecordManager;
import unnamed.DataRequest;
import unnamed.DataRequestManager;
import unnamed.ExternalStorageUtils;
import unnamed.FileDialogItem;
import unnamed.FileScanner;
import com.galtator.filedialog.bean.TitlePath;
import com.galtator.filedialog.bean.FileType;
import unnamed.Logger;

public class FileFragment extends BaseFragment implements View.OnClickListener, ItemActionListener, DataCallback {

    private static final String TAG = FileFragment.class.getSimpleName();
    /**
     * Stays -1 until onCreate reads the arguments, and updateItem only accepts results whose type
     * equals it.
     */
    private int fileType = -1;
    private String insideStoragePath;
    private String fileTypeName;
    private String uniqueTag;
    private SelectFileLinearLayout selectLayout;
    private RecyclerView bodyRecycler, titleRecycler;
    private FileAdapter fileAdapter;
    private FileTitleAdapter titleAdapter;
    private TextView hintView, allFileButton;
    /**
     * hasInitData makes initData run only once. allSelected is flipped by the select-all button
     * before its delayed message runs.
     */
    private boolean hasInitData, allSelected = false;
    /**
     * Number of selected APK items; the auto-install button is shown only when this is above zero
     * and typePattern is 1.
     */
    private int apkCount;
    /**
     * The handler is built without a Looper, so it delivers on the thread that created the
     * fragment; callers post here instead of touching the adapter directly.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {

            // Messages that arrive after the fragment becomes unavailable are dropped, so views
            // are never touched after teardown.
            if (isUnavailable()) {
                return false;
            }
            switch (msg.what) {
                case 1: {
                    if (null != msg.obj) {
                        List<FileDialogItem> fileBeans = (List<FileDialogItem>) msg.obj;
                        fileAdapter.setSelectMode(true);
                        fileAdapter.setFiles(fileBeans);
                        // The empty hint is toggled only at the root breadcrumb, so an empty
                        // subfolder shows no hint.
                        if (titleAdapter.getItemCount() == 1) {
                            if (fileAdapter.getFiles().size() > 0) {
                                if (hintView.getVisibility() != View.GONE) {
                                    hintView.setVisibility(View.GONE);
                                }
                            } else {
                                if (hintView.getVisibility() != View.VISIBLE) {
                                    hintView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    break;
                }
                case 3: {
                    // The selection is cleared first, so select-all rebuilds it from the adapter's
                    // current list, keyed by path.
                    selectedFiles.clear();
                    if (msg.arg1 == 1) {
                        //全选
                        apkCount = 0;
                        List<FileDialogItem> allItems = fileAdapter.getFiles();
                        for (FileDialogItem item : allItems) {
                            selectedFiles.put(item.getPath(), item);
                            if (item.getType() == FileType.apk) {
                                apkCount++;
                            }
                        }
                        selectLayout.setSelectCount(typePattern, String.valueOf(selectedFiles.size()));
                        if (apkCount > 0 && typePattern == 1) {
                            selectLayout.showAutoInstallButton();
                        } else {
                            selectLayout.hideAutoInstallButton();
                        }
                        setSelectLayoutVisible(true);
                    } else {
                        setMode(0);
                    }
                    // onClick has already flipped allSelected, so the button text here is the
                    // opposite action. For example, after selecting all, allSelected is true and
                    // the button offers to cancel.
                    updateSelectAllButton(!allSelected);
                    fileAdapter.notifyDataSetChanged();
                    break;
                }
                case 4: {
                    FileDialogManager.getInstance().showRecordDialog(typePattern == 1 ? 0 : 1);
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 用来保存选中的图片或者文件
     */
    private Map<String, FileDialogItem> selectedFiles = new ConcurrentHashMap<>();

    /**
     * Packs the type, display name and pattern into arguments, so they are restored together with
     * the fragment.
     */
    public static FileFragment newInstance(int fileType, String name, int pattern) {
        FileFragment fragment = new FileFragment();
        Bundle args = new Bundle();
        args.putInt("file_type", fileType);
        args.putString("file_type_name", name);
        args.putInt("type_pattern", pattern);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fileType = getArguments().getInt("file_type", -1);
            fileTypeName = getArguments().getString("file_type_name");
            // typePattern defaults to 1, the storage-browsing mode, when the argument is absent.
            typePattern = getArguments().getInt("type_pattern", 1);
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration runs on every view creation, not only the first.
        DataRequestManager.getInstance().addListener(6, this);
        // rootView is reused when the fragment's view is recreated, so views and adapters are
        // built only once.
        if (null == rootView) {
            rootView = inflater.inflate(ResourceIds.LayoutRes.file_dialog_fragment_file, container, false);
            hintView = rootView.findViewById(ResourceIds.IdRes.item_fragment_file_hint);
            allFileButton = rootView.findViewById(ResourceIds.IdRes.but_all_file);
            titleRecycler = rootView.findViewById(ResourceIds.IdRes.file_title_recycler);
            bodyRecycler = rootView.findViewById(ResourceIds.IdRes.file_body_recycler);
            selectLayout = rootView.findViewById(ResourceIds.IdRes.select_layout_but);
            selectLayout.setViewOnClick(this);

            allFileButton.setOnClickListener(this);
            uniqueTag = TAG + System.currentTimeMillis();
            //初始化列表
            bodyRecycler.addItemDecoration(new SpaceItemDecoration((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getContext().getResources().getDisplayMetrics())));
            bodyRecycler.setLayoutManager(new MyLinearLayoutManager(getActivity()));
            fileAdapter = new FileAdapter(getContext(), this, this, rootView);
            bodyRecycler.setAdapter(fileAdapter);
            //初始化标题
            titleRecycler.setLayoutManager(new MyLinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
            titleAdapter = new FileTitleAdapter(getContext());
            titleAdapter.setListener(new DataCallback() {
                @Override
                public void onData(Object object) {
                    //用来响应“title”点击事件
                    TitlePath titleBean = (TitlePath) object;
                    loadFiles(titleBean.getPath());
                    setMode(0);
                }
            });
            titleRecycler.setAdapter(titleAdapter);
        }
        // Data loads here only if the fragment is already visible. Otherwise setUserVisibleHint
        // loads it later.
        if (getUserVisibleHint() && !hasInitData) {
            hasInitData = true;
            initData();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The titleAdapter check makes sure the views exist before loading, because this can be
        // called before onCreateView.
        if (isVisibleToUser && !hasInitData && null != titleAdapter) {
            hasInitData = true;
            initData();
        }
    }

    /**
     * 初始化获取图片或者文件信息
     */
    private void initData() {
        if (typePattern != 1) {
            // The dialog type is formatted as two lowercase hex digits. For example, type 10 gives
            // "ot0a".
            insideStoragePath = BaseApplication.getInstance().getApplicationInfo().dataDir + "/osimg/r/" + String.format("ot%02x", FileDialogManager.getInstance().getDialogType()) + "/sdcard/";
            Log.i(TAG, "initData: " + insideStoragePath);
            addTitle(getString(ResourceIds.StringRes.inside_storage), insideStoragePath);
            loadFiles(insideStoragePath);
        } else {
            // "basePath" is a marker, not a real path. loadFiles treats it as the list of storage
            // roots.
            addTitle(getString(ResourceIds.StringRes.root_directory), "basePath");
            loadFiles("basePath");
        }
    }

    private void loadFiles(String path) {
        if (typePattern == 1) {
            if (path.equals("basePath")) {
                // Builds the root list by hand: primary external storage, plus the external SD
                // path only when one is reported. It is posted as message 1 so it is shown the
                // same way as scanned folders.
                List<FileDialogItem> fileItems = new ArrayList<>();
                FileDialogItem item = new FileDialogItem();
                item.setName("内部存储");
                item.setPath(Environment.getExternalStorageDirectory().getAbsolutePath());
                item.setType(FileType.directory);
                fileItems.add(item);

                if (!TextUtils.isEmpty(ExternalStorageUtils.getExternalSdPath())) {
                    item = new FileDialogItem();
                    item.setName("扩展存储");
                    item.setPath(ExternalStorageUtils.getExternalSdPath());
                    item.setType(FileType.directory);
                    fileItems.add(item);
                }

                Message message = Message.obtain();
                message.what = 1;
                message.obj = fileItems;
                handler.sendMessage(message);
            } else {
                // FileScanner receives the handler, so its results can come back on the handler's
                // thread.
                FileScanner.getInstance().loadFiles(path, handler);
            }
        } else {
            // Other patterns only send a request here; listings for this fragment are accepted
            // later in updateItem.
            DataRequestManager.getInstance().onStateChanged(fileType, path);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void updateItem(Object items, int type) {
        super.updateItem(items, type);
        if (isUnavailable()) {
            return;
        }
        // Pattern 1 gets its listings from loadFiles, so pushed data is ignored in that mode.
        if (typePattern == 1) {
            return;
        }
        if (type != fileType) {
            return;
        }
        if (null != items) {
            try {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = items;
                // Posting to the handler keeps adapter updates on the handler's thread, whichever
                // thread calls this.
                handler.sendMessage(message);
            } catch (Exception e) {
                Logger.e(TAG, "本地数据获取失败！！！");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        // The adapter is refreshed only when something was actually deselected.
        if (selectedFiles.size() > 0) {
            selectedFiles.clear();
            fileAdapter.notifyDataSetChanged();
        }
        setSelectLayoutVisible(false);
        allSelected = false;
        setVisibleState(true);
        updateSelectAllButton(true);
        apkCount = 0;
    }

    private void addTitle(String title, String path) {
        //添加标题
        TitlePath titleBean = new TitlePath();
        titleBean.setNameState(title + "  >");
        titleBean.setPath(path);
        titleAdapter.addPathItem(titleBean);
        // Scrolling to the item count, one past the last index, brings the new breadcrumb into
        // view.
        titleRecycler.smoothScrollToPosition(titleAdapter.getItemCount());
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceIds.IdRes.but_all_file) {
            if (null == fileAdapter
                    || null == fileAdapter.getFiles()
                    || fileAdapter.getFiles().size() == 0) {
                return;
            }
            // Earlier pending select-all messages are removed, so fast repeated taps apply only
            // the last state after the 200 ms delay.
            handler.removeMessages(3);
            Message message = Message.obtain();
            message.what = 3;
            if (allSelected) {
                allSelected = false;
                setVisibleState(true);
                message.arg1 = 0;
            } else {
                allSelected = true;
                setVisibleState(false);
                message.arg1 = 1;
            }
            handler.sendMessageDelayed(message, 200);
        } else if (viewId == ResourceIds.IdRes.but_select_file_start) {
            if (selectedFiles.size() > 0) {
                try {
                    // A failed commit is only logged; selection mode is still left afterwards.
                    commitSelection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setMode(0);
            }
        } else if (viewId == ResourceIds.IdRes.but_select_file_cancel) {
            setMode(0);
        }
    }

    private void commitSelection() {
        long modelNumber = 0;
        Map<String, FileDialogItem> itemFile = new HashMap<>();
        Map<String, FileDialogItem> itemFolder = new HashMap<>();

        Iterator<Map.Entry<String, FileDialogItem>> iterator = selectedFiles.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, FileDialogItem> entry = iterator.next();
            FileDialogItem item = entry.getValue();
            // Each item is copied, so stripping the root path below does not change the item shown
            // in the list.
            FileDialogItem pushItem = item.copy();
            if (pushItem.getPath() == null) {
                // Items without a path are reported to the crash reporter and skipped, and the
                // rest are still submitted.
                CrashReport.postCatchedException(new MyException(new NullPointerException("FileBean.getPath is null")));
                continue;
            }
            // String.replace removes every occurrence of the configured root path, not only a
            // leading one.
            pushItem.setPath(pushItem.getPath().replace(FileDialogManager.getInstance().getFileConfig().getRootPath(), ""));
            if (pushItem.getType() == FileType.directory) {
                pushItem.setFolderFlag(1);
                itemFolder.put(entry.getKey(), pushItem);
            } else {
                itemFile.put(entry.getKey(), pushItem);
            }

        }

        // Files and folders share one timestamp, so both requests from one commit carry the same
        // tag.
        long mCommitTag = System.currentTimeMillis();

        if (itemFile.size() > 0) {
            DataRequest dataRequest = new DataRequest();
            dataRequest.setData(itemFile);
            dataRequest.setDBdate(mCommitTag);
            TransferRecordManager.getInstance().queueScan(typePattern == 1, dataRequest);
            // Files are queued at once and push folder queuing back by 200 ms. With files, folders
            // go at 200 ms and message 4 at 250 ms; with folders only, they go at 0 ms and message
            // 4 at 50 ms.
            modelNumber += 200;
        }
        if (itemFolder.size() > 0) {
            DataRequest dataRequest = new DataRequest();
            dataRequest.setIsDir(true);
            dataRequest.setDBdate(mCommitTag);
            dataRequest.setData(itemFolder);
            TransferRecordManager.getInstance().queueScanDelayed(typePattern == 1, dataRequest, modelNumber);
        }
        //延迟发送提交完成命令
        handler.sendEmptyMessageDelayed(4, modelNumber + 50);
    }

    @Override
    public boolean onItemSelect(int type, Object object) {
        boolean select;
        if (!(object instanceof FileDialogItem)) {
            return false;
        }
        FileDialogItem fileBean2 = (FileDialogItem) object;
        // Selection is a toggle keyed by path: a path already present is removed, otherwise it is
        // added.
        FileDialogItem item = selectedFiles.get(fileBean2.getPath());
        if (null != item) {
            select = true;
        } else {
            select = false;
        }
        if (select) {
            selectedFiles.remove(fileBean2.getPath());
            if (fileBean2.getType() == FileType.apk) {
                apkCount--;
            }
        } else {
            selectedFiles.put(fileBean2.getPath(), fileBean2);
            if (fileBean2.getType() == FileType.apk) {
                apkCount++;
            }
        }
        if (selectedFiles.size() > 0) {
            setSelectLayoutVisible(true);
            selectLayout.setSelectCount(typePattern, String.valueOf(selectedFiles.size()));
            setVisibleState(false);
        } else {
            setMode(0);
            setVisibleState(true);
        }

        // Compares the adapter's item count with the selection size. For example, 5 items with 5
        // selected sets allSelected and switches the button to cancel.
        if (fileAdapter.getItemCount() == selectedFiles.size()) {
            allSelected = true;
            updateSelectAllButton(false);
        } else {
            allSelected = false;
            updateSelectAllButton(true);
        }
        if (apkCount > 0 && typePattern == 1) {
            selectLayout.showAutoInstallButton();
        } else {
            selectLayout.hideAutoInstallButton();
        }

        // Returns true when the item is selected after the toggle, and false when it was just
        // deselected.
        return !select;
    }

    @Override
    public boolean isSelecting() {
        // Works as back handling: with more than one breadcrumb it goes up one level and returns
        // true, so the caller treats the press as handled.
        if (titleAdapter.getPathItems().size() > 1) {
            //返回上级目录
            titleAdapter.removeLastPathItem();
            loadFiles(titleAdapter.getLastPathItem().getPath());
            setMode(0);
            return true;
        }
        return super.isSelecting();
    }

    @Override
    public boolean onItemLongPress(int type, Object object) {
        // Type 110 asks whether anything is selected at all. Other types ask whether this item is
        // selected.
        if (type == 110) {
            return selectedFiles.size() > 0;
        }
        if (!(object instanceof FileDialogItem)) {
            return false;
        }
        FileDialogItem fileBean2 = (FileDialogItem) object;
        return null != selectedFiles.get(fileBean2.getPath());
    }

    @Override
    public void onData(Object object) {
        // Item taps are ignored while a selection exists, so tapping during selection does not
        // open folders.
        if (selectedFiles.size() > 0) {
            return;
        }
        FileDialogItem fileBean2 = (FileDialogItem) object;
        // Only directories navigate; the listing is requested before the breadcrumb is added. Taps
        // on files do nothing here.
        if (fileBean2.getType() == FileType.directory) {
            loadFiles(fileBean2.getPath());
            addTitle(fileBean2.getName(), fileBean2.getPath());
        }
    }

    private void updateSelectAllButton(final boolean all) {
        // Skipped before the views exist or once the fragment is unavailable, since getString
        // would need an attached fragment.
        if (null == allFileButton
                || isUnavailable()) {
            return;
        }
        if (all) {
            allFileButton.setText(getString(ResourceIds.StringRes.all_select_file));
        } else {
            allFileButton.setText(getString(ResourceIds.StringRes.cancel_all_select_file));
        }
    }

    private void setSelectLayoutVisible(boolean visible) {
        // Can be called before onCreateView (through setMode), when the layout does not exist yet.
        if (null == selectLayout) {
            return;
        }
        if (visible) {
            if (selectLayout.getVisibility() != View.VISIBLE) {
                selectLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (selectLayout.getVisibility() != View.GONE) {
                selectLayout.setVisibility(View.GONE);
            }
        }
    }
}
