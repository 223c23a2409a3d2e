/*
 * Search page: it filters a list of file items locally as the user types and adds results for the
 * same keyword that come back through DataRequestManager. Each edit filters the adapter at once,
 * then a debounced message on a private HandlerThread asks DataRequestManager for a search.
 * Results come back through updateItem and are posted to uiHandler, which adds them only if they
 * still match the current keyword. The list behind the filter is filled when the fragment is first
 * visible: with typePattern 1 from two caches, otherwise from the VmAppLists result that
 * updateItem receives under fileType. Tapping an item turns it into a one-entry DataRequest for
 * TransferRecordManager.
 */
package com.galtator.filedialog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.filedialog.FileDialogManager;
import com.galtator.filedialog.ResourceIds;
import com.galtator.filedialog.adapter.SearchAdapter;
import com.galtator.filedialog.listener.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppFileItem;
import unnamed.CacheManager;
import unnamed.VmAppLists;
import unnamed.TransferRecordManager;
import unnamed.DataRequest;
import unnamed.DataRequestManager;
import unnamed.DataResult;
import unnamed.FileDialogItem;
import com.galtator.filedialog.bean.FileType;
import unnamed.Logger;
import unnamed.SearchResult;

/**
 * <pre>
 * Description: 搜索页面
 * </pre>
 */
public class SearchFragment extends BaseFragment implements DataCallback, View.OnClickListener {

    private static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * Bound to workerThread's looper and null until onCreateView first builds the view, which is
     * why setUserVisibleHint checks it before scheduling.
     */
    private Handler workHandler;
    /**
     * The same list object is handed to SearchAdapter. Both writes here clear and refill it while
     * holding its lock, and each is followed by a 790 message so the filter runs again.
     */
    private List<AppFileItem> results;
    private SearchAdapter adapter;
    private RecyclerView  recyclerView;
    private EditText      searchEdit;
    private View          clearButton;
    private TextView      hintView;
    /**
     * Written on the UI thread in afterTextChanged and read on the worker for message 4, so a
     * delayed request carries the text current when it is handled.
     */
    private String        keyword;
    private String        sessionTag;
    private String        fileTypeName;
    private HandlerThread workerThread;
    /**
     * Stays -1 when no arguments are given. updateItem compares incoming codes with it to
     * recognise the local file list.
     */
    private int           fileType = -1;

