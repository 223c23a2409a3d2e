/*
 * Shows a one-tab image list in a ViewPager and lets the user multi-select files and submit them.
 * loadData posts to a worker HandlerThread. The worker either reads the cached result under
 * "IMAGE_KEY" (typePattern 1) or asks DataRequestManager for progress, whose answer arrives later
 * through updateItem. Both paths end in a what=1 message on uiHandler, which hands the list to the
 * child page. Selection lives in selectedItems, keyed by file path, and is shared by the click,
 * item-select and mode callbacks; setMode(0) is the common way back to the unselected state.
 */
package com.galtator.filedialog.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galtator.filedialog.FileDialogManager;
import com.galtator.filedialog.ResourceIds;
import com.galtator.filedialog.adapter.FragmentAdapter;
import com.galtator.filedialog.fragment.item.ItemImageFragment;
import com.galtator.filedialog.listener.ValueHolder;
import com.galtator.filedialog.listener.ItemActionListener;
import com.galtator.filedialog.view.MyViewPager;
import com.galtator.filedialog.view.SelectFileLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.TransferRecordManager;
import unnamed.DataRequestManager;
import unnamed.Logger;
import unnamed.DataRequest;
import unnamed.CacheManager;
import unnamed.DataResult;
import unnamed.FileDialogItem;
import unnamed.FileLoadResult;

