/*
 * Shows one file type's transfer records in a grouped list and lets the user select, remove and
 * open them. The type comes in through newInstance arguments and is read in onCreate. onCreateView
 * then registers with TransferRecordManager and queries it, and the records come back through
 * onPrimary. Status changes arrive as TaskMapEvent posts over EventBus. The single handler turns
 * all of this into list refreshes, coalescing bursts. Selection lives in three concurrent maps
 * (per file, per group, per-group counts), which setMode clears and the delete dialog consumes
 * through exportSelected.
 */
package com.galtator.filedialog.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.galtator.filedialog.R;
import com.galtator.filedialog.StoragePaths;
import com.galtator.filedialog.adapter.MyExportAdapter;
import com.galtator.filedialog.listener.ItemStateListener;
import com.galtator.filedialog.listener.RecordListener;
import com.galtator.filedialog.view.DeleteRecordDialog;
import com.galtator.filedialog.view.SpaceItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.TransferRecordManager;
import unnamed.RecordTransferTask;
import com.galtator.filedialog.util.FileUtils;
import unnamed.FileEvent;
import unnamed.FileItem;
import unnamed.FileScanUtils;
import com.galtator.filedialog.bean.FileType;
import unnamed.Logger;
import unnamed.TaskMapEvent;

public class MyExportFragment extends BaseFragment
        implements RecordListener, TransferRecordManager.ExportListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

   private final static String TAG = MyExportFragment.class.getSimpleName();

   /**
    * The type is stored under "file_type", which onCreate reads back. A type of 0 later picks
    * adapter mode 1 and callback slot 1; any other value picks mode 2 and slot 0.
    */
   public static MyExportFragment newInstance(int fileType) {
      MyExportFragment myExportFragment = new MyExportFragment();
      Bundle bundle = new Bundle();
      bundle.putInt("file_type", fileType);
      myExportFragment.setArguments(bundle);
      return myExportFragment;
   }

   private RecyclerView recyclerView;
   private MyExportAdapter adapter;
   private TextView errorText;
   /**
    * Stays -1 when the fragment has no arguments, so it then takes the non-zero branches
    * everywhere.
    */
   private int fileType = -1;
   private ItemStateListener listener;
   private DeleteRecordDialog dialog;
   // 1 and 3 refresh the list, 2 toggles the empty hint (arg1 == 1 means there are records)
   private Handler handler = new Handler(new Handler.Callback() {
      @Override
      public boolean handleMessage(@NonNull Message message) {
         // Returning false does not change the effect of these cases; each one only touches views
         // or the adapter on the handler's thread.
         switch (message.what) {
            case 1:
               if (null != adapter) {
                  adapter.refreshUnlessEditing();
               }
               break;
            case 2:
               // onPrimary sets arg1 to 1 for a non-empty result, while exportSelected sends
               // message 2 with arg1 left at 0, so an emptied list shows the hint.
               if (message.arg1 == 1) {
                  if (errorText.getVisibility() != View.GONE) {
                     errorText.setVisibility(View.GONE);
                  }
               } else {
                  if (errorText.getVisibility() != View.VISIBLE) {
                     errorText.setVisibility(View.VISIBLE);
                  }
                  if (null != listener) {
                     // Reported to the listener each time the list turns out empty.
                     listener.onProgress(266);
                  }
                  errorText.setText(R.string.record_hint_2);
               }
               break;
            case 3:
               if (null != adapter) {
                  adapter.refresh();
               }
               break;
         }
         return false;
      }
   });
   /**
    * Mirrors the dialog's checkbox through onCheckedChanged and starts true; exportSelected uses
    * it to decide whether the background thread runs.
    */
   private boolean selectAll = true;
   /**
    * Keyed by file id, for all files currently selected.
    */
   private Map<Long, FileItem> selectedFiles = new ConcurrentHashMap<>();
   /**
    * Keyed by a group key (getDbDate), holding the adapter's list for that group. A group is meant
    * to be present only while all its items are selected.
    */
   private Map<Long, List<FileItem>> selectedGroups = new ConcurrentHashMap<>();
   /**
    * Number of selected files per group key, compared with adapter.getGroupCount to detect a fully
    * selected group.
    */
   private Map<Long, Integer> groupCounts = new ConcurrentHashMap<>();

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (null != getArguments()) {
         fileType = getArguments().getInt("file_type", -1);
      }
   }

   public void setListener(ItemStateListener listener) {
      this.listener = listener;
   }

   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // rootView survives view recreation, so the setup, callback registration and first query run
      // once per fragment instance and are not repeated.
      if (null == rootView) {
         rootView = inflater.inflate(R.layout.file_dialog_fragment_my_export, container, false);
         errorText = rootView.findViewById(R.id.record_export_error);
         recyclerView = rootView.findViewById(R.id.record_export_recycler);
         recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
         // Converts 60 dp to pixels, for example 120 px at a display density of 2.0.
         recyclerView.addItemDecoration(new SpaceItemDecoration((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getContext().getResources().getDisplayMetrics())));
         adapter = new MyExportAdapter(getContext());
         adapter.setListener(this);
         adapter.setMode(fileType == 0 ? 1 : 2);
         recyclerView.setAdapter(adapter);
         TransferRecordManager.getInstance().registerCallback(fileType == 0 ? 1 : 0, this);
         TransferRecordManager.getInstance().queryAll(fileType == 0);
      }
      return rootView;
   }

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // The check avoids registering twice if the activity is recreated while this fragment
      // instance is kept.
      if (!EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().register(this);
      }
   }

   /**
    * MAIN mode delivers the event on the main thread, matching the method name; the refresh is
    * still handed to the handler.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEventMainThread(TaskMapEvent event) {
      if (null == getActivity() || getActivity().isFinishing()) {
         return;
      }
      // Only events whose flag is false are applied, and only while the activity is alive.
      if (null != event && !event.isFlag()) {
         applyImportStates(event.getTasks());
      }
   }

   /**
    * Matches tasks to records by file id and copies status and path in place. Records with no
    * entry in the map stay unchanged.
    */
   private void applyImportStates(Map<Long, RecordTransferTask> map) {
      if (null == map || map.size() <= 0 || null == adapter) {
         return;
      }
      Logger.info(TAG, "接收到文件导入状态数量：" + map.size());
      List<FileItem> fileItems = adapter.getRecords();
      for (FileItem fileItem : fileItems) {
         RecordTransferTask item = map.get(fileItem.getFileId());
         if (null != item) {
            fileItem.setFileStateCode(item.getStatus());
            fileItem.setPath(item.getPath());
         }
      }
      // Updates arriving in a burst are collapsed into one refreshUnlessEditing call 100 ms after
      // the last batch. The records are changed in place here, on the main thread, because the
      // subscriber runs in MAIN mode.
      handler.removeMessages(1);
      handler.sendEmptyMessageDelayed(1, 100L);
   }

   @Override
   public void onDestroy() {
      if (EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().unregister(this);
      }
      super.onDestroy();
   }

   // Without bottomOptional only reports whether the id is selected;
   // otherwise toggles it and returns true if it is now selected.
   @SuppressWarnings("unchecked")
   @Override
   public boolean onRecordSelect(boolean isGroup, boolean bottomOptional, long id, Object object) {
      boolean selectable = true;
      if (bottomOptional) {
         if (isGroup) {
            // Deselecting a whole group resets its count to 0 and drops every selected file with
            // that group key. Removing while iterating is allowed because ConcurrentHashMap
            // iterators are weakly consistent.
            if (null != selectedGroups.get(id)) {
               selectedGroups.remove(id);
               selectable = false;
               groupCounts.put(id, 0);
               for (Map.Entry<Long, FileItem> e : selectedFiles.entrySet()) {
                  FileItem fileItem = e.getValue();
                  if (fileItem.getDbDate() == id) {
                     selectedFiles.remove(fileItem.getFileId());
                  }
               }
            } else {
               // For a group, object must be the group's List<FileItem>; each item is added so
               // that the file count reflects the group.
               List<FileItem> fileItems = (List<FileItem>) object;
               selectedGroups.put(id, fileItems);
               selectable = true;
               groupCounts.put(id, fileItems.size());
               for (FileItem fileItem : fileItems) {
                  selectedFiles.put(fileItem.getFileId(), fileItem);
               }
            }
         } else {
            FileItem fileItem = (FileItem) object;
            if (null != selectedFiles.get(id)) {
               selectedFiles.remove(id);
               // Any deselected file makes its group incomplete, so the group entry is removed.
               // The count is decremented and floored at 0.
               selectedGroups.remove(fileItem.getDbDate());
               selectable = false;
               int count = 0;
               if (null != groupCounts.get(fileItem.getDbDate())) {
                  count = groupCounts.get(fileItem.getDbDate());
               }
               count--;
               groupCounts.put(fileItem.getDbDate(), Math.max(count, 0));
            } else {
               selectedFiles.put(id, fileItem);
               selectable = true;
               int count = 0;
               if (null != groupCounts.get(fileItem.getDbDate())) {
                  count = groupCounts.get(fileItem.getDbDate());
               }
               count++;
               groupCounts.put(fileItem.getDbDate(), count);
               // For example, in a group of 3, the third selection brings the count to 3, which
               // equals getGroupCount, so the group is marked selected.
               if (count == adapter.getGroupCount(fileItem.getDbDate())) {
                  selectedGroups.put(fileItem.getDbDate(), adapter.getGroup(fileItem.getDbDate()));
               }
            }
         }
         if (null != listener) {
            // The listener receives the total number of selected files as a string.
            listener.onStateChanged(fileType, String.valueOf(selectedFiles.size()));
         }
         // Repeated taps within 20 ms collapse into a single full refresh.
         handler.removeMessages(3);
         handler.sendEmptyMessageDelayed(3, 20);
      } else {
         if (isGroup) {
            return null != selectedGroups.get(id);
         } else {
            return null != selectedFiles.get(id);
         }
      }
      return selectable;
   }

   @Override
   public void onRecordClick(FileItem fileItem) {
      if (null != fileItem) {
         openFile(fileItem);
      }
   }

   @Override
   public boolean isSelecting() {
      // Any record in the adapter counts as selecting; the base class decides only for an empty or
      // missing adapter.
      if (null != adapter && adapter.getItemCount() > 0) {
         return true;
      }
      return super.isSelecting();
   }

   @Override
   public void onSecondary(Object data) {

   }

   @Override
   public void onPrimary(Object data) {
      // data must be a List<FileItem>. With an empty list the adapter keeps whatever records it
      // already had, and only the hint is shown.
      List<FileItem> fileItems = (List<FileItem>) data;
      Message message = Message.obtain();
      message.what = 2;
      if (fileItems.size() > 0) {
         adapter.setRecords(fileItems);
         // Queued before message 2, so the list refresh is handled before the hint visibility
         // changes.
         handler.sendEmptyMessage(1);
         message.arg1 = 1;
      }
      handler.sendMessage(message);
   }

   @Override
   public void setMode(int mode) {
      super.setMode(mode);
      // A mode change discards every selection and hides the edit controls, so the selection maps
      // start empty in the new mode.
      selectedGroups.clear();
      selectedFiles.clear();
      groupCounts.clear();
      if (null != adapter) {
         adapter.setShowEdit(false);
      }
   }

   @Override
   public void updateItem(Object data, int action) {
      super.updateItem(data, action);
      // Action 1 asks for the delete dialog, 2 selects everything and 3 shows the edit controls.
      switch (action) {
         case 1:
            // The dialog opens only if at least one file is selected.
            if (selectedFiles.size() > 0) {
               showDialog();
            }
            break;
         case 2:
            // Skipped when the selected count already equals the record count, which avoids a
            // redundant refresh.
            if (null != adapter && selectedFiles.size() != adapter.getRecords().size()) {
               List<FileItem> fileItems = adapter.getRecords();
               for (FileItem fileItem : fileItems) {
                  selectedFiles.put(fileItem.getFileId(), fileItem);
                  List<FileItem> fileItems1 = selectedGroups.get(fileItem.getDbDate());
                  List<FileItem> fileItems2 = adapter.getGroup(fileItem.getDbDate());
                  // Groups already present keep their entry. New ones get the adapter's full group
                  // and its size as their count.
                  if (null == fileItems1 && null != fileItems2) {
                     selectedGroups.put(fileItem.getDbDate(), fileItems2);
                     groupCounts.put(fileItem.getDbDate(), fileItems2.size());
                  }
               }
               if (null != listener) {
                  listener.onStateChanged(fileType, String.valueOf(selectedFiles.size()));
               }
               handler.removeMessages(3);
               handler.sendEmptyMessageDelayed(3, 20);
            }
            break;
         case 3:
            if (null != adapter) {
               adapter.setShowEdit(true);
            }
            break;
      }
   }

   private void showDialog() {
      if (null == getContext() || null == getActivity() || getActivity().isFinishing()) {
         return;
      }
      // The dialog is built once and reused. Its checkbox is set after show with the current
      // selectAll and this as the change listener.
      if (null == dialog) {
         dialog = new DeleteRecordDialog(getContext(), this);
      }
      dialog.show();
      dialog.setCheckBox(selectAll, this);
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      selectAll = isChecked;
   }

   @Override
   public void onClick(View v) {
      // Only the dialog_record_but_no button acts. It exports with the checkbox value as the
      // delete flag and reports 666 to the listener.
      if (v.getId() == R.id.dialog_record_but_no) {
         exportSelected(selectAll);
         if (null != listener) {
            listener.onProgress(666);
         }
      }
   }

   private void exportSelected(boolean delete) {
      List<FileItem> fileItems = new ArrayList<>();
      // Each selected item is removed from its group in the adapter and then from the flat list,
      // which keeps the groups and the list consistent.
      for (Map.Entry<Long, FileItem> e : selectedFiles.entrySet()) {
         FileItem fileItem = e.getValue();
         fileItems.add(fileItem);
         adapter.removeRecord(fileItem.getDbDate(), fileItem);
      }
      adapter.removeRecords(fileItems);
      if (delete) {
         // When delete is true, ExportRunnable runs on a new thread with this fragment and the
         // removed items.
         new Thread(new ExportRunnable(this, fileItems)).start();
      }
      // The batch is queued for this list's store whether or not delete is set.
      TransferRecordManager.getInstance().queueBatch(fileType == 0, fileItems);
      // An emptied list sends message 2 with arg1 0 to show the hint; otherwise message 3 fully
      // refreshes the list.
      if (adapter.getRecords().size() == 0) {
         handler.sendEmptyMessage(2);
      } else {
         handler.sendEmptyMessage(3);
      }
   }

   /**
    * Posts one event per item, in list order.
    */
   void postFileEvents(List<FileItem> fileItems) {
      for (FileItem fileItem : fileItems) {
         postFileEvent(fileItem);
      }
   }

   /**
    * Each event carries the item with selected set to false. The item's file is then deleted under
    * the transfer station directory by name.
    */
   private void postFileEvent(FileItem fileItem) {
      FileEvent event = new FileEvent();
      event.setSelected(false);
      event.setEntity(fileItem);
      EventBus.getDefault().post(event);
      FileUtils.delete(StoragePaths.transferStationDir + fileItem.getName());
   }

   private void openFile(FileItem fileItem) {
      // The stored path is always replaced by the transfer station directory plus the name, so any
      // path set by applyImportStates is ignored here.
      fileItem.setPath(StoragePaths.transferStationDir + fileItem.getName());
      // Items in any other state code are ignored without feedback.
      if (fileItem.getFileStateCode() == 222
              || fileItem.getFileStateCode() == 999 || fileItem.getFileStateCode() == 555
              || fileItem.getFileStateCode() == 888) {
         File file = new File(fileItem.getPath());
         // When the file is missing, the item is marked 444, the state is saved, and this list's
         // store is requeried before the error is shown.
         if (!file.exists()) {
            fileItem.setFileStateCode(444);
            TransferRecordManager.getInstance().queueUpdate(fileType == 0, fileItem);
            TransferRecordManager.getInstance().queryAll(fileType == 0);
            showSnackbar(getString(R.string.apk_install_toast_error));
            return;
         }
         boolean result = false;
         // A missing type falls back to other, which reaches the default branch and openAppFile.
         if (null == fileItem.getFileType()) {
            fileItem.setFileType(FileType.other);
         }
         switch (fileItem.getFileType()) {
            case directory:
               result = FileScanUtils.openAnyFile(getContext(), file);
               break;
            case music:
               result = FileScanUtils.openAudio(getContext(), file);
               break;
            case video:
               result = FileScanUtils.openVideo(getContext(), file);
               break;
            case image:
               result = FileScanUtils.openImage(getContext(), file);
               break;
            case zip:
               result = FileScanUtils.openZip(getContext(), file);
               break;
            case txt:
               result = FileScanUtils.openText(getContext(), file);
               break;
            case apk:
               result = FileScanUtils.openApk(getContext(), file);
               break;
            default:
               result = FileScanUtils.openAppFile(getContext(), file);
               break;
         }
         // Every opener reports failure as false, and a failure only shows a snackbar without
         // changing the item's state.
         if (!result) {
            showSnackbar(getString(R.string.open_file_error));
         }
      }
   }

   private void showSnackbar(String str) {
      try {
         // Duration 0 is passed through to TSnackbar. Any exception, for example when rootView is
         // null, is printed and not rethrown.
         TSnackbar snackbar = TSnackbar.make(rootView, str, 0);
         View view = snackbar.getView();
         view.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.file_colorPrimaryDark));
         TextView textView = view.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
         textView.setTextColor(rootView.getContext().getResources().getColor(R.color.search_2));
         snackbar.show();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
