/*
 * Shows music and video lists as two tabbed, swipeable pages and lets the user pick files from
 * them and queue those files as one transfer job. Every load, tab rebuild and select-all step runs
 * as a numbered message on one Handler, and each step is deduplicated with removeMessages before
 * it is sent. When typePattern is 1, data comes from CacheManager through message 2. Otherwise
 * message 1 asks DataRequestManager for progress, and results pushed back through updateItem
 * arrive as message 3. The path-keyed selectedFiles map is shared by item toggles, select-all and
 * submit, and setMode clears it.
 */
package com.galtator.filedialog.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galtator.filedialog.FileDialogManager;
import com.galtator.filedialog.ResourceIds;
import com.galtator.filedialog.adapter.FragmentAdapter;
import com.galtator.filedialog.fragment.item.ItemMediaFragment;
import com.galtator.filedialog.listener.ItemActionListener;
import com.galtator.filedialog.listener.ValueHolder;
import com.galtator.filedialog.view.MyViewPager;
import com.galtator.filedialog.view.SelectFileLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.CacheManager;
import unnamed.TransferRecordManager;
import unnamed.DataRequest;
import unnamed.DataRequestManager;
import unnamed.DataResult;
import unnamed.FileDialogItem;
import com.galtator.filedialog.bean.FileType;
import unnamed.MusicVideoFiles;

