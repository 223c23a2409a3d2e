/*
 * Shows installed apps and APK files in two ViewPager tabs, lets the user select several entries,
 * and submits the selection as a DataRequest to TransferRecordManager. Loading runs on a private
 * HandlerThread: loadData posts a delayed worker message, handleWorkerMessage either asks
 * DataRequestManager for data or reads the APP_KEY and APK_KEY caches, and dispatchLists converts,
 * sorts and posts both lists to uiHandler, which stores them in the tab fragments through
 * ValueHolder. The selection lives in selectedItems, keyed by path and shared by both threads:
 * fillItems trims it on the worker thread, while clicks, select-all and setMode change it on the
 * main thread. With typePattern 1 the cached lists and native-library checks are used; otherwise
 * lists arrive through updateItem. onCreateView must build the tabs and worker thread before
 * onActivityCreated calls loadData.
 */
package com.galtator.filedialog.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galtator.filedialog.FileDialogManager;
import com.galtator.filedialog.R;
import com.galtator.filedialog.adapter.FragmentAdapter;
import com.galtator.filedialog.fragment.item.ItemAppFragment;
import com.galtator.filedialog.listener.ItemActionListener;
import com.galtator.filedialog.listener.ValueHolder;
import com.galtator.filedialog.view.MyViewPager;
import com.galtator.filedialog.view.SelectFileLinearLayout;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.base.BaseApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AppFileItem;
import unnamed.CacheManager;
import unnamed.VmAppLists;
import unnamed.TransferRecordManager;
import unnamed.DataRequest;
import unnamed.DataRequestManager;
import unnamed.DataResult;
import unnamed.FileDialogItem;
import unnamed.FileScanUtils;
import com.galtator.filedialog.bean.FileType;
import unnamed.Logger;
import unnamed.NameOrderComparator;
import unnamed.ToolAppResult;


