package com.galtator.exsocket.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.galtator.exsocket.Flags;

/**
 * Reports clipboard text changes to a TextListener. Callbacks run on the given handler after a
 * short debounce.
 */
public class ClipboardMonitor {
    private TextListener textListener;
    private Context context;
    private Handler handler;
    private ClipboardManager clipboard;
    private ClipChangedTask clipTask;
    private ClipListener clipListener;

    public ClipboardMonitor(Context context, Handler handler){
        this.context = context;
        clipboard = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipListener = new ClipListener();
        this.handler = handler;
    }

    /**
     * Recreates the listener only if it was cleared, so one instance is reused across stop and
     * start.
     */
    public void startListening(){
        if(clipListener == null){
            clipListener = new ClipListener();
        }

        clipboard.addPrimaryClipChangedListener(clipListener);
    }
    public void stopListening(){
        clipboard.removePrimaryClipChangedListener(clipListener);
    }

    /**
     * Listening stops while this sets the clip, so setting text is not reported back as a copy. A
     * task already pending may still run.
     */
    public void setClipText(String text){
        stopListening();
        ClipData mClipData = ClipData.newPlainText("simple text", text);
        clipboard.setPrimaryClip(mClipData);
        startListening();
    }

    public void setTextListener(TextListener textListener) {
        this.textListener = textListener;
    }

    public interface TextListener{
        public void onTextCopied(String text);
    }

    private class ClipListener implements ClipboardManager.OnPrimaryClipChangedListener{

        @Override
        public void onPrimaryClipChanged() {
            // 延迟处理，短时间内多次变化只处理最后一次
            if(clipTask!=null){
                // Drops the pending task so only the last change within 100 ms is read.
                handler.removeCallbacks(clipTask);
            }
            clipTask = new ClipChangedTask();
            handler.postDelayed(clipTask,100);
        }
    }
    private class ClipChangedTask implements Runnable{

        @Override
        public void run() {
            // The clip is read when the task runs, 100 ms after the last change, not when the
            // change happened.
            if (clipboard != null && clipboard.hasPrimaryClip() &&
                    clipboard.getPrimaryClip().getItemCount() > 0)
            {
                // 获得剪贴板中第一项数据
                CharSequence data = clipboard.getPrimaryClip().getItemAt(0).
                        coerceToText(context);
                // Empty or non-text results that coerce to empty text are not reported.
                if(TextUtils.isEmpty(data)){
                    if (Flags.enabled)LogUtils.logDebug("exvmosR", "onPrimaryClipChanged empty ");
                    return;
                }
                if(textListener!=null){
                    textListener.onTextCopied(data.toString());
                }
            }
        }
    }
}
