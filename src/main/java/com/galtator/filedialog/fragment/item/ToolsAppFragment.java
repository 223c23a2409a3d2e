/*
 * Shows tool apps in a vertical list and keeps each row's download status and progress current.
 * onCreate registers the fragment with DownloadManager under the dialog's VM id and with
 * BaseApplication's callbacks, and onDestroy removes both. Status changes reach it three ways:
 * worker-handler messages (104 updates a status, 109 starts a download), the four
 * DownloadListener2 callbacks, and onResume, which sends message 110 to the worker and reapplies
 * the cached items. setValue builds each tool's apk path and seeds status from existing download
 * tasks. Every adapter refresh is posted to the fragment's own handler.
 */
package com.galtator.filedialog.fragment.item;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtator.filedialog.FileDialogManager;
import com.galtator.filedialog.ResourceIds;
import com.galtator.filedialog.adapter.ToolAppAdapter;
import com.galtator.filedialog.listener.ValueHolder;
import com.galtator.filedialog.view.SpaceItemDecoration;
import com.galtator.utillibrary.base.BaseApplication;

import java.util.List;

import unnamed.DownloadManager;
import unnamed.ToolAppResult;

public class ToolsAppFragment extends BaseItemFragment implements ValueHolder, Handler.Callback, DownloadManager.DownloadListener2 {

    private int fileTypeArg = -1;

