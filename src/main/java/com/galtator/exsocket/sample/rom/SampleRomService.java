package com.galtator.exsocket.sample.rom;

import android.content.Intent;
import android.os.Message;

import com.galtator.exsocket.Flags;
import com.galtator.exsocket.protocol.ExFileParcel;
import com.galtator.exsocket.protocol.ParsedTransfer;
import com.galtator.exsocket.rom.ExRomService;
import com.galtator.exsocket.utils.LogUtils;
import com.galtator.exsocket.utils.RomNotificationListenerService;

import java.lang.reflect.Method;
import java.util.List;

public class SampleRomService extends ExRomService {
    @Override
    public void onDataReceived(Object object) {
        if(Flags.enabled)LogUtils.logDebug("exvmosR"," processing concurrency...... "+Thread.currentThread().getName()+" parsedTransfor "+object);
        if(object instanceof ParsedTransfer){
            ParsedTransfer pt = (ParsedTransfer) object;
            if(Flags.enabled)LogUtils.logDebug("exvmosR",pt.response+","+pt.type+","+pt.data);
            switch (pt.type){
                case 3:
                    switch (pt.response){
                        case 2:
                            pt.data=RomHelper.listUserAppPaths(this);
                            pt.error=0;
                            Message listtask=Message.obtain();
                            listtask.what=5005;
                            listtask.obj=pt;
                            getHandler().sendMessage(listtask);
                            break;
                        case 3:
                            String apkPath = (String) pt.data;
                            if(Flags.enabled)LogUtils.logDebug("exvmosR","accept cmd,ready to install "+apkPath);
                            PackageInstaller.getInstance().installPackage(apkPath);
                            Message installtask=Message.obtain();
                            installtask.what=5001;
                            installtask.obj=pt;
                            getHandler().sendMessage(installtask);
                            break;
                        case 4:
                            List datas=null;
                            int querytype=(int) pt.data;
                            if(querytype==100){
                                datas =MediaFileQuery.queryImages(this);
                                if(Flags.enabled)LogUtils.logDebug("exvmosR","imgs "+datas);
                            }else if(querytype==200){
                                datas =MediaFileQuery.queryAudioVideoFiles(this,"mp3");
                                if(Flags.enabled)LogUtils.logDebug("exvmosR","mp3 "+datas);
                            }else if(querytype==300){
                                datas=MediaFileQuery.queryFilesByExtension(this,"apk");
                                if(Flags.enabled)LogUtils.logDebug("exvmosR","apk "+datas);
                            }
                            if(null==datas){
                                pt.error=-1;
                            }
                            pt.data=datas;
                            Message task6=Message.obtain();
                            task6.what=5002;
                            task6.arg1=querytype;
                            task6.obj=pt;
                            getHandler().sendMessage(task6);
                            break;
                        case 5:
                            String likeCondition= (String) pt.data;
                            List<ExFileParcel> files=MediaFileQuery.queryFilesByName(this,likeCondition);
                            if(null!=files&&files.isEmpty()){
                                pt.error=-1;
                            }
                            pt.data=files;
                            pt.likeCondition=likeCondition;
                            Message qfbname=Message.obtain();
                            qfbname.what=5003;
                            qfbname.obj=pt;
                            getHandler().sendMessage(qfbname);
                            break;
                        case 6:
                            String key = (String) pt.data;
                            int value = pt.mediaType;
                            String result = null;
                            switch (pt.installState) {
                                case 1:
                                    setSystemProperty(key,Integer.toString(value));
                                    String sumit = key + "=" + value;
                                    result = sumit;
                                    break;
                                case 4:
                                    result = "";
                                    break;
                                case 6:
                                    result = "";
                                    break;
                                case 8:
                                    result = "";
                                    break;
                                case 3:
                                    if("key_vmos_back_code_inject".equals(key)){
                                        Message back = getHandler().obtainMessage(5015);
                                        back.obj=RomHelper.isHomeOnTop(getApplicationContext())?1:0;
                                        back.sendToTarget();
                                    }else{
                                        android.provider.Settings.Global.putInt(getApplicationContext().getContentResolver(),
                                                key, value);
                                    }
                                    result = key + "=" + value;
                                    break;
                                case 2:
                                    result = "";
                                    break;
                                case 5:
                                    result = "";
                                    break;
                                case 7:
                                    result = "";
                                    break;
                            }
                            pt.data=result;
                            Message task4=Message.obtain();
                            task4.what=5004;
                            task4.obj=pt;
                            getHandler().sendMessage(task4);
                            break;
                        case 13:
                            String packaneName = (String) pt.data;
                            if(Flags.enabled)LogUtils.logDebug("exvmosR","accept cmd,ready to UNinstall "+packaneName);
                            PackageInstaller.getInstance().uninstallPackage(packaneName);
                            Message uninstalltask=Message.obtain();
                            uninstalltask.what=5009;
                            uninstalltask.obj=pt;
                            getHandler().sendMessage(uninstalltask);
                            break;
                        case 23:
                            String pkgName = (String) pt.data;
                            int monitor = pt.mediaType;
                            int launched=RomHelper.launchApp(getApplicationContext(),pkgName,monitor);
                            pt.installState=launched;
                            pt.likeCondition=pkgName;
                            Message launch = Message.obtain();
                            launch.what=5016;
                            launch.obj=pt;
                            getHandler().sendMessage(launch);
                            break;
                    }
                    break;
                case 1:
                    switch (pt.response){
                        case 22:
                            String targetTitle= (String) pt.data;
                            if(Flags.enabled)LogUtils.logDebug("exvmosR","to open target in the rom "+targetTitle);
                            Intent target=new Intent(this, RomNotificationListenerService.class);
                            target.setAction("com.galtator.exsocket.engine.ACTION_ROM_NOTIFICATION");
                            target.putExtra("key",targetTitle);
                            startService(target);
                            break;
                        case 10:
                            String scanpath = (String) pt.data;
                            if(Flags.enabled)LogUtils.logDebug("exvmosR","to scanfile "+scanpath);
                            MediaFileQuery.scanFile(this,scanpath);
                            break;
                        case 16:
                            if(Flags.enabled)LogUtils.logDebug("exvmosR","to capture screen");
                            boolean enableCapture=Boolean.parseBoolean(android.provider.Settings.Global.getString(getApplicationContext().getContentResolver(),
                                    "key_vmos_capture_screen"));
                            android.provider.Settings.Global.putString(getApplicationContext().getContentResolver(),
                                    "key_vmos_capture_screen", enableCapture?"false":"true");
                            break;
                        case 17:
                            if(Flags.enabled)LogUtils.logDebug("exvmosR","to copy or cut");
                            Message core=Message.obtain();
                            core.what=5011;
                            core.obj=pt;
                            getHandler().sendMessage(core);
                            break;
                        case 1:
                            if(Flags.enabled)LogUtils.logDebug("exvmosR","to expand noti bar");
                            RomHelper.expandStatusBar(this);
                            break;
                    }
                    break;
                case 0:
                    switch (pt.request){
                        case 8:
                            if(Flags.enabled)LogUtils.logDebug("exvmosR","task processing.........");
                            Message notification=Message.obtain();
                            notification.what=5006;
                            notification.obj=pt;
                            getHandler().sendMessage(notification);
                            break;
                    }
                    break;
            }
        }
    }

    public void setSystemProperty(String key, String value) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method setMethod = systemProperties.getMethod("set", String.class, String.class);
            setMethod.invoke(systemProperties, key, value);
        } catch (Exception e) {
            if(Flags.enabled)LogUtils.logError("exvmosR","set error() "+e);
            e.printStackTrace();
        }
    }
}
