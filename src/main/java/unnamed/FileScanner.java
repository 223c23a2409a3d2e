/*
 * Lists a directory's non-hidden entries on a background thread and delivers them, sorted by name,
 * to a Handler that the caller supplies. loadFiles stores the handler on the shared singleton and
 * starts a ScanTask on the thread pool. Each task copies that handler when it is built, so a later
 * loadFiles call does not redirect a scan that is already running. Files whose names end in ".apk"
 * also get package details and a native library support flag.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.galtator.filedialog.FileDialogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileScanner {

    private static final String TAG = FileScanner.class.getSimpleName();

    /**
     * Holds the last handler passed to loadFiles; it is read only when a ScanTask is created.
     */
    private Handler handler;

    /**
     * Holder idiom: INSTANCE is created lazily on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class SingletonHolder {
        private static final FileScanner INSTANCE = new FileScanner();
    }

    public static FileScanner getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void loadFiles(String path, Handler handler) {
        Logger.d(TAG, "getFile: " + path);
        this.handler = handler;
        // doInBackground ignores the "" argument; using the thread pool lets several scans run in
        // parallel instead of queuing on the serial executor.
        new ScanTask(path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }


    class ScanTask extends AsyncTask {

        String path;
        File directory;
        List<FileDialogItem> fileItems;
        Handler handler = FileScanner.this.handler;

        ScanTask(String path) {
            this.path = path;
            directory = new File(path + File.separator);
            fileItems = new ArrayList<>();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            if (directory.isDirectory()) {
                File[] files = directory.listFiles();
                // listFiles returns null on an I/O error or denied access, which leaves the list
                // empty.
                if (files != null) {
                    String storagePath = FileDialogManager.getInstance().getStoragePath();
                    for (File file : files) {
                        if (!file.isHidden()) {
                            FileDialogItem bean = new FileDialogItem();

                            // Only existing regular files whose names end in ".apk"
                            // (case-sensitive) take this branch; directories and all other files
                            // take the plain branch.
                            if (file.exists() && !file.isDirectory() && file.getName().endsWith(".apk")) {
                                bean.setName(file.getName());
                                bean.setPath(file.getAbsolutePath());
                                bean.setSize(file.length());
                                bean.setType(FileScanUtils.getFileType(file));
                                bean.setStatus(0);
                                bean.setOrder(0);

                                // Load details of the apk into the item.
                                FileScanUtils.loadItemInfo(
                                        FileDialogManager.getInstance().getContext(),
                                        bean);

                                // Check native lib support for the package.
                                bean.setNativeLibSupported(FileScanUtils.isNativeLibSupported(bean.getPackageName(), storagePath, false));
                            } else {
                                bean.setName(file.getName());
                                bean.setPath(file.getAbsolutePath());
                                bean.setType(FileScanUtils.getFileType(file));
                                bean.setStatus(0);
                                bean.setSize(file.length());
                                bean.setOrder(0);
                            }

                            fileItems.add(bean);
                        }
                    }
                }
            }
            // Sorting runs even when the path is not a directory, so an empty list is still
            // returned.
            Collections.sort(fileItems, FileComparator.byName());
            return fileItems;
        }


        @Override
        protected void onPostExecute(Object o) {

            // Runs on the UI thread; the receiver gets what == 1 with the sorted list in obj.
            if (null != handler && null != fileItems) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = fileItems;
                handler.sendMessage(message);
            }

        }

    }

}