public class MediaFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, ItemActionListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = MediaFragment.class.getSimpleName();
    /**
     * Read from the "file_type" argument and passed to DataRequestManager.onProgress; stays -1
     * when the argument is absent.
     */
    private int fileType = -1;
    /**
     * Flipped at once by the select-all button, reset by setMode and recomputed in onItemSelect by
     * comparing the selection size with the current page size.
     */
    private boolean allSelected = false;

    /**
     * Dispatches on msg.what: 1 asks for progress, 2 loads both lists from cache, 3 applies pushed
     * lists, 4 rebuilds the tabs, 5 applies select-all or clear-all, and 6 opens the record
     * dialog; every path returns false.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages are often delayed by 100–200 ms, so the fragment may be gone by the time
            // one runs.
            if (isUnavailable()) {
                return false;
            }
            switch (msg.what) {
                case 1:
                    // While loading is true, onRefresh ignores pull-to-refresh; in case 1 it stays
                    // true until a case 3 result clears it.
                    loading = true;
                    DataRequestManager.getInstance().onProgress(fileType);
                    break;
                case 2:
                    loading = true;
                    DataResult musicResult = CacheManager.getInstance().getCache("MP3_KEY");
                    DataResult videoResult = CacheManager.getInstance().getCache("MP4_KEY");
                    musicFragment.setValue(musicResult.getData());
                    videoFragment.setValue(videoResult.getData());
                    loading = false;
                    int music_count = null != musicResult.getData() ? musicResult.getData().size() : 0;
                    int video_count = null != videoResult.getData() ? videoResult.getData().size() : 0;
                    // Checked again before getString, which needs the fragment to still be
                    // attached.
                    if (isUnavailable()) {
                        return false;
                    }
                    // A count of 12 music items puts "12" into the tab title format; message 4
                    // then re-runs setupWithViewPager so the tabs show the new titles.
                    titles[0] = String.format(getString(ResourceIds.StringRes.media_title_type_1), String.valueOf(music_count));
                    titles[1] = String.format(getString(ResourceIds.StringRes.media_title_type_2), String.valueOf(video_count));
                    // Removing any pending rebuild first means several quick data updates cause
                    // only one tab rebuild, 100 ms after the last.
                    handler.removeMessages(4);
                    handler.sendEmptyMessageDelayed(4, 100);
                    //底部按钮显示与隐藏
                    if (selectedFiles.size() > 0) {
                        setMode(pageIndex);
                    }
                    break;
                case 3:
                    // Only messages carrying a MusicVideoFiles reach here; the music list feeds the
                    // music page and the video list the video page.
                    if (null != msg.obj) {
                        MusicVideoFiles data = (MusicVideoFiles) msg.obj;
                        musicFragment.setValue(data.getMusic());
                        videoFragment.setValue(data.getVideos());
                        loading = false;
                        music_count = null != data.getMusic() ? data.getMusic().size() : 0;
                        video_count = null != data.getVideos() ? data.getVideos().size() : 0;
                        titles[0] = String.format(getString(ResourceIds.StringRes.media_title_type_1), String.valueOf(music_count));
                        titles[1] = String.format(getString(ResourceIds.StringRes.media_title_type_2), String.valueOf(video_count));
                        handler.removeMessages(4);
                        handler.sendEmptyMessageDelayed(4, 100);
                        //底部按钮显示与隐藏
                        if (selectedFiles.size() > 0) {
                            setMode(pageIndex);
                        }
                    }
                    break;
                case 4:
                    // The post defers restyling until the recreated tab views exist and have been
                    // laid out.
                    tabLayout.setupWithViewPager(viewPager);
                    tabLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            adjustTabViews(tabLayout);
                        }
                    });
                    break;
                case 5:
                    // Cleared first so select-all holds exactly the current page's items; arg1 1
                    // then adds each item by path, so items sharing a path count once.
                    selectedFiles.clear();
                    if (msg.arg1 == 1) {
                        List<FileDialogItem> files = getFiles();
                        for (FileDialogItem item : files) {
                            selectedFiles.put(item.getPath(), item);
                        }
                        selectLayout.setSelectCount(typePattern, String.valueOf(selectedFiles.size()));
                        setSelectBarVisible(true);
                    }else{
                        setMode(pageIndex);
                    }
                    // allSelected was already flipped in onClick, so after selecting all this
                    // shows the cancel label, and after clearing it shows the select-all label.
                    updateSelectAllText(!allSelected);
                    notifyCurrentAdapter();
                    break;
                case 6:
                    // The dialog index is 0 when typePattern is 1 and 1 otherwise.
                    FileDialogManager.getInstance().showRecordDialog(typePattern == 1 ? 0 : 1);
                    break;
            }
            return false;
        }
    });
    /**
     * Holds the two pages in tab order, music at 0 and video at 1, matching pageIndex.
     */
    private List<Fragment> fragments;
    private MyViewPager viewPager;
    private TabLayout tabLayout;
    private String[] titles;
    private FragmentAdapter adapter;
    /**
     * The same objects as the pages in fragments, held through ValueHolder to set and read each
     * page's file list.
     */
    private ValueHolder musicFragment;
    private ValueHolder videoFragment;
    private boolean loading;
    private String uniqueTag;
    /**
     * 16dp converted to pixels, for example 48 px at a display density of 3.0; used as the
     * horizontal padding of each tab.
     */
    private int tabPadding;
    private String fileTypeName;
    private SelectFileLinearLayout selectLayout;
    /**
     * Makes the first visibility trigger the only automatic load; later loads come from onRefresh.
     */
    private boolean dataRequested = false;
    /**
     * Keyed by file path, so toggling the same path twice removes it.
     */
    private Map<String, FileDialogItem> selectedFiles = new ConcurrentHashMap<>();
    /**
     * Index of the page on screen, 0 for music and 1 for video; getFiles and notifyCurrentAdapter
     * act only on this page.
     */
    private int pageIndex;
    private TextView selectAllButton;

    /**
     * The bundle keys written here are the ones onCreate reads back.
     */
    public static MediaFragment newInstance(int fileType, String fileTypeName, int typePattern) {
        MediaFragment fragment = new MediaFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("file_type", fileType);
        bundle.putString("file_type_name", fileTypeName);
        bundle.putInt("type_pattern", typePattern);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fileType = getArguments().getInt("file_type", -1);
            fileTypeName = getArguments().getString("file_type_name");
            // Defaults to 1 when the argument is missing; 1 selects the cache path in requestData
            // and makes updateItem ignore pushed results.
            typePattern = getArguments().getInt("type_pattern", 1);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //注册刷新
        DataRequestManager.getInstance().addListener(2, this);
        // rootView is kept across view recreation, so the views, pages and adapter are built only
        // once.
        if (null == rootView) {
            rootView = inflater.inflate(ResourceIds.LayoutIds.file_dialog_fragment_media, container, false);
            tabLayout = (TabLayout) rootView.findViewById(ResourceIds.IdRes.app_fragment_tab_title);
            selectAllButton = rootView.findViewById(ResourceIds.IdRes.but_all_app);
            viewPager = (MyViewPager) rootView.findViewById(ResourceIds.IdRes.app_fragment_tab_title_body);
            uniqueTag = TAG + System.currentTimeMillis();
            selectLayout = (SelectFileLinearLayout) rootView.findViewById(ResourceIds.IdRes.select_layout_but);
            selectLayout.setViewOnClick(this);
            selectLayout.hideAutoInstallButton();
            selectAllButton.setOnClickListener(this);
            initFragments();
            adapter = new FragmentAdapter(getChildFragmentManager(), fragments, titles);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(this);
            tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    adjustTabViews(tabLayout);
                }
            });
        }
        return rootView;
    }


    /**
     * Rebuilds both pages with a count of 0 in their titles and registers this fragment as each
     * page's item and refresh listener; a reused fragments list is cleared first so it holds
     * exactly two pages.
     */
    private void initFragments() {
        if (null == fragments) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        titles = new String[2];
        titles[0] = String.format(getString(ResourceIds.StringRes.media_title_type_1), "0");
        ItemMediaFragment itemMusicFragment = ItemMediaFragment.newInstance(0, titles[0]);
        itemMusicFragment.setFileType(typePattern);
        musicFragment = itemMusicFragment;
        itemMusicFragment.setItemListener(this);
        itemMusicFragment.setRefreshListener(this);
        fragments.add(itemMusicFragment);

        titles[1] = String.format(getString(ResourceIds.StringRes.media_title_type_2), "0");
        ItemMediaFragment itemVideoFragment = ItemMediaFragment.newInstance(1, titles[1]);
        itemVideoFragment.setFileType(typePattern);
        videoFragment = itemVideoFragment;
        itemVideoFragment.setItemListener(this);
        itemVideoFragment.setRefreshListener(this);
        fragments.add(itemVideoFragment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Walks the tab view tree recursively: each nested ViewGroup is set to wrap its content and
     * loses any left padding, then each TextView gets 13sp normal text and its parent gets
     * tabPadding on both sides. A TextView's parent is visited as a ViewGroup before the TextView
     * itself, so the zeroed padding is restored afterwards.
     */
    private void adjustTabViews(ViewGroup rootNode) {
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            View view = rootNode.getChildAt(i);
            if (view instanceof ViewGroup) {
                ViewGroup subNode = (ViewGroup) view;
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) subNode.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                subNode.setLayoutParams(layoutParams);
                if (subNode.getPaddingLeft() > 0) {
                    subNode.setPadding(0, 0, 0, 0);
                }
                adjustTabViews(subNode);
            }
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView.setTypeface(null, Typeface.NORMAL);
                LinearLayout linearLayout = (LinearLayout) textView.getParent();
                // Skips setPadding when the padding already matches, as it does on repeat passes.
                if (linearLayout.getPaddingLeft() != tabPadding) {
                    linearLayout.setPadding(tabPadding, 0, tabPadding, 0);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && dataRequested == false) {
            // 这里加载数据
            dataRequested = true;
            requestData();
        }
    }

    @Override
    public void onRefresh() {
        if (!loading) {
            requestData();
        }
    }

    /**
     * Removing the pending message before re-sending it with a 200 ms delay means calls within 200
     * ms of each other end in a single load.
     */
    private void requestData() {
        if (typePattern == 1) {
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 200);
        } else {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 200);
        }
    }

    @Override
    public boolean isSelecting() {
        if (selectedFiles.size() > 0) {
            setMode(pageIndex);
            return true;
        }
        return super.isSelecting();
    }

    @Override
    public void updateItem(Object o, int requestType) {
        super.updateItem(o, requestType);
        if (isUnavailable()) {
            return;
        }
        if (typePattern == 1 ) {
            return;
        }
        if (o instanceof MusicVideoFiles) {
            //更新数据
            try {
                handler.removeMessages(3);
                Message eqM = new Message();
                eqM.what = 3;
                eqM.obj = o;
                handler.sendMessage(eqM);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.IdRes.but_all_app) {
            // Select-all does nothing when the current page has no files.
            if (null==getFiles() || getFiles().size() ==0){
                return;
            }
            handler.removeMessages(5);
            Message message = Message.obtain();
            message.what = 5;
            if (allSelected) {
                allSelected = false;
                setVisibleState(true);
                message.arg1 = 0;
            } else {
                allSelected = true;
                // The flag and visible state change at once, while filling or clearing the map is
                // deferred 200 ms to message 5; repeated taps replace the pending message.
                setVisibleState(false);
                message.arg1 = 1;
            }
            handler.sendMessageDelayed(message, 200);
        } else if (id == ResourceIds.IdRes.but_select_file_start) {// 开始传输
            if (selectedFiles.size() > 0) {
                // setMode runs after submitting, so the selection is cleared once it has been
                // handed off.
                submitSelection();
                setMode(pageIndex);
            }
        } else if (id == ResourceIds.IdRes.but_select_file_cancel) {// 结束选择
            setMode(pageIndex);
        }
    }

    private void submitSelection() {
        if (selectedFiles.size() == 0) {
            showToast(getString(ResourceIds.StringRes.data_load_txt));
            return;
        }
        // The current time in milliseconds tags the job through setDBdate.
        long taskId = System.currentTimeMillis();
        Map<String, FileDialogItem> files = new HashMap<>();
        for (Map.Entry<String, FileDialogItem> entry : selectedFiles.entrySet()) {
            FileDialogItem fileItem = entry.getValue();
            fileItem = fileItem.copy();
            String path = fileItem.getPath();
            if(!TextUtils.isEmpty(path)){
                // The type is chosen by whether "mp4" appears anywhere in the path:
                // "/sdcard/a.mp4" becomes video and "/sdcard/song.mp3" becomes music. An empty
                // path keeps the type of the copy.
                fileItem.setFileType(path.contains("mp4") ? FileType.video : FileType.music);
            }
            files.put(path, fileItem);
        }
        if (files.size() > 0) {
            DataRequest dataRequest = new DataRequest();
            dataRequest.setCode(0);
            dataRequest.setMsg("OK");
            dataRequest.setDBdate(taskId);
            dataRequest.setData(files);
            // typePattern == 1 is passed as the first argument, and the job is queued with a 10 ms
            // delay.
            TransferRecordManager.getInstance().queueScanDelayed(typePattern == 1, dataRequest, 10L);
        }
        // The record dialog opens 50 ms later through message 6.
        handler.sendEmptyMessageDelayed(6, 50);
    }

    /**
     * true shows the select-all label and false the cancel-all label; nothing happens without the
     * button or when the fragment is unavailable.
     */
    private void updateSelectAllText(boolean vis) {
        if (null == selectAllButton) {
            return;
        }
        if (isUnavailable()) {
            return;
        }
        if (vis) {
            selectAllButton.setText(getString(ResourceIds.StringRes.all_select_file));
        } else {
            selectAllButton.setText(getString(ResourceIds.StringRes.cancel_all_select_file));
        }
    }

    /**
     * Visibility changes only when it differs from the requested state.
     */
    private void setSelectBarVisible(boolean b) {
        if (null == selectLayout) {
            return;
        }
        if (b) {// 需要 现实
            if (selectLayout.getVisibility() != View.VISIBLE) {
                selectLayout.setVisibility(View.VISIBLE);
            }
        } else {// 需要 隐藏
            if (selectLayout.getVisibility() != View.GONE) {
                selectLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setMode(int pageIndex){
        super.setMode(pageIndex);
        if (selectedFiles.size() > 0) {
            selectedFiles.clear();
            notifyCurrentAdapter();
        }
        setSelectBarVisible(false);
        allSelected = false;
        setVisibleState(true);
        updateSelectAllText(true);
    }
    /**
     * Resets only the page at pageIndex, so callers must update pageIndex in the right order.
     */
    private void notifyCurrentAdapter() {
        if (null==musicFragment || null==videoFragment){
            return;
        }
        if(pageIndex==0){
            musicFragment.reset();
        }else{
            videoFragment.reset();
        }
    }

    @Override
    public boolean onItemSelect(int position, Object o) {
        if (!(o instanceof FileDialogItem)) {
            return false;
        }
        FileDialogItem fileItem = (FileDialogItem) o;
        boolean inSelect = null != selectedFiles.get(fileItem.getPath());
        if (inSelect) {//已经选择了
            selectedFiles.remove(fileItem.getPath());
        } else {
            selectedFiles.put(fileItem.getPath(), fileItem);
        }
        if (selectedFiles.size() > 0) {
            setSelectBarVisible(true);
            selectLayout.setSelectCount(typePattern, String.valueOf(selectedFiles.size()));
            setVisibleState(false);
        } else {
            // Deselecting the last item goes through setMode, which hides the bar and restores the
            // select-all label.
            setMode(pageIndex);
            setVisibleState(true);
        }
        if (getFiles().size() == selectedFiles.size()) {
            allSelected = true;
            updateSelectAllText(false);
        } else {
            allSelected = false;
            updateSelectAllText(true);
        }
        return !inSelect;
    }

    /**
     * Returns the current page's list from its ValueHolder, or null when that holder has not been
     * created.
     */
    private List<FileDialogItem> getFiles() {
        if(pageIndex==0){
            if (null==musicFragment){
                return null;
            }
            return (List<FileDialogItem>)musicFragment.getValue();
        }
        if (null==videoFragment){
            return null;
        }
        return (List<FileDialogItem>)videoFragment.getValue();
    }

    @Override
    public boolean onItemLongPress(int position, Object o) {
        if (!(o instanceof FileDialogItem)) {
            return false;
        }
        FileDialogItem fileItem = (FileDialogItem) o;
        boolean inSelect = null != selectedFiles.get(fileItem.getPath());
        return inSelect;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // setMode runs while pageIndex still names the page being left, so that page's adapter is
        // reset before the index moves.
        setMode(pageIndex);
        pageIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
