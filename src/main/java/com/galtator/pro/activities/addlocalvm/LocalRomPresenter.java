/*
 * Lists a folder off the main thread and returns the result to the view through two Handler
 * messages. loadDirectory posts what=600 with the folder to BaseApplication's worker handler, and
 * the constructor registers this object with BaseApplication as a callback. handleMessage treats
 * 600 as the listing request and posts the finished list as what=601 to uiHandler, which passes it
 * to view.showFiles. detach removes pending UI messages, clears uiHandler and unregisters, so
 * listings that finish afterwards are dropped.
 */
package com.galtator.pro.activities.addlocalvm;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.galtator.utillibrary.ZipUtils;
import com.galtator.utillibrary.base.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalRomPresenter extends AddLocalVmContract.AddLocalVmBasePresenter implements Handler.Callback {
    /**
     * Handler(Callback) binds to the Looper of the thread that builds this presenter, and 601
     * messages are handled there.
     */
    private Handler uiHandler=new Handler(this);
    private Handler workerHandler= BaseApplication.getInstance().getWorkerHandler();

    public LocalRomPresenter() {
        BaseApplication.getInstance().addCallback(this);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch(msg.what){
            case 600:{
                File file=(File)msg.obj;
                File[] files=file.listFiles();
                List<File> list=new ArrayList<>();
                // listFiles returns null for a path that is not a folder or cannot be read; the
                // view then gets an empty list.
                if (files != null) {
                    // Zip files first, then directories, each sorted by name
                    List<File> zipFiles = new ArrayList<>();
                    for (File file1 : files) {
                        // Keeps only files that ZipUtils recognizes as zips. For example, b.zip,
                        // a.zip, notes.txt and folder Roms give [a.zip, b.zip, Roms].
                        if (file1.isFile() && ZipUtils.isZipFile(file1)) {
                            zipFiles.add(file1);
                        }
                    }
                    Collections.sort(zipFiles, FileComparators.getInstance().getNameComparator());
                    List<File> dirs = new ArrayList<>();
                    for (File file1 : files) {
                        if (file1.isDirectory()) {
                            dirs.add(file1);
                        }
                    }
                    Collections.sort(dirs, FileComparators.getInstance().getNameComparator());
                    list.addAll(zipFiles);
                    list.addAll(dirs);
                }
                // Reads the field once so a detach between the check and the send cannot leave a
                // null handler in use.
                Handler handler=uiHandler;
                if(handler!=null){
                    handler.sendMessage(Message.obtain(handler,601,list));
                }
                return true;
            }
            case 601:{
                List<File> files=(List<File>)msg.obj;
                // The view may already be gone after detach, in which case the list is discarded.
                if(view!=null){
                    view.showFiles(files);
                }
                break;
            }
        }
        return false;
    }

    @Override
    void loadDirectory(File file) {
        view.onFileListEmpty();
        // The folder travels as msg.obj and is read back as a File in the 600 branch.
        workerHandler.sendMessage(Message.obtain(workerHandler,600,file));
    }

    @Override
    protected void detach() {
        super.detach();
        // Drops queued 601 results so showFiles is not called after detach.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler=null;
        BaseApplication.getInstance().removeCallback(this);
    }
}
