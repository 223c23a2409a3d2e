/*
 * Background task that queries one kind of media and posts the result to a Handler. The type code
 * given at construction selects images, mp4 files or mp3 files. A non-null result goes out with
 * message.what set to that same code, so one handler can tell the replies apart.
 */
package com.galtator.recoverylib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galtator.recoverylib.bean.BackupsBean;

public class RunnableData implements Runnable {


    private Context mContext;
    private Handler mHandler ;
    private int DataType ;//1 图片  2视频  3音乐



    public RunnableData(Context  mContext , Handler handler , int  DataType){
        this.mContext = mContext;
        this.mHandler = handler ;
        this.DataType = DataType ;
    }

    @Override
    public void run() {
        BackupsBean backupsBean = null  ;
        // Codes other than 1 to 3 leave the bean null, so nothing is sent; a null query result is
        // likewise dropped silently.
        switch (DataType){
            case 1:
                //查询图片
                backupsBean = FileQueryUtil.queryImages(mContext);
                break;
            case 2:
                backupsBean = FileQueryUtil.queryFiles(mContext,"mp4",3);
                //查询视频
                break;
            case 3:
                backupsBean = FileQueryUtil.queryFiles(mContext,"mp3",2);
                //查询音乐
                break;
        }
        if(backupsBean != null){
            Message message = new Message();
            message.what = DataType ;
            message.obj = backupsBean ;
            mHandler.sendMessage(message);
        }
    }
}
