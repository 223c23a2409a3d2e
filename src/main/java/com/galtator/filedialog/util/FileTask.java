/*
 * Lists a directory's visible entries on a background thread, turns each into a FileBean, sorts
 * them directories first and then by name, and posts the list to a Handler. getFile stores the
 * handler in the singleton's shared field and starts a Task on the thread pool, so several tasks
 * may run at once, but only the task started last reports, to the handler set last. APK files also get
 * package details and a value from a check against the VM ABI.
 */
package com.galtator.filedialog.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.galtator.filedialog.FileManagerDialogUtils;
import com.galtator.filedialog.bean.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileTask {
    private static final String TAG = FileTask.class.getSimpleName();
    private Handler mHandler;
    private Task mCurrentTask;

    public static FileTask getInstance() {
        return SingletonClassInstance.manage;
    }

    public void getFile(String filepath, Handler handler){
        LogUtil.e(TAG, "getFile: " + filepath);
        mHandler = handler;
        // The empty-string argument is never read; the path reaches the task through the Task
        // constructor.
        mCurrentTask = new Task(filepath);
        mCurrentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    private static class SingletonClassInstance {
        private static final FileTask manage = new FileTask();
    }

    class Task extends AsyncTask {
        String filepath;
        File file;
        List<FileBean> beanList;

        Task(String filepath) {
            this.filepath = filepath;
            file = new File(filepath + File.separator);
            beanList = new ArrayList<>();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // If the path is not a directory, or listing it returns null, the list stays empty and
            // that empty list is still posted.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    // The ABI is fetched once per listing, not once per file.
                    String abiString = FileManagerDialogUtils.getInstance().getVMABI();
                    for (File f : files) {
                        if (f.isHidden())
                            continue;
                        FileBean fileBean = new FileBean();
                        if (f.exists() && !f.isDirectory() && f.getName().endsWith(".apk")) {
                            fileBean.setName(f.getName());
                            fileBean.setPath(f.getAbsolutePath());
                            fileBean.setSize(f.length());
                            fileBean.setFileType(DialogFileUtil.getFileType(f));
                            fileBean.setChildCount(0);
                            fileBean.setHolderType(0);
                            DialogFileUtil.apkInfo(FileManagerDialogUtils.getInstance().getContext(), fileBean);
                            // Checks the APK at its absolute path against the ABI fetched above.
                            fileBean.setAdiSo(DialogFileUtil.getRomVerInfo(fileBean.getPath(), abiString, false));

                        } else {
                            fileBean.setName(f.getName());
                            fileBean.setPath(f.getAbsolutePath());
                            fileBean.setFileType(DialogFileUtil.getFileType(f));
                            fileBean.setChildCount(0);
                            fileBean.setSize(f.length());
                            fileBean.setHolderType(0);
                        }
                        beanList.add(fileBean);
                    }
                }
            }

            // Sorting here, off the main thread, means the handler receives a list that is already
            // ordered.
            Collections.sort(beanList, ComparatorFile.getInstance());
            return beanList;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread; the message carries what 1 and the list sorted in
            // doInBackground.
            if (null != mHandler && beanList != null && this == mCurrentTask) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = beanList;
                mHandler.sendMessage(msg);
            }
        }
    }
}
