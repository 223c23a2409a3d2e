/*
 * Lists the download tasks stored in the download content provider, filtered by the source column
 * ('1' when the fragment's source type is "value.source.bbs", '0' otherwise) and ordered newest
 * first. Rows are split into unfinished and completed groups, and each non-empty group is preceded
 * by a header item that carries its size. The first load runs in onViewCreated. Later changes
 * arrive through a ContentObserver on a background HandlerThread, which rebuilds the list and
 * posts the result to the main-thread handler. The host activity uses the public methods to drive
 * selection and edit mode, and onDestroyView tears down the observer, cursor and thread.
 */
package com.galtator.pro.modules.mydownload.fragment;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galtator.ggp.R;
import com.galtator.pro.modules.download.DownloadDatabase;
import com.galtator.pro.modules.mydownload.DownloadInfo;
import com.galtator.pro.modules.mydownload.MyDownloadActivity2;
import com.galtator.utillibrary.Logger;

import java.util.ArrayList;
import java.util.List;

import unnamed.MyDownloadAdapter;
import unnamed.ModuleViewUtils;

public class DownloadTaskFragment extends Fragment {
    View emptyView;
    ListView  listView;
    MyDownloadAdapter adapter;
    Cursor cursor;
    TaskCursorObserver cursorObserver;
    DownloadDatabase downloadDb;
    Handler handler ;
    HandlerThread cursorThread;
    MyDownloadActivity2 activity;
    String sourceType;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Precondition: the fragment must be created with an arguments bundle, or getArguments()
        // returns null and this throws. A missing key leaves sourceType null, which the query in
        // onViewCreated treats as the non-bbs case.
        sourceType = getArguments().getString("key.sourcetype");
    }

    View rootView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_download_task,null);
        listView = (ListView) rootView.findViewById(R.id.lv);
        emptyView = rootView.findViewById(R.id.rl_empty);



        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity=  (MyDownloadActivity2) getActivity();
         handler = new Handler();
        // This handler is created on the main thread, so runnables posted to it from the
        // observer's background thread touch views on the main thread.
        downloadDb = new DownloadDatabase(getActivity().getContentResolver(),getActivity().getPackageName());

        if (TextUtils.equals(sourceType , "value.source.bbs")){
            cursor = getActivity().getContentResolver().query(DownloadDatabase.DownloadContract.CONTENT_URI, null, "((source = '1'))", null, "_id DESC");
        }else {
            cursor = getActivity().getContentResolver().query(DownloadDatabase.DownloadContract.CONTENT_URI, null, "((source = '0'))", null, "_id DESC");
        }
        adapter = new MyDownloadAdapter(getActivity(), new ArrayList<>());
        listView.setAdapter(adapter);

        // If the query yields no cursor, the adapter stays empty, the empty view is not toggled
        // and no observer is registered, so the list never refreshes.
        if (cursor==null)return;
        cursor.requery();
        List<DownloadInfo> finalItems = new ArrayList<>();
        List<DownloadInfo> itemsING = new ArrayList<>();
        List<DownloadInfo> itemsED = new ArrayList<>();
        // Types 1 and 2 mark the unfinished and completed section headers, while rows built from
        // the cursor are the task items.
        DownloadInfo headerItemIng = new DownloadInfo();
        headerItemIng.type = 1;
        DownloadInfo headerItemEd = new DownloadInfo();
        headerItemEd.type = 2;
        // With zero rows nothing is posted here, so the empty view and the activity's selection
        // state keep their current state until the observer fires.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                DownloadInfo item = new DownloadInfo(cursor);
                // from contentprovider


                // calc the progress
                item.process = item.totalBytes > 0 ? (int) (item.currentBytes * 100L / item.totalBytes) : 0;

                if (DownloadDatabase.DownloadContract.isCompleted(item.status)) {
                    itemsED.add(item);
                } else {
                    itemsING.add(item);
                }
            }

            // Unfinished tasks come first. With 2 running and 3 done, the list is header(count 2),
            // 2 items, header(count 3), 3 items, which is 7 entries.
            int sizeING = itemsING.size();
            if (sizeING > 0) {
                headerItemIng.count = sizeING;
                finalItems.add(headerItemIng);
                finalItems.addAll(itemsING);
            }
            int sizeED = itemsED.size();
            if (sizeED > 0) {
                headerItemEd.count = sizeED;
                finalItems.add(headerItemEd);
                finalItems.addAll(itemsED);
            }
            // Posting defers the adapter update until the current main-thread work, including
            // onViewCreated, has finished.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean isEmpty = false;
                    if (finalItems.size() <= 0) {
                        isEmpty = true;
                    }
                    adapter.setItems(finalItems);
                    activity.updateSelectionState(!isEmpty);
                    setEmptyVisible(isEmpty);

                }
            });
        }

        // The observer is bound to this thread's looper, so its onChange requeries the cursor and
        // builds the list off the main thread.
        HandlerThread ht = new HandlerThread("cursorHandler");
        cursorThread = ht;
        ht.start();
        Handler cursorHandler = new Handler(ht.getLooper());
        cursorObserver = new TaskCursorObserver(cursorHandler);
        cursor.registerContentObserver(cursorObserver);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observer is unregistered before the cursor is closed so no further change
        // notifications are delivered for it. Quitting the thread stops pending observer work, and
        // clearing the handler drops queued UI updates that would touch the destroyed views.
        if (cursor != null) {
            if (cursorObserver != null) cursor.unregisterContentObserver(cursorObserver);
            cursor.close();
        }
        if (cursorThread != null) cursorThread.quit();
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }






    public boolean hasTasks() {
        // Header items count as entries, so this is true exactly when at least one task row
        // exists.
        return adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0;
    }


    /**
     * Unlike the other delegates, this has no null check and requires onViewCreated to have
     * created the adapter.
     */
    public LongSparseArray getSelectedItems() {
        return adapter.getSelectedItems();
    }

    public void setEditMode(boolean show) {
        if (adapter == null) return;
        adapter.setSelectMode(show);
    }

    public void selectAll() {
        if (adapter == null) return;
        adapter.selectAll();
    }

    public void clearSelection() {
        if (adapter == null) return;
        adapter.clearSelection();
    }

    public void setEmptyVisible(boolean show) {
        if (show) {
            ModuleViewUtils.show(emptyView);
        } else {
            ModuleViewUtils.hide(emptyView);
        }
    }



    /**
     * Runs on the background looper it is given, repeating the grouping done in onViewCreated. Its
     * post is also made when the cursor has no rows, so an emptied list shows the empty view and
     * reports no tasks to the activity.
     */
    class TaskCursorObserver extends ContentObserver {

        public TaskCursorObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            super.onChange(selfChange);
            Logger.debug("ALL_TASK:" + cursor);

            // onDestroyView may have closed the cursor while a notification was still queued, so a
            // closed cursor is skipped.
            if (cursor == null || cursor.isClosed()) return;

            cursor.requery();
            List<DownloadInfo> finalItems = new ArrayList<>();
            List<DownloadInfo> itemsING = new ArrayList<>();
            List<DownloadInfo> itemsED = new ArrayList<>();
            DownloadInfo headerItemIng = new DownloadInfo();
            headerItemIng.type = 1;
            DownloadInfo headerItemEd = new DownloadInfo();
            headerItemEd.type = 2;
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DownloadInfo item = new DownloadInfo(cursor);

                    // calc the progress
                    item.process = item.totalBytes > 0 ? (int) (item.currentBytes * 100L / item.totalBytes) : 0;

                    if (DownloadDatabase.DownloadContract.isCompleted(item.status)) {
                        itemsED.add(item);
                    } else {
                        itemsING.add(item);
                    }
                }


                int sizeING = itemsING.size();
                if (sizeING > 0) {
                    headerItemIng.count = sizeING;
                    finalItems.add(headerItemIng);
                    finalItems.addAll(itemsING);
                }
                int sizeED = itemsED.size();
                if (sizeED > 0) {
                    headerItemEd.count = sizeED;
                    finalItems.add(headerItemEd);
                    finalItems.addAll(itemsED);
                }
            }





            // The list is fully built before posting, so the main thread only swaps in a finished
            // list and never sees one being filled.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean isEmpty = false;
                    if (finalItems.size() <= 0) {
                        isEmpty = true;
                    }
                    adapter.setItems(finalItems);
                    activity.updateSelectionState(!isEmpty);
                    setEmptyVisible(isEmpty);

                }
            });
        }
    }



}
