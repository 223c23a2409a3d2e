/*
 * Keeps one process-wide registry of tool-app downloads grouped by a rom id, and relays the
 * download library's callbacks to listeners registered for that rom id. downloadFile stores the
 * ToolAppResult in its rom's map under its apk path, then starts the transfer through
 * DownloadManager. Each callback updates that result's progress and status, then passes the rom's
 * whole task map to every listener. Completion also posts the result to the application's minor
 * handler. Maps and listener lists are plain SparseArray, ArrayMap and ArrayList objects, shared
 * by every caller of the singleton.
 */
package com.galtator.filedialog.util;

import android.os.Message;
import android.util.ArrayMap;
import android.util.SparseArray;

import unnamed.ToolAppResult;
import com.galtator.networklibrary.download.DownloadManager;
import com.galtator.utillibrary.base.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ToolAppManager {


    /**
     * Maps rom id to task map, with each task keyed by apk path. Only ids 1 to 6 get a map, so any
     * other id makes removeTask, updateTask and downloadFile throw NullPointerException.
     */
    private  SparseArray<ArrayMap<String,ToolAppResult>> romSparseArray;

    /**
     * Maps rom id to its listeners and is filled lazily by registToolListener. An id with no
     * registrations returns null, and callbacks for that rom then notify nobody.
     */
    private SparseArray<List<ToolDowloadListener>> mRomListeners;


    /**
     * Every callback receives the full task map of the rom whose download fired, not only the task
     * that changed.
     */
    public interface ToolDowloadListener{
        void onProgress(ArrayMap<String, ToolAppResult> romListSparseArray, int bytesRead, int totalBytes);

        void onPause(ArrayMap<String, ToolAppResult> romListSparseArray, int bytes);

        void onError(ArrayMap<String, ToolAppResult> romListSparseArray, Throwable er);

        void onComplete(ArrayMap<String, ToolAppResult> romListSparseArray);
    }


    /**
     * Holder class: the instance is built the first time getInstance touches it, and JVM class
     * initialization makes that happen exactly once.
     */
    private static class SingletonClassInstance {
        private static final ToolAppManager manage = new ToolAppManager();
    }

    public static ToolAppManager getInstance() {
        return ToolAppManager.SingletonClassInstance.manage;
    }

    private ToolAppManager() {
        romSparseArray = new SparseArray<>();
        for(int i=1;i<7;i++){
            romSparseArray.put(i,new ArrayMap<String, ToolAppResult>());
        }
        mRomListeners = new SparseArray<>();
    }
    public void removeTask(int romID,String apkId){
        ArrayMap<String,ToolAppResult> tasks = romSparseArray.get(romID);
        if(tasks.containsKey(apkId)){
            tasks.remove(apkId);
        }
    }

    /**
     * Changes only a task already in the map; an unknown apkId is ignored.
     */
    public void updateTask(int romID,String apkId,int status){
        ArrayMap<String,ToolAppResult> tasks = romSparseArray.get(romID);
        if(tasks.containsKey(apkId)){
            tasks.get(apkId).setStatus(status);
        }
    }
    /**
     * Unlike removeTask and updateTask, this returns null for a rom id with no map as well as for
     * an unknown apkId.
     */
    public ToolAppResult containsTask(int romID,String apkId){
        ArrayMap<String,ToolAppResult> tasks = romSparseArray.get(romID);
        if(tasks!=null&&tasks.containsKey(apkId)){
            return tasks.get(apkId);
        }
        return null;
    }

    public void downloadFile(final int romid,String url, File saveFile, final ToolAppResult toolAppResult) {
        String taskId = toolAppResult.getApkPath();
        // An existing entry under the same apk path is replaced, so listeners see the same
        // toolAppResult that the callbacks below update.
        romSparseArray.get(romid).put(taskId, toolAppResult);
        DownloadManager.getInstance().downloadFile(url, saveFile, new DownloadManager.DownloadCallback() {
            @Override
            public void onProgress(int progress, int max) {
                toolAppResult.setProgress(progress);
                toolAppResult.setStatus(2);
                List<ToolDowloadListener> listeners = mRomListeners.get(romid);
                if (listeners != null) {
                    for(ToolDowloadListener listener :listeners){
                        // Progress and status are also written before the loop, so the result is
                        // updated even with no listener registered for this rom.
                        toolAppResult.setProgress(progress);
                        toolAppResult.setStatus(2);
                        listener.onProgress(romSparseArray.get(romid),progress,max);
                    }
                }
            }

            @Override
            public void onPause(int progress) {
                List<ToolDowloadListener> listeners = mRomListeners.get(romid);
                if (listeners != null) {
                    for(ToolDowloadListener listener :listeners){
                        toolAppResult.setStatus(3);
                        listener.onPause(romSparseArray.get(romid),progress);
                    }
                }
            }

            @Override
            public void onComplete() {
                List<ToolDowloadListener> listeners = mRomListeners.get(romid);
                if (listeners != null) {
                    for(ToolDowloadListener listener :listeners){
                        toolAppResult.setProgress(0);
                        toolAppResult.setStatus(4);
                        listener.onComplete(romSparseArray.get(romid));
                    }
                }
                // These are set again after the loop so the result is marked finished even when no
                // listener exists, before it is posted with what 103.
                toolAppResult.setProgress(0);
                toolAppResult.setStatus(4);
                Message message = new Message();
                message.what = 103;
                message.obj = toolAppResult;
                BaseApplication.get().getMinorHandler().sendMessage(message);

            }

            @Override
            public void onError(Throwable er) {
                toolAppResult.setStatus(3);
                List<ToolDowloadListener> listeners = mRomListeners.get(romid);
                if (listeners != null) {
                    for(ToolDowloadListener listener :listeners){
                        toolAppResult.setStatus(3);
                        listener.onError(romSparseArray.get(romid),er);
                    }
                }
            }
        });

    }
    /**
     * Listeners are appended with no duplicate check, so one registered twice receives every event
     * twice. Registering or removing from inside a callback would make the for-each loops throw
     * ConcurrentModificationException.
     */
    public void registToolListener(int romid ,ToolDowloadListener listener) {

      if(mRomListeners.indexOfKey(romid)>=0){
          mRomListeners.get(romid).add(listener);
      }else{
          List<ToolDowloadListener> listeners = new ArrayList<>();
          listeners.add(listener);
          mRomListeners.put(romid,listeners);
      }

    }

    /**
     * Removes one occurrence of the listener; an unknown rom id or listener is ignored.
     */
    public void unregistToolListener(int romid,ToolDowloadListener listener) {
        if(mRomListeners.indexOfKey(romid)>=0){
            mRomListeners.get(romid).remove(listener);
        }
    }
}