    /**
     * Built without a looper, so it runs on the looper of the thread that constructs the fragment.
     * Any message that arrives while isUnavailable is true is dropped.
     */
    private final Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isUnavailable()) {
                return false;
            }
            // A result is added only if it was made for the current keyword. After typing "ca"
            // then "cam", a late result for "ca" is dropped.
            if (msg.what == 789) {
                SearchResult result = (SearchResult) msg.obj;
                if (!TextUtils.isEmpty(keyword) && keyword.equals(result.getKeyword())) {
                    if (null != adapter && null != result.getItems() && result.getItems().size() > 0) {
                        Logger.d(TAG, "添加数据：---" + result.getItems().size());
                        adapter.addItems(result.getItems());
                    }
                }
            } else if (msg.what == 533) {
                if (isUnavailable()) {
                    return false;
                }
                // With arg1 1, the message object is shown as hint text. Any other arg1 shows the
                // default hint when the box is empty and hides the hint otherwise.
                if (msg.arg1 == 1) {
                    if (hintView.getVisibility() != View.VISIBLE) {
                        hintView.setVisibility(View.VISIBLE);
                    }
                    hintView.setText(String.valueOf(msg.obj));
                } else {
                    if (TextUtils.isEmpty(keyword)) {
                        if (hintView.getVisibility() != View.VISIBLE) {
                            hintView.setVisibility(View.VISIBLE);
                        }
                        hintView.setText(getString(ResourceIds.StringRes.search_hint));
                    } else {
                        if (hintView.getVisibility() != View.GONE) {
                            hintView.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (msg.what == 790) {
                // The list behind the filter was replaced: the current text is filtered again.
                adapter.getFilter().filter(keyword);
            }
            return false;
        }
    });

    /**
     * onCreate reads these back, defaulting a missing file_type to -1 and a missing type_pattern
     * to 1.
     */
    public static SearchFragment newInstance(int fileType, String fileTypeName, int type) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("file_type", fileType);
        bundle.putString("file_type_name", fileTypeName);
        bundle.putInt("type_pattern", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.fileType = getArguments().getInt("file_type", -1);
            this.fileTypeName = getArguments().getString("file_type_name");
            this.typePattern = getArguments().getInt("type_pattern", 1);
        }
    }

    /**
     * The old worker is quit before a new one is made, so each fragment keeps at most one live
     * worker. Its messages run handleWorkerMessage on that thread through SearchMessageCallback.
     */
    private void startWorkerThread() {
        if (null != workerThread) {
            workerThread.quit();
        }
        workerThread = new HandlerThread(TAG + "-1");
        workerThread.start();
        workHandler = new Handler(workerThread.getLooper(), new SearchMessageCallback(this));
    }

    /**
     * Runs on the worker thread. Message 2 rebuilds the list from the caches, 4 sends the search
     * request for the current keyword, and 1 asks for progress on fileType. Other codes do
     * nothing, and the method always returns false.
     */
    boolean handleWorkerMessage(Message msg) {
        DataResult result;
        switch (msg.what) {
            case 2:
                // Items from APP_KEY go first and are marked selected, then items from APK_KEY
                // unselected. addFileItems gives all of them FileType.apk.
                result = CacheManager.getInstance().getCache("APK_KEY");
                DataResult appResult = CacheManager.getInstance().getCache("APP_KEY");
                List<AppFileItem> merged = new ArrayList<>();
                addFileItems(merged, appResult.getItems(), true);
                addFileItems(merged, result.getItems(), false);
                synchronized (results) {
                    results.clear();
                    results.addAll(merged);
                }
                uiHandler.sendEmptyMessage(790);
                Logger.d(TAG, "读取缓存数据：" + results.size());
                break;
            case 4:
                // Pattern 1 reports state 8 and other patterns state 7, matching the codes that
                // updateItem and onSearchResult act on for each pattern.
                if (typePattern == 1) {
                    DataRequestManager.getInstance().onStateChanged(8, keyword);
                } else {
                    DataRequestManager.getInstance().onStateChanged(7, keyword);
                }
                break;
            case 1:
                DataRequestManager.getInstance().onProgress(fileType);
                break;
        }
        return false;

    }

    @Override
    public void onDestroy() {
        // Quitting the looper drops messages still queued, such as a pending delayed search or
        // load.
        if (null != workerThread) {
            workerThread.quit();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // These listeners are added on every onCreateView call, before the check for a reused root
        // view.
        DataRequestManager.getInstance().addListener(5, this);
        DataRequestManager.getInstance().addListener(7, this);
        DataRequestManager.getInstance().addListener(8, this);
        // Views, list, adapter and worker are built only on the first call. Later calls return the
        // same rootView untouched.
        if (null == rootView) {
            rootView = inflater.inflate(ResourceIds.LayoutIds.file_dialog_fragment_search, container, false);
            hintView = rootView.findViewById(ResourceIds.IdRes.search_tv_hint);
            searchEdit = rootView.findViewById(ResourceIds.IdRes.search_edit);
            recyclerView = rootView.findViewById(ResourceIds.IdRes.search_list);
            clearButton = rootView.findViewById(ResourceIds.IdRes.search_edit_body_clear);
            clearButton.setOnClickListener(this);

            sessionTag = TAG + System.currentTimeMillis();
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The local filter runs at once, while the remote search is debounced. Each
                    // edit cancels the pending message 4 and schedules a new one 100 ms later, so
                    // typing "abc" quickly sends a single request.
                    keyword = s.toString();
                    adapter.getFilter().filter(keyword);
                    workHandler.removeMessages(4);
                    if (!TextUtils.isEmpty(keyword)) {
                        workHandler.sendEmptyMessageDelayed(4, 100);
                    }
                    // Empty text sends no request and posts 533 with arg1 0; since keyword is
                    // empty, that shows the default hint.
                    if (TextUtils.isEmpty(keyword)) {
                        Message msg = Message.obtain();
                        msg.what = 533;
                        uiHandler.sendMessage(msg);
                        if (clearButton.getVisibility() != View.INVISIBLE) {
                            clearButton.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (clearButton.getVisibility() != View.VISIBLE) {
                            clearButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The keyboard is hidden as soon as the list starts being dragged or is
                    // settling after a fling.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        if (!isDetached() && null != getContext()) {
                            SearchFragment.hideKeyboard(getContext(), searchEdit);
                        }

                    }
                }
            });
            results = new ArrayList<>();
            // The adapter shares results by reference, so the worker's replacement shows up after
            // the 790 refilter.
            adapter = new SearchAdapter(getContext(), uiHandler, typePattern == 1, results);
            adapter.setItemClickListener(this);
            recyclerView.setAdapter(adapter);
            startWorkerThread();
        }
        // This covers a fragment that is already visible when its view is built.
        // setUserVisibleHint covers the case where the fragment becomes visible later.
        if (getUserVisibleHint() && !loaded) {
            loaded = true;
            scheduleLoad();
        }
        return rootView;
    }

    /**
     * Shared by onCreateView and setUserVisibleHint, set only to true, so scheduleLoad runs at
     * most once per instance.
     */
    private boolean loaded = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && null != workHandler) {
            // The cache is loaded only once, the first time the fragment is visible with its
            // worker handler made (else onCreateView loads it), and then after a 200 ms delay.
            if (!loaded) {
                loaded = true;
                scheduleLoad();
            }
        }
    }

    /**
     * The pending message is removed first, so at most one load is queued. Pattern 1 reads the
     * caches (message 2); other patterns ask for progress on fileType (message 1).
     */
    private void scheduleLoad() {
        if (typePattern == 1) {
            workHandler.removeMessages(2);
            workHandler.sendEmptyMessageDelayed(2, 200);
        } else {
            workHandler.removeMessages(1);
            workHandler.sendEmptyMessageDelayed(1, 200);
        }
    }

    @Override
    public void updateItem(Object result, int code) {
        super.updateItem(result, code);
        if (isUnavailable()) {
            return;
        }
        if (code == 8 && null != result) {
            Logger.d(TAG, "返回数据：" + code);
            if (result instanceof SearchResult) {
                onSearchResult((SearchResult) result);
            }
            return;
        }
        if (typePattern == 1) return;
        if (code == 7 && (result instanceof SearchResult)) {
            Message msg = Message.obtain();
            msg.what = 789;
            msg.obj = result;
            uiHandler.sendMessage(msg);

        } else if (null != result && code == this.fileType) {
            try {
                VmAppLists appLists = (VmAppLists) result;
                List<FileDialogItem> apkFiles = appLists.getApkFiles();
                List<FileDialogItem> files = appLists.getFiles();
                loadLocalData(apkFiles, files);
            } catch (Exception e) {
                Logger.d(TAG, "本地数据获取失败！！！");
                e.printStackTrace();
            }
        }
    }


    /**
     * The keyword is checked here and again when the 789 message runs, since the user may type in
     * between.
     */
    public void onSearchResult(SearchResult result) {
        if (typePattern != 1) return;
        if (null != result && !TextUtils.isEmpty(keyword) && keyword.equals(result.getKeyword())) {
            Logger.d(TAG, result.getKeyword());
            Message msg = Message.obtain();
            msg.what = 789;
            msg.obj = result;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Appends one AppFileItem per entry, copying path, name, key, size, type and modified time.
     * isapk becomes the selected flag, and every item gets FileType.apk. Null files add nothing.
     */
    private void addFileItems(List<AppFileItem> items, List<FileDialogItem> files, boolean isapk) {
        if (null != files) {
            AppFileItem info;
            for (int i = 0; i < files.size(); i++) {
                FileDialogItem fileItem = files.get(i);
                info = new AppFileItem();
                info.setPath(fileItem.getPath());
                info.setType(1);
                info.setName(fileItem.getName());
                info.setKey(fileItem.getKey());
                info.setSize(fileItem.getSize());
                info.setType(fileItem.getType());
                info.setSelected(isapk);
                info.setModifiedTime(fileItem.getModifiedTime());

                info.setFileType(FileType.apk);
                items.add(info);
            }
        }
    }

    /**
     * Apk entries go first and are marked selected, then other files. The list is replaced under
     * its lock, and 790 makes the filter rerun with the current keyword.
     */
    private void loadLocalData(List<FileDialogItem> apkFiles, List<FileDialogItem> files) {
        List<AppFileItem> cacheApks = new ArrayList<>();
        if (null != apkFiles && apkFiles.size() > 0) {
            addFileItems(cacheApks, apkFiles, true);
        }
        if (null != files && files.size() > 0) {
            addFileItems(cacheApks, files, false);
        }
        Logger.d(TAG, "本地获取的数据：" + cacheApks.size());
        synchronized (results) {
            results.clear();
            results.addAll(cacheApks);
        }
        Message msg = new Message();
        msg.what = 790;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        // Clearing the editable fires afterTextChanged with empty text, which hides this button
        // and restores the hint.
        if (v.getId() == ResourceIds.IdRes.search_edit_body_clear) {
            Editable editable = searchEdit.getEditableText();
            editable.clear();
        }
    }

    @Override
    public void onData(Object data) {
        if (data instanceof AppFileItem) {
            // isAdd is true only for typePattern 1, and it decides how submitSelection reports the
            // item.
            submitSelection(typePattern == 1, (AppFileItem) data);
        }
    }

    /**
     * Builds a request with code 0, msg "OK" and one item keyed by its key, and queues it with
     * isAdd. It then shows the record dialog with 0 for add and 1 otherwise, whereas notifyStatus
     * gets 1 for add and 0 otherwise.
     */
    private void submitSelection(boolean isAdd, AppFileItem app) {
        DataRequest request = new DataRequest();
        Map<String, FileDialogItem> fileItems = new HashMap<>();
        FileDialogItem fileItem = new FileDialogItem();
        fileItem.setPath(app.getPath());
        fileItem.setName(app.getName());
        fileItem.setSize(app.getSize());
        fileItem.setModifiedTime(app.getModifiedTime());
        if (app.getFileType() == FileType.apk) {
            // ".apk" is appended only when missing: "Notes" becomes "Notes.apk" and "notes.apk"
            // stays as it is. The check is case-sensitive, so "a.APK" becomes "a.APK.apk".
            if (app.getFileName().endsWith(".apk")) {
                fileItem.setFileName(app.getFileName());
            } else {
                fileItem.setFileName(app.getFileName() + ".apk");
            }
            FileDialogManager.getInstance().notifyStatus(isAdd ? 1 : 0, app.getName(), app.getPath());
        } else {
            fileItem.setFileName(app.getFileName());
        }
        fileItem.setSelected(app.isSelected());
        fileItem.setFileType(app.getFileType());
        fileItems.put(fileItem.getKey(), fileItem);
        request.setCode(0);
        request.setMsg("OK");
        request.setData(fileItems);
        TransferRecordManager.getInstance().queueScan(isAdd, request);
        FileDialogManager.getInstance().showRecordDialog(isAdd ? 0 : 1);
    }

    /**
     * Any mode change hides the keyboard, once the fragment has a context and the view exists.
     */
    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        if (null != getContext() && null != searchEdit) {
            hideKeyboard(getContext(), searchEdit);
        }
    }

    /**
     * Static so the scroll listener and setMode can share it. A null context or a missing input
     * service makes it do nothing.
     */
    public static void hideKeyboard(Context context, View view) {
        if (null != context) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