public class ImageFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, ItemActionListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = ImageFragment.class.getSimpleName();
    /**
     * Holds one tab label. titles[0] is rewritten with the item count, and the tab strip is
     * rebuilt through uiHandler message 3 so the new label can show.
     */
    private String[] titles;
    private List<Fragment> fragments;
    /**
     * Stays -1 when no argument is given; updateItem drops any callback whose fileType differs
     * from this value.
     */
    private int fileType = -1;
    private String fileTypeName;
    /**
     * The single ItemImageFragment page; it holds the displayed list that getItems reads and that
     * uiHandler replaces.
     */
    private ValueHolder itemListHost;
    /**
     * True while the select-all button is in its cancel state; flipped in onClick, and recomputed
     * in onItemSelect and setMode.
     */
    private boolean allSelected = false;
    private String threadTag;
    private HandlerThread workerThread;
    private Handler workerHandler;
    /**
     * Set true by the worker when a load starts and false when uiHandler message 1 arrives;
     * onRefresh ignores requests while it is true.
     */
    private boolean loading;
    /**
     * Makes the visibility-triggered load in setUserVisibleHint happen only once.
     */
    private boolean dataRequested = false;
    private FragmentAdapter pagerAdapter;
    private TabLayout tabLayout;
    private MyViewPager viewPager;
    private TextView allButton;
    private SelectFileLinearLayout selectLayout;
    /**
     * Keyed by file path, so selecting the same path twice toggles it rather than adding a
     * duplicate.
     */
    private Map<String, FileDialogItem> selectedItems = new ConcurrentHashMap<>();
    /**
     * Runs on the looper of the thread that builds the fragment. Message 1 delivers a list,
     * message 3 rebuilds the tabs, and message 4 applies select-all or deselect-all.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Returning early here drops any message that arrives after the fragment can no longer
            // touch its views.
            if (isUnavailable()) {
                return false;
            }

            switch (msg.what) {
                case 1:
                    loading = false;
                    // arg1 is 1 when the worker delivers cached data and 0 when updateItem
                    // delivers a fresh result.
                    if (msg.arg1 > 0) {
                        List<FileDialogItem> app = null;
                        // If obj is not a List, the cast throws and the catch falls back to an
                        // empty list, so the page never receives a null.
                        try {
                            if (null != msg.obj) {
                                app = (List<FileDialogItem>) msg.obj;
                            } else {
                                app = new ArrayList<>();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            app = new ArrayList<>();
                        }
                        itemListHost.setValue(app);

                        // Reads the count back through getItems after the new list is set; for
                        // example, five cached files give the label the count "5".
                        titles[0] = String.format(getString(ResourceIds.string.image_title_type_1), String.valueOf(getItems().size()));
                        // Removing the pending rebuild first collapses several deliveries within
                        // 100 ms into a single tab rebuild.
                        uiHandler.removeMessages(3);
                        uiHandler.sendEmptyMessageDelayed(3, 100);
                    } else {
                        // An active selection is cleared before the list is replaced, so stale
                        // paths do not stay selected against the new items.
                        if (selectedItems.size() > 0) {
                            setMode(0);
                        }
                        // obj is passed through unchanged here and may be null.
                        itemListHost.setValue(msg.obj);
                    }
                    break;
                case 3:
                    // Re-running the setup makes the tab strip pick up the rewritten titles[0].
                    // The resize is posted so it runs after the new tab views exist.
                    tabLayout.setupWithViewPager(viewPager);
                    tabLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            resizeTabViews(tabLayout);
                        }
                    });
                    break;
                case 4:
                    // arg1 1 selects every current item by path; any other value falls back to
                    // setMode(0).
                    selectedItems.clear();
                    if (1 == msg.arg1) {
                        for (FileDialogItem file : getItems()) {
                            selectedItems.put(file.getPath(), file);
                        }

                        selectLayout.setSelectCount(typePattern, String.valueOf(selectedItems.size()));

                        showSelectLayout(true);
                    } else {
                        setMode(0);
                    }
                    // onClick has already flipped allSelected, so after a select-all this shows
                    // the cancel text and after a deselect it shows select all.
                    updateSelectAllButton(!allSelected);
                    // Resets the page so its rows show the new selection state.
                    itemListHost.reset();
                    break;
            }
            return false;
        }
    });

    /**
     * The argument keys used here must match those read in onCreate.
     */
    public static ImageFragment newInstance(int fileType, String fileTypeName, int filePattern) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putInt("file_type", fileType);
        args.putString("file_type_name", fileTypeName);
        args.putInt("type_pattern", filePattern);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fileType = getArguments().getInt("file_type", -1);
            fileTypeName = getArguments().getString("file_type_name");
            // A missing pattern defaults to 1, which selects the cached-data path in loadData.
            typePattern = getArguments().getInt("type_pattern", 1);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The listener is added on every call, but the view setup below runs only the first time,
        // while rootView is still null.
        DataRequestManager.getInstance().addListener(1, this);
        if (null == rootView) {
            rootView = inflater.inflate(ResourceIds.layout.file_dialog_fragment_image, container, false);
            tabLayout = rootView.findViewById(ResourceIds.id.app_fragment_tab_title);
            allButton = rootView.findViewById(ResourceIds.id.but_all_app);
            viewPager = rootView.findViewById(ResourceIds.id.image_fragment_tab_title_body);
            // The timestamp gives each instance's worker thread a distinct name.
            threadTag = TAG + System.currentTimeMillis();
            selectLayout = rootView.findViewById(ResourceIds.id.select_layout_but);
            selectLayout.setViewOnClick(this);
            selectLayout.hideAutoInstallButton();
            allButton.setOnClickListener(this);

            initFragments();

            pagerAdapter = new FragmentAdapter(getChildFragmentManager(), fragments, titles);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(this);

            tabLayout.setupWithViewPager(viewPager);
            tabLayout.post(new ImageFragmentRunner(this));

            // The worker is created last; loadData needs workerHandler, and the load in
            // setUserVisibleHint only runs once rootView exists.
            initWorkerThread();
        }
        return rootView;
    }

    /**
     * Package-private hook that applies resizeTabViews to the current tabLayout.
     */
    final void resizeTabsLater() {
        resizeTabViews(tabLayout);
    }

    @Override
    public void onRefresh() {
        // Pulls to refresh during a load are ignored rather than queued.
        if (!loading) {
            loadData();
        }
    }

    private void initFragments() {
        if (null == fragments) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        // Exactly one page exists; its label starts at a count of "0" until data arrives.
        titles = new String[1];
        titles[0] = String.format(getString(ResourceIds.string.image_title_type_1), "0");
        ItemImageFragment fragment = ItemImageFragment.newInstance(0, titles[0]);
        fragment.setFileType(typePattern);
        // The created page doubles as the list holder, item listener target and refresh source for
        // this fragment.
        itemListHost = fragment;
        fragment.setItemListener(this);
        fragment.setRefreshListener(this);
        fragments.add(fragment);
    }

    /**
     * Walks the tab strip recursively: each nested ViewGroup gets WRAP_CONTENT width, and each
     * TextView gets 13sp text with a normal typeface.
     */
    private void resizeTabViews(ViewGroup tabLayout) {
        if (null == tabLayout) {
            return;
        }
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View view = tabLayout.getChildAt(i);
            if (view instanceof ViewGroup) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(layoutParams);
                // 递归
                resizeTabViews((ViewGroup) view);
            }

            if (view instanceof TextView) {
                TextView tabTextView = (TextView) view;
                tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tabTextView.setTypeface(null, Typeface.NORMAL);
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view is created starts no load; the first visible hint
        // afterward does.
        if (isVisibleToUser && !dataRequested && null != rootView) {
            dataRequested = true;
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        // quit() discards any worker messages still queued, so pending loads or dialogs do not run
        // after destruction.
        if (null != workerThread) {
            workerThread.quit();
        }
        super.onDestroy();
    }

    /**
     * Initial worker thread for file operation
     */
    private void initWorkerThread() {
        // An alive thread is reused, so repeated calls do not start extra threads.
        if (null != workerThread && workerThread.isAlive()) return;
        workerThread = new HandlerThread(threadTag + "-1");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper(), new ImageMessageCallback(this));
    }

    /**
     * Handles worker messages, where what 1 and 2 come from loadData and 3 from submitSelection.
     * Returning false lets the handler go on with its own handling.
     */
    boolean handleWorkerMessage(Message msg) {
        switch (msg.what) {
            case 1:
                loading = true;
                // The result for this fileType comes back later through updateItem.
                DataRequestManager.getInstance().onProgress(fileType);
                break;
            case 2:
                loading = true;
                DataResult result = CacheManager.getInstance().getCache("IMAGE_KEY");
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = 1;
                // arg1 = 1 sends uiHandler down the branch that replaces the list and recounts the
                // title from it.
                message.obj = result.getData();
                uiHandler.sendMessage(message);
                break;
            case 3:
                if (isUnavailable()) return false;
                int type = 1;
                // Maps the pattern to a dialog type: pattern 1 gives type 0, and any other pattern
                // gives type 1.
                if (typePattern == 1) {
                    type = 0;
                }
                FileDialogManager.getInstance().showRecordDialog(type);
                break;
        }
        return false;
    }

    /**
     * true shows the select-all text and false shows the cancel text.
     */
    private void updateSelectAllButton(boolean isSelect) {
        if (null == allButton || isUnavailable()) return;
        if (isSelect) {
            allButton.setText(getString(ResourceIds.string.all_select_file));
        } else {
            allButton.setText(getString(ResourceIds.string.cancel_all_select_file));
        }
    }

    /**
     * Visibility is only written when it actually changes.
     */
    private void showSelectLayout(boolean b) {
        if (null == selectLayout) return;
        if (b) {
            if (selectLayout.getVisibility() != View.VISIBLE) {
                selectLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (selectLayout.getVisibility() != View.GONE) {
                selectLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each call cancels any pending request of the same kind and posts a new one after 100 ms, so
     * quick repeated calls cause one load.
     */
    private void loadData() {
        if (typePattern == 1) {
            Message message = Message.obtain();
            message.what = 2;
            message.arg1 = 1;
            workerHandler.removeMessages(2);
            workerHandler.sendMessageDelayed(message, 100);
        } else {
            workerHandler.removeMessages(1);
            workerHandler.sendEmptyMessageDelayed(1, 100);
        }
    }

    @Override
    public boolean isSelecting() {
        // When a selection exists, it is cleared and true is returned; otherwise the base class
        // decides.
        if (selectedItems.size() > 0) {
            setMode(0);
            return true;
        }
        return super.isSelecting();
    }

    @Override
    public void updateItem(final Object result, int fileType) {
        super.updateItem(result, fileType);
        if (isUnavailable()) return;
        // Only the non-cached pattern takes live results, and only for this fragment's fileType.
        if (typePattern == 1) return;
        if (fileType != this.fileType) return;
        if (null != result) {
            try {
                FileLoadResult app = (FileLoadResult) result;
                // A newer result replaces any delivery that has not run yet.
                uiHandler.removeMessages(1);
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = 0;
                message.obj = app.getFiles();
                uiHandler.sendMessage(message);

                // Here the label uses the result's own count, and a null file list counts as "0".
                // The tab rebuild is scheduled after 50 ms.
                if (null != app.getFiles()) {
                    titles[0] = String.format(getString(ResourceIds.string.image_title_type_1), String.valueOf(app.getFiles().size()));
                } else {
                    titles[0] = String.format(getString(ResourceIds.string.image_title_type_1), "0");
                }

                uiHandler.removeMessages(3);
                uiHandler.sendEmptyMessageDelayed(3, 50);
            } catch (Exception e) {
                Logger.error(TAG, "本地数据获取失败！！！");
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.id.but_all_app) {

            // Select-all does nothing when there is no list or the list is empty.
            if (null == getItems() || getItems().size() == 0)
                return;
            uiHandler.removeMessages(4);
            Message message = Message.obtain();
            message.what = 4;
            // Toggles the state now but applies it 200 ms later through message 4. Pull to refresh
            // is disabled while everything is selected.
            if (allSelected) {
                allSelected = false;
                setRefreshEnabled(true);
                message.arg1 = 0;
            } else {
                allSelected = true;
                setRefreshEnabled(false);
                message.arg1 = 1;
            }
            uiHandler.sendMessageDelayed(message, 200);
        } else if (id == ResourceIds.id.but_select_file_start) {
            // Submitting with nothing selected is ignored here; otherwise the selection is
            // submitted and then cleared.
            if (selectedItems.size() > 0) {
                submitSelection();
                setMode(0);
            }

        } else if (id == ResourceIds.id.but_select_file_cancel) {
            setMode(0);
        }
    }

    /**
     * If nothing is selected, a toast is shown instead of a submission.
     */
    private void submitSelection() {
        if (selectedItems.size() == 0) {
            showToast(getString(ResourceIds.string.data_load_txt));
            return;
        }
        DataRequest result = new DataRequest();
        result.setCode(0);
        result.setMsg("OK");
        long timestamp = System.currentTimeMillis();
        // The new map, filled with copy() of each item, keeps the submitted data apart from
        // selectedItems, which setMode(0) clears right after this returns.
        Map<String, FileDialogItem> selected = new HashMap<>();
        for (Map.Entry<String, FileDialogItem> entry : selectedItems.entrySet()) {
            FileDialogItem item2 = entry.getValue().copy();
            selected.put(entry.getKey(), item2);
        }
        result.setDBdate(timestamp);
        result.setData(selected);

        // The boolean passed is true only for the cached pattern 1.
        TransferRecordManager.getInstance().queueScan(typePattern == 1, result);

        // The worker opens the record dialog 10 ms later.
        workerHandler.sendEmptyMessageDelayed(3, 10);
    }

    /**
     * These page callbacks are empty; there is only one page.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        if (selectedItems.size() > 0) {
            selectedItems.clear();
            itemListHost.reset();
        }
        showSelectLayout(false);
        allSelected = false;
        setRefreshEnabled(true);
        updateSelectAllButton(true);
    }

    @Override
    public boolean onItemSelect(int current, Object item) {
        boolean remove;
        FileDialogItem file = (FileDialogItem) item;
        FileDialogItem app = selectedItems.get(file.getPath());
        if (null != app) {
            remove = true;
        } else {
            remove = false;
        }
        if (remove) {
            selectedItems.remove(file.getPath());
        } else {
            selectedItems.put(file.getPath(), file);
        }
        int size = selectedItems.size();
        if (size > 0) {
            showSelectLayout(true);
            selectLayout.setSelectCount(typePattern, String.valueOf(size));
            setRefreshEnabled(false);
        } else {
            // Removing the last item returns to the normal state.
            setMode(0);
            setRefreshEnabled(true);
        }

        if (getItems().size() == selectedItems.size()) {
            allSelected = true;
            updateSelectAllButton(false);
        } else {
            allSelected = false;
            updateSelectAllButton(true);
        }

        return !remove;
    }

    /**
     * Returns null when there is no host; otherwise it is an unchecked cast of whatever list the
     * page holds.
     */
    private List<FileDialogItem> getItems() {
        if (null == itemListHost) return null;
        return (List<FileDialogItem>) itemListHost.getValue();
    }

    @Override
    public boolean onItemLongPress(int current, Object item) {
        FileDialogItem file = (FileDialogItem) item;
        FileDialogItem app = selectedItems.get(file.getPath());
        return null != app;
    }


    private void setRefreshEnabled(boolean enabled) {
        // The refresh toggle only applies when the host is an ItemImageFragment.
        if (itemListHost instanceof ItemImageFragment) {
            ((ItemImageFragment) itemListHost).setRefreshEnabled(enabled);
        }
    }
}