public class AppFragment extends BaseFragment implements View.OnClickListener, ItemActionListener,
        ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, Handler.Callback,
        CacheManager.ChangeListener {

    private static final String logTag = AppFragment.class.getSimpleName();
    /**
     * Stays -1 until onCreate reads the arguments; it is passed to DataRequestManager.onProgress
     * and compared with itemFlag in updateItem.
     */
    private int fileType = -1;
    private String fileTypeName;

    private TabLayout tabLayout;

    /**
     * dispatchLists rewrites indexes 0 and 1 with item counts on the worker thread, and message 3
     * pushes them into the tab views on the main thread.
     */
    private String[] tabTitles;

    private List<Fragment> fragments;

    /**
     * The tab that selection, select-all, getAllItems and refreshAdapters act on; onPageSelected
     * updates it only after setMode has cleared the old tab.
     */
    private int currentTab;

    private FragmentAdapter pagerAdapter;

    private MyViewPager viewPager;

    private int tabPadding;

    private SelectFileLinearLayout selectLayout;

    private TextView allAppButton;

    /**
     * Flipped by the all-app button and recomputed by updateSelectCount, which sets it when the
     * selected count equals the list size.
     */
    private boolean allSelected = false;

    /**
     * Set on the worker thread before a load and cleared on the main thread when a list arrives,
     * or in dispatchLists on failure; onRefresh ignores pulls while it is set.
     */
    private boolean loading;
    /**
     * Holds the first tab's fragment; its value is the List<AppFileItem> of installed apps that
     * getAllItems reads back.
     */
    private ValueHolder allFragment;

    private ValueHolder apkFragment;

    private ValueHolder fileFragment;

    /**
     * Bound to workerThread's looper and created in initWorkerThread, so loadData works only after
     * onCreateView has run.
     */
    private Handler workerHandler;

    // Main thread: 1/2 deliver the app and APK lists, 3 refreshes the tab titles,
    // 4 applies select-all, 5 updates the selected count, 6 delivers the tool app list.
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages that arrive after the fragment is detached are dropped before any view or
            // holder is touched.
            if (isUnavailable()) {
                return false;
            }
            switch (msg.what) {
                case 1:
                    allFragment.setValue(msg.obj);
                    loading = false;
                    // The looper recycles msg once this callback returns, so a copy carrying the
                    // same list is relabeled 100 and sent to the application-wide worker handler.
                    Message message = Message.obtain();
                    message.copyFrom(msg);
                    message.what = 100;
                    BaseApplication.getInstance().getWorkerHandler().sendMessage(message);
                    break;
                case 2:
                    apkFragment.setValue(msg.obj);
                    loading = false;
                    break;
                case 3:
                    updateTabViews();
                    break;
                case 4: {
                    // The selection is rebuilt from scratch, so select-all replaces any earlier
                    // partial selection instead of adding to it.
                    selectedItems.clear();

                    if (msg.arg1 == 1) {

                        // This is the current tab's list; onClick posts message 4 only after
                        // checking that it is non-null and non-empty.
                        List<AppFileItem> list = getAllItems();

                        for (AppFileItem item : list) {
                            // Only selectable entries are taken, so the count shown can be lower
                            // than the list size.
                            if (item.isSelectable()) {
                                selectedItems.put(item.getPath(), item);
                            }
                        }

                        selectLayout.setSelectCount(typePattern, String.valueOf(selectedItems.size()));
                        setSelectLayoutVisible(true);
                    } else {
                        // arg1 0 means deselect-all: setMode clears the map, hides the select bar
                        // and resets the button.
                        setMode(currentTab);
                    }

                    // onClick has already flipped allSelected, so after select-all the label shows
                    // the cancel text, and after deselect it shows select-all again.
                    updateSelectAllText(!allSelected);

                    refreshAdapters();

                    break;
                }
                case 5: {
                    int count = msg.arg1;
                    updateSelectCount(count);
                    break;
                }

                case 6: {
                    // The tool-app list from message 107 is applied only in typePattern 1.
                    if (typePattern == 1) {
                        if (null != fileFragment) {
                            fileFragment.setValue(msg.obj);
                        }
                        loading = false;
                    }
                    break;
                }

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * A concurrent map, because fillItems reads and replaces it on the worker thread while clicks
     * change it on the main thread; keying by path means one entry per file.
     */
    private Map<String, AppFileItem> selectedItems = new ConcurrentHashMap<>();

    /**
     * ToolAppResult entries whose status message 107 updates before they are posted as message 6.
     */
    List<ToolAppResult> items = new ArrayList<>();

    private HandlerThread workerThread;

    private String threadName;


    /**
     * onCreate reads these arguments back; a missing type_pattern key defaults to 1, but if there
     * are no arguments at all typePattern keeps its field default of 0.
     */
    public static AppFragment newInstance(int fileType, String fileTypeName, int typePattern) {
        AppFragment fragment = new AppFragment();
        Bundle args = new Bundle();
        args.putInt("file_type", fileType);
        args.putString("file_type_name", fileTypeName);
        args.putInt("type_pattern", typePattern);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations are undone in onDestroy; the application callback delivers
        // handleMessage, and the cache listener delivers notifyChanged.
        BaseApplication.getInstance().addCallback(this);
        CacheManager.getInstance().setListener(this);
        if (getArguments() != null) {
            fileType = getArguments().getInt("file_type", -1);
            fileTypeName = getArguments().getString("file_type_name");
            typePattern = getArguments().getInt("type_pattern", 1);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // This call sits outside the null check, so it runs every time the view is requested, even
        // when rootView is reused.
        DataRequestManager.getInstance().addListener(0, this);
        // The view is inflated only once; when it already exists, the tabs, adapter and worker
        // thread are kept as they are.
        if (null == rootView) {
            rootView = inflater.inflate(
                    R.layout.file_dialog_fragment_app, container, false);

            tabLayout = rootView.findViewById(R.id.app_fragment_tab_title);

            allAppButton = rootView.findViewById(R.id.but_all_app);

            viewPager = rootView.findViewById(R.id.app_fragment_tab_title_body);

            selectLayout = rootView.findViewById(R.id.select_layout_but);

            selectLayout.setViewOnClick(this);

            // The auto-install button is kept only for typePattern 1.
            if (typePattern != 1) {
                selectLayout.hideAutoInstallButton();
            }

            // The timestamp keeps worker thread names distinct between instances.
            threadName = logTag + System.currentTimeMillis();

            allAppButton.setOnClickListener(this);

            initTabs();

            pagerAdapter = new FragmentAdapter(getChildFragmentManager(), fragments, tabTitles);

            // With only two pages, a limit of 3 keeps both tab fragments created, so a list posted
            // to the off-screen tab is not lost.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(pagerAdapter);

            // currentTab is whatever setCurrentTab set before the view was built, otherwise 0.
            viewPager.setCurrentItem(currentTab);
            viewPager.addOnPageChangeListener(this);

            tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    getContext().getResources().getDisplayMetrics());

            tabLayout.setupWithViewPager(viewPager);

            // Titles show a count of 0 until dispatchLists formats the real sizes.
            updateTabViews();

            // The worker thread is created last; loadData, run from onActivityCreated, posts to
            // it.
            initWorkerThread();
        }

        return rootView;
    }


    @Override
    public void onRefresh() {
        if (!loading) {
            loadData(false);
        }
    }

    private void initTabs() {
        if (null == fragments) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }

        tabTitles = new String[3];

        // The title resource is a format string that takes the item count, which starts as "0".
        tabTitles[0] = String.format(getString(R.string.app_title_type_1), "0");
        ItemAppFragment appsFragment = ItemAppFragment.newInstance(0, tabTitles[0]);
        // Child fragments receive typePattern, not fileType.
        appsFragment.setFileType(typePattern);
        allFragment = appsFragment;
        // Both children report item clicks and pull-to-refresh back to this fragment.
        appsFragment.setItemListener(this);
        appsFragment.setRefreshListener(this);
        fragments.add(appsFragment);

        tabTitles[1] = String.format(getString(R.string.app_title_type_2), "0");
        ItemAppFragment apksFragment = ItemAppFragment.newInstance(1, tabTitles[1]);
        apksFragment.setFileType(typePattern);
        apkFragment = apksFragment;
        apksFragment.setItemListener(this);
        apksFragment.setRefreshListener(this);
        fragments.add(apksFragment);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData(true);
    }


    /**
     * typePattern 1 posts worker message 2 to read the caches, and other patterns post 1 to
     * request fresh data. Removing any pending copy and delaying by 200 ms turns repeated calls
     * within that window into one load.
     */
    private void loadData(boolean first) {

        if (typePattern == 1) {
            Logger.log(logTag, "test:5555555555");
            workerHandler.removeMessages(2);
            workerHandler.sendEmptyMessageDelayed(2, 200L);
        } else {
            workerHandler.removeMessages(1);
            workerHandler.sendEmptyMessageDelayed(1, 200L);
        }
    }


    @Override
    public void onDestroy() {
        CacheManager.getInstance().clearListener();
        // Pending UI messages are dropped so none of them touch views after destruction.
        uiHandler.removeCallbacksAndMessages(null);
        BaseApplication.getInstance().removeCallback(this);
        // Quitting the looper discards pending worker messages.
        if (null != workerThread) workerThread.quit();
        super.onDestroy();
    }


    private void initWorkerThread() {
        // Any earlier thread is quit so that each instance has only one worker loop.
        if (null != workerThread) workerThread.quit();

        workerThread = new HandlerThread(threadName + "-1");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper(), new AppMessageCallback(this));
    }

    // Worker thread: 1 requests fresh data, 2 reads the cached app and APK lists.
    boolean handleWorkerMessage(Message msg) {
        if (isUnavailable()) {
            return false;
        }
        switch (msg.what) {
            case 1:
                // loading is cleared later, by UI message 1 or 2 or by the exception path in
                // dispatchLists.
                loading = true;
                DataRequestManager.getInstance().onProgress(fileType);
                break;
            case 2:
                loading = true;
                DataResult apkResult = CacheManager.getInstance().getCache("APK_KEY");
                DataResult appResult = CacheManager.getInstance().getCache("APP_KEY");
                onEmptyLoad();
                LogUtils.debug(logTag, "APK list may be empty");
                // dispatchLists runs here on the worker thread and only hands results to the main
                // thread through uiHandler.
                dispatchLists(appResult.getItems(), apkResult.getItems());
                break;
            default:
                break;
        }
        return false;
    }

    private void onEmptyLoad() {

    }

    /**
     * Posts installed apps as message 1, then APK files as message 2, then a delayed message 3 to
     * redraw titles. It is reached from worker message 2, notifyChanged and updateItem. For
     * example, 5 apps and 2 APKs give titles formatted with "5" and "2".
     */
    private void dispatchLists(List<FileDialogItem> listApp, List<FileDialogItem> listAPK) {
        if (isUnavailable()) {
            loading = false;
            return;
        }
        try {
                List<AppFileItem> items;
                // A new list every time, because the list posted earlier now belongs to the UI
                // thread.
                items = new ArrayList<>();
                if (null != listApp && listApp.size() > 0) {

                    fillItems(listApp, items, true, 0);

                    if (items.size() > 0) {
                        Collections.sort(items, comparator);
                    }
                }

                // Conversion can take a while, and getString throws once the fragment is detached,
                // so the check is repeated before the title is formatted.
                if (isUnavailable()) {
                    return;
                }

                tabTitles[0] = String.format(getString(R.string.app_title_type_1), String.valueOf(items.size()));

                Message message = Message.obtain();
                message.what = 1;
                message.obj = items;
                uiHandler.sendMessage(message);


                // A second new list, so the APK entries never mutate the list already sent as
                // message 1.
                items = new ArrayList<>();
                if (null != listAPK && listAPK.size() > 0) {
                    fillItems(listAPK, items, false, 1);

                    if (items.size() > 0) {
                        Collections.sort(items, comparator);
                    }
                }

                if (isUnavailable()) {
                    return;
                }

                tabTitles[1] = String.format(getString(R.string.app_title_type_2), String.valueOf(items.size()));

                Message message1 = Message.obtain();
                message1.what = 2;
                message1.obj = items;
                uiHandler.sendMessage(message1);


                // The title redraw is coalesced and queued after messages 1 and 2, so it sees both
                // updated titles.
                uiHandler.removeMessages(3);
                uiHandler.sendEmptyMessageDelayed(3, 100L);
        } catch (Exception e) {
            // Clearing loading here lets the next pull-to-refresh start another load.
            loading = false;
            e.printStackTrace();
        }
    }


    private NameOrderComparator comparator = new NameOrderComparator();

    /**
     * Appends an AppFileItem copy of each source entry to target; isApp marks the entries as
     * installed, and type is the tab index the list belongs to.
     */
    private void fillItems(List<FileDialogItem> source, List<AppFileItem> target, boolean isApp, int type) {
        // The selection is reconciled only when it is non-empty and this list belongs to the tab
        // on screen.
        boolean isSelecting = selectedItems.size() > 0 && currentTab == type;
        Map<String, AppFileItem> map = null;

        if (isSelecting) {
            map = new HashMap<>();
        }
        List<AppFileItem> items = target;

        // The storage path is fetched once and reused for every native-library check in the loop.
        String storagePath = FileDialogManager.getInstance().getStoragePath();
        AppFileItem item;
        FileDialogItem fileItem;

        for (int i = 0; i < source.size(); i++) {
            fileItem = source.get(i);
            item = new AppFileItem();
            item.setAppName(fileItem.getAppName());
            item.setItemType(1);
            item.setPackageName(fileItem.getPackageName());
            item.setPath(fileItem.getPath());
            item.setVersionName(fileItem.getVersionName());
            item.setSize(fileItem.getSize());
            item.setInstalled(isApp);
            item.setFileName(fileItem.getFileName());

            // With typePattern 1 each path is checked for native-library support; with any other
            // pattern every item counts as supported.
            if (typePattern == 1) {
                item.setSupported(FileScanUtils.isNativeLibSupported(fileItem.getPath(), storagePath, isApp));
            } else {
                item.setSupported(true);
            }

            items.add(item);

            // The map holds the new item objects, so the surviving selection refers to the fresh
            // list. For example, if 3 paths were selected and 2 reappear, selectedItems becomes
            // those 2 and message 5 carries 2.
            if (isSelecting && null != selectedItems.get(fileItem.getPath())) {
                map.put(fileItem.getPath(), item);
            }
        }

        if (isSelecting) {
            int count = selectedItems.size();
            // If no selected path survives, select mode ends. If only some survive, the selection
            // is cut down to them. Message 5 carries the reduced count.
            if (count != map.size()) {
                if (map.size() == 0) {
                    // selectedItems is left as it is here; message 5 with 0 makes
                    // updateSelectCount call setMode, which clears it.
                    uiHandler.sendMessage(Message.obtain(uiHandler, 5, 0, 0));
                } else {
                    selectedItems.clear();
                    selectedItems.putAll(map);
                    uiHandler.sendMessage(Message.obtain(uiHandler, 5, map.size(), 0));
                }
            }
        }
    }

    @Override
    public void updateItem(Object item, int itemFlag) {
        super.updateItem(item, itemFlag);

        if (isUnavailable()) {
            return;
        }

        if (typePattern == 1) {
            return;
        }

        if (null != item && itemFlag == fileType) {

            try {
                // A value of the wrong type fails this cast and is caught and logged below.
                VmAppLists appLists = (VmAppLists) item;
                dispatchLists(appLists.getAppItems(), appLists.getApkItems());
            } catch (Exception e) {
                Logger.log(logTag, "本地数据获取失败！！！");
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes effect on the initial page only if called before onCreateView, which passes it to
     * setCurrentItem.
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    @Override
    public void onClick(View v) {
        int buttonId = v.getId();
        if (buttonId == R.id.but_all_app) {
            // Select-all does nothing while the current tab's list is missing or empty.
            if (null == getAllItems() || getAllItems().size() == 0) {
                return;
            }
            // Only one select-all message is pending at a time, yet each tap flips allSelected at
            // once, so within 100 ms the last tap wins.
            uiHandler.removeMessages(4);

            Message message = Message.obtain();
            message.what = 4;
            if (allSelected) {
                allSelected = false;
                setVisibleState(true);
                message.arg1 = 0;
            } else {
                allSelected = true;
                // setVisibleState broadcasts the new flag over EventBus.
                setVisibleState(false);
                message.arg1 = 1;
            }

            uiHandler.sendMessageDelayed(message, 100L);

            Message message2 = Message.obtain();
            // A what 101 message also goes to the application-wide worker handler on every toggle.
            message2.what = 101;
            BaseApplication.getInstance().getWorkerHandler().sendMessage(message2);

        } else if (buttonId == R.id.but_select_file_start) {
            if (selectedItems.size() > 0) {
                // The start button submits the selection and then leaves select mode; it does
                // nothing when nothing is selected.
                submitSelection();
                setMode(currentTab);
            }

        } else if (buttonId == R.id.but_select_file_cancel) {
            setMode(currentTab);
        }
    }

    /**
     * Builds one FileDialogItem per selected path, forces a .apk suffix ("Foo" becomes "Foo.apk"
     * while "x.apk" is unchanged), and calls notifyStatus once per item. typePattern 1 queues the
     * scan with true and opens record dialog 0; other patterns use false and 1.
     */
    private void submitSelection() {
        // An empty selection shows a toast instead of sending a request.
        if (selectedItems.size() == 0) {
            showToast(getString(R.string.data_load_txt));
            return;
        }

        DataRequest dataRequest = new DataRequest();
        Map<String, FileDialogItem> map = new HashMap<>();
        for (Map.Entry<String, AppFileItem> item : selectedItems.entrySet()) {
            AppFileItem itemApp = item.getValue();
            FileDialogItem fileItem = new FileDialogItem();
            fileItem.setAppName(itemApp.getAppName());
            fileItem.setPackageName(itemApp.getPackageName());
            fileItem.setVersionName(itemApp.getVersionName());

            if (itemApp.getFileName().endsWith(".apk")) {
                fileItem.setFileName(itemApp.getFileName());
            } else {
                fileItem.setFileName(itemApp.getFileName() + ".apk");
            }
            fileItem.setPath(itemApp.getPath());
            fileItem.setFileType(FileType.apk);
            fileItem.setSize(itemApp.getSize());
            map.put(fileItem.getPath(), fileItem);

            FileDialogManager.getInstance().notifyStatus(typePattern, itemApp.getPackageName(), itemApp.getAppName());
        }

        dataRequest.setCode(0);
        dataRequest.setMsg("OK");
        dataRequest.setData(map);

        if (typePattern == 1) {
            TransferRecordManager.getInstance().queueScan(true, dataRequest);
        } else {
            TransferRecordManager.getInstance().queueScan(false, dataRequest);
        }
        FileDialogManager.getInstance().showRecordDialog(typePattern == 1 ? 0 : 1);
    }

    /**
     * true shows the select-all label, and false shows the cancel label.
     */
    private void updateSelectAllText(boolean toSelect) {
        if (null == allAppButton || isUnavailable()) {
            return;
        }
        if (toSelect) {
            allAppButton.setText(getString(R.string.all_select_file));
        } else {
            allAppButton.setText(getString(R.string.cancel_all_select_file));
        }
    }

    /**
     * The visibility is changed only when it differs from the wanted state.
     */
    private void setSelectLayoutVisible(boolean visible) {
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

    @Override
    public boolean isSelecting() {
        if (selectedItems.size() > 0) {
            setMode(currentTab);
            return true;
        }
        return super.isSelecting();
    }

    @Override
    public void setMode(int pattern) {
        int currentItem = viewPager.getCurrentItem();
        if (allAppButton != null) {
            if (typePattern == 1) {
                // With typePattern 1 the button is hidden only while the pager is on page index 2.
                if (currentItem == 2) {
                    allAppButton.setVisibility(View.GONE);
                } else {
                    allAppButton.setVisibility(View.VISIBLE);
                }
            } else {
                allAppButton.setVisibility(View.VISIBLE);
            }
        }

        super.setMode(pattern);
        // Adapters are redrawn only when something was actually selected.
        if (selectedItems.size() > 0) {
            selectedItems.clear();
            refreshAdapters();
        }

        setSelectLayoutVisible(false);

        allSelected = false;

        setVisibleState(true);

        updateSelectAllText(true);

    }

    /**
     * Only the current tab's holder is reset, and any tab index other than 0 resets the APK tab.
     */
    private void refreshAdapters() {

        if (null == allFragment || null == apkFragment) {
            return;
        }

        if (currentTab == 0) {
            allFragment.reset();
        } else {
            apkFragment.reset();
        }
    }

    @Override
    public boolean onItemSelect(int position, Object item) {
        if (!(item instanceof AppFileItem)) {
            return false;
        }

        AppFileItem appInfo = (AppFileItem) item;

        boolean isSelected = null != selectedItems.get(appInfo.getPath());
        if (isSelected) {
            selectedItems.remove(appInfo.getPath());
        } else {
            selectedItems.put(appInfo.getPath(), appInfo);
        }

        int count = selectedItems.size();
        uiHandler.sendMessage(Message.obtain(uiHandler, 5, count, 0));

        return !isSelected;
    }

    /**
     * A positive count shows the bar, and 0 ends select mode through setMode. Comparing with the
     * list size then sets the label: with 4 items and a count of 4, allSelected becomes true and
     * the cancel text appears.
     */
    private void updateSelectCount(int count) {
        if (count > 0) {
            setSelectLayoutVisible(true);
            selectLayout.setSelectCount(typePattern, String.valueOf(count));

            setVisibleState(false);

        } else {
            setMode(currentTab);
            setVisibleState(true);
        }

        if (getAllItems().size() == count) {
            allSelected = true;
            updateSelectAllText(false);
        } else {
            allSelected = false;
            updateSelectAllText(true);
        }
    }

    /**
     * Returns the current tab's list through an unchecked cast, or null before initTabs has
     * created both holders.
     */
    private List<AppFileItem> getAllItems() {
        if (null == allFragment || null == apkFragment) {
            return null;
        }

        if (currentTab == 0) {
            return (List<AppFileItem>) allFragment.getValue();
        } else {
            return (List<AppFileItem>) apkFragment.getValue();
        }
    }

    @Override
    public boolean onItemLongPress(int position, Object item) {
        if (!(item instanceof AppFileItem)) {
            return false;
        }

        AppFileItem appInfo = (AppFileItem) item;

        return null != selectedItems.get(appInfo.getPath());
    }

    @Override
    public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        // setMode runs before currentTab changes, so the selection of the page being left is
        // cleared and that page's holder is reset.
        setMode(currentTab);
        currentTab = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Child 1 of each tab view is taken as its TextView, given a width of 180 px and a title from
     * tabTitles. A different tab layout structure makes a cast or index fail, which is only
     * logged.
     */
    private void updateTabViews() {

        try {
            if (pagerAdapter != null) {
                int mTabCounts = pagerAdapter.getCount();
                TextView textView;
                for (int i = 0; i < mTabCounts; i++) {
                    ViewGroup vg = (ViewGroup) tabLayout.getTabAt(i).view;

                    textView = (TextView) vg.getChildAt(1);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                    params.width = 180;
                    textView.setLayoutParams(params);

                    textView.setText(tabTitles[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        try {
            if (msg.getTarget() == BaseApplication.getInstance().getWorkerHandler()) {
                switch (msg.what) {
                    case 107: {
                        ArrayMap<String, String> mapInstalled = (ArrayMap<String, String>) msg.obj;
                        for (ToolAppResult item : items) {
                            String packageName = item.getAppPackageName();
                            for (String key : mapInstalled.keySet()) {
                                if (key.contains(packageName)) {
                                    item.setStatus(7);
                                    break;
                                }
                            }
                        }

                        Message message = Message.obtain();
                        message.what = 6;
                        message.obj = items;
                        uiHandler.sendMessage(message);

                        return true;
                    }
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void notifyChanged() {
        loading = true;
        LogUtils.debug(logTag, "APK list onApkLoaded");
        DataResult apkResult = CacheManager.getInstance().getCache("APK_KEY");
        DataResult appResult = CacheManager.getInstance().getCache("APP_KEY");
        dispatchLists(appResult.getItems(), apkResult.getItems());
    }

    // Forwards worker thread messages to the fragment.
    private static class AppMessageCallback implements Handler.Callback {
        private final AppFragment fragment;

        AppMessageCallback(AppFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            return fragment.handleWorkerMessage(msg);
        }
    }
}