    private RecyclerView recyclerView;
    private ToolAppAdapter adapter;
    private TextView hintView;

    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private SwipeRefreshLayout swipeRefresh;
    /**
     * The last list passed to setValue, kept even before the view exists. onResume reapplies it,
     * and updateItems changes its entries in place.
     */
    private List<ToolAppResult> items;

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, so posted
     * refreshes run on that thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with getVmId and removed in onDestroy with the same getVmId key.
        DownloadManager.getInstance().addListener(FileDialogManager.getInstance().getVmId(), ToolsAppFragment.this);
        if (getArguments() != null) {
            fileTypeArg = getArguments().getInt("file_type",-1);
        }
        // Registers this Handler.Callback so that handleMessage receives messages from the
        // application.
        BaseApplication.getInstance().addCallback(this);
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        try {
            // Only messages addressed to the application's worker handler are handled; all others
            // return false.
            if (message.getTarget() == BaseApplication.getInstance().getWorkerHandler()) {
                switch (message.what) {
                    // message.obj must be a ToolAppResult. Its status is copied to every adapter
                    // entry with an equal apk path, and the redraw is posted to the handler.
                    case 104:
                        if (null != adapter) {
                            ToolAppResult tool = (ToolAppResult) message.obj;
                            for (ToolAppResult appInfo : adapter.getTools()) {
                                if (tool.getApkPath().equals(appInfo.getApkPath())) {
                                    appInfo.setStatus(tool.getStatus());
                                }
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != adapter){
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                        // Consumes the message even when the adapter is still null, in which case
                        // nothing is updated.
                        return true;
                    case 109:
                        // arg1 is an index into the adapter's list. An out-of-range value throws,
                        // the catch swallows it, and the method returns false.
                        int position = message.arg1;
                        if (null != adapter) {
                            // The tool is read on the current thread, but the download itself
                            // starts on the handler's thread.
                            ToolAppResult tool = adapter.getTools().get(position);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != adapter){
                                        adapter.downloadTool(tool, position);
                                    }
                                }
                            });
                        }
                        return true;
                }
            }
        } catch (Exception e) {
            // Any failure while handling is only printed, and the message is reported as not
            // handled.
            e.printStackTrace();
        }
        return false;
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(ResourceIds.LayoutIds.file_dialog_fragment_item_app, container, false);

            swipeRefresh = rootView.findViewById(ResourceIds.IdRes.item_fragment_app_list_refresh);

            hintView = rootView.findViewById(ResourceIds.IdRes.item_fragment_app_hint);
            recyclerView = rootView.findViewById(ResourceIds.IdRes.item_fragment_app_list);
            recyclerView.addItemDecoration(new SpaceItemDecoration(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, getContext().getResources().getDisplayMetrics()))
            );
            // A LinearLayoutManager defaults to a vertical list.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Change animations are off so that rows rebound with new progress redraw in place.
            // The cast relies on the default animator being a SimpleItemAnimator.
            if (recyclerView.getItemAnimator() != null) {
                ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }
            // Unlike the other item fragments, this adapter gets no selection listener.
            adapter = new ToolAppAdapter(getContext());
            recyclerView.setAdapter(adapter);
            swipeRefresh.setColorSchemeResources(ResourceIds.ColorRes.file_colorPrimary, ResourceIds.ColorRes.main_title,
                    ResourceIds.ColorRes.search_3);
            swipeRefresh.setOnRefreshListener(refreshListener);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregisters under the same VM id key used in onCreate, so that download callbacks stop
        // reaching this destroyed fragment.
        DownloadManager.getInstance().removeListener(FileDialogManager.getInstance().getVmId(), this);
        BaseApplication.getInstance().removeCallback(this);
        // A null token removes every pending runnable, so no queued adapter refresh runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Message 110 goes to the worker handler with the context and root view as a Pair, and the
        // dialog type in arg1.
        Message message = Message.obtain();
        message.what = 110;
        message.obj = Pair.create(getContext(), rootView);
        message.arg1 = FileDialogManager.getInstance().getDialogType();
        BaseApplication.getInstance().getWorkerHandler().sendMessage(message);

        // Reapplies the cached list, so data that arrived before the view existed is shown now. If
        // items is still null, the hint appears.
        setValue(items);
    }

    @Override
    public Object getValue() {
        if (null != adapter){
            return adapter.getTools();
        }
        return null;
    }

    @Override
    public void setValue(Object obj) {
        // Unchecked cast: the caller must pass a List of ToolAppResult or null.
        List<ToolAppResult> data = (List<ToolAppResult>) obj;

        if (null != data) {
            for (ToolAppResult tool : data) {
                // The path joins the compact name and the version name with no separator, e.g.
                // "abc" and "1.2" give "/sdcard/toolapps/abc1.2". The same string is the key used
                // to match download tasks, message 104 results and updateItems entries.
                String apkPath = "/sdcard/toolapps/" + tool.getCompactAppName() + tool.getAppVersionName();
                tool.setApkPath(apkPath);
                // If a download task already exists for this path, its status and progress are
                // copied, so a list set again mid-download shows the current state.
                ToolAppResult task = DownloadManager.getInstance().getTask(FileDialogManager.getInstance().getVmId(), apkPath);
                if (null != task) {
                    tool.setStatus(task.getStatus());
                    tool.setProgress(task.getProgress());
                }
            }
        }
        // Stored before the rootView check so that onResume can display it once the view exists.
        items = data;

        if (null == rootView) {
            return;
        }

        if (null != swipeRefresh && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        if (null != data && data.size() > 0) {
            if (hintView.getVisibility() != View.GONE) {
                hintView.setVisibility(View.GONE);
            }
            // The adapter receives the same list instance that items holds.
            adapter.setTools(data);
        } else {
            if (hintView.getVisibility() != View.VISIBLE) {
                hintView.setVisibility(View.VISIBLE);
            }
            adapter.clearTools();
            // The hint follows the base-class fileType: 1 selects app_hint_2, and any other value
            // selects app_hint_3.
            if (fileType == 1) {
                hintView.setText(getString(ResourceIds.StringRes.app_hint_2));
            } else {
                hintView.setText(getString(ResourceIds.StringRes.app_hint_3));
            }
        }
    }

    @Override
    public void reset() {
    }

    /**
     * All four download callbacks pass the task map to updateItems, which sorts out the row state.
     */
    @Override
    public void onProgress(ArrayMap<String, ToolAppResult> tasks, int current, int total) {
        updateItems(tasks);
    }

    @Override
    public void onPaused(ArrayMap<String, ToolAppResult> tasks, int reason) {
       updateItems(tasks);
    }

    @Override
    public void onComplete(ArrayMap<String, ToolAppResult> tasks) {
        updateItems(tasks);
    }

    @Override
    public void onError(ArrayMap<String, ToolAppResult> tasks, Throwable e) {
        updateItems(tasks);
    }

    /**
     * For each cached item whose apk path is a key in tasks, status and progress are copied from
     * the task; other items stay unchanged. When items is null, only the redraw happens.
     */
    private void updateItems(ArrayMap<String, ToolAppResult> tasks){
        if (null != items) {
            for (ToolAppResult tool : items) {
                if (tasks.containsKey(tool.getApkPath())) {
                    ToolAppResult result = tasks.get(tool.getApkPath());
                    tool.setStatus(result.getStatus());
                    tool.setProgress(result.getProgress());
                }
            }
        }
        // The redraw is posted even when no item matched, and it runs on the handler's thread
        // whatever thread delivered the callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != adapter){
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
