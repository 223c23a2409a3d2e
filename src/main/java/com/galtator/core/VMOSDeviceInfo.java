package com.galtator.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.galtator.core.utils.HexDump;
import com.galtator.core.utils.NativeUtil;
import com.galtator.core.utils.RC4Utils;
import com.galtator.core.utils.reflect.ReflectionHelper;

import foo.IInnerCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import me.weishu.reflection.Reflection;

import org.apache.commons.io.FileUtils;

public class VMOSDeviceInfo
{

  static
  {
    System.loadLibrary("native-lib");
    System.loadLibrary("native-activity");
    System.loadLibrary("halbox");
  }

  private class BinderClientReceiver extends BroadcastReceiver
  {
    public BinderClientReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
      Bundle bundle = intent.getExtras();
      if (bundle != null)
      {
        IBinder binder = bundle.getBinder("client");
        if (binder != null)
        {
          if (mSvcMgrBinder != null && mSvcMgrBinder.isBinderAlive())
          {
            IInnerCallback iInnerCallback = IInnerCallback.Stub.asInterface(binder);
            try
            {
              iInnerCallback.onSvcMgrReady(mSvcMgrBinder);
            }
            catch (RemoteException e)
            {
              e.printStackTrace();
            }
          }
          else
          {
            synchronized (mWaitingForBinderMgr)
            {
              mWaitingForBinderMgr.add(binder);
            }
          }
        }
      }
    }
  }

  //绑定管理器广播接收器
  class BinderManagerReceiver extends BroadcastReceiver
  {
    private static final boolean $assertionsOff = true;

    public BinderManagerReceiver()
    {
    }

    //当接收到广播时调用
    @Override
    public void onReceive(Context context, Intent intent)
    {
      //获取附加信息，检索名为 "client" 的绑定器对象
      Bundle bundle = intent.getExtras();
      if (bundle != null)
      {
        IBinder binder = bundle.getBinder("client");
        mSvcMgrBinder = binder;
        try
        {
          //检查绑定器对象是否存在
          if (!$assertionsOff && mSvcMgrBinder == null)
            throw new AssertionError();

          //使用 linkToDeath 方法监视绑定器对象的死亡，并在绑定器对象死亡时执行回调 VmWindowDispCallable
          mSvcMgrBinder.linkToDeath(new VmWindowDispCallable(this), 0);
        }
        catch (Throwable e)
        {
          e.printStackTrace();//打印堆栈跟踪信息
        }

        //处理等待绑定器管理器的回调
        synchronized (mWaitingForBinderMgr)
        {
          if (!mWaitingForBinderMgr.isEmpty())
          {
            for (IBinder binder2 : mWaitingForBinderMgr)
            {
              //获取回调接口实例
              IInnerCallback iInnerCallback = IInnerCallback.Stub.asInterface(binder2);
              try
              {
                //获取接口调用对应的回调
                iInnerCallback.onSvcMgrReady(mSvcMgrBinder);
              }
              catch (RemoteException e2)
              {
                e2.printStackTrace();//打印堆栈跟踪信息
              }
            }
            mWaitingForBinderMgr.clear();//清空等待绑定器管理器的集合
          }
        }
      }
    }
  }

  public IBinder mSvcMgrBinder;
  public BinderClientReceiver mGetBR;
  public BinderManagerReceiver mSetBR;
  public String SET_BINDER_MGR_ACTION = "com.android.sky";
  public String GET_BINDER_MGR_ACTION = "com.android.blu";
  //一个保存等待 Binder 管理器的 IBinder 集合
  public final Set<IBinder> mWaitingForBinderMgr = new HashSet<>();

  {
    mSvcMgrBinder = null;
  }

  public void initBinderSvr(Context context, int bdVer)
  {
    SET_BINDER_MGR_ACTION += System.currentTimeMillis();
    GET_BINDER_MGR_ACTION += System.currentTimeMillis();
    Reflection.unseal(context);
    //registerReceiver (广播接收器, 过滤意图(指定接收哪一个广播))
    registerAppReceiver(context, mSetBR = new BinderManagerReceiver(), new IntentFilter(SET_BINDER_MGR_ACTION));
    registerAppReceiver(context, mGetBR = new BinderClientReceiver(), new IntentFilter(GET_BINDER_MGR_ACTION));
    //获取当前包的 ApplicationInfo 并获取数据目录
    String dataDir = context.getApplicationContext().getApplicationInfo().dataDir;
    // <dataDir>/
    String dataDir2 = dataDir + "/";
    // <dataDir>/osimg/r/otXX/
    String str = dataDir + "/osimg/r/ot" + String.format("%02x", bdVer) + "/";
    //写设备信息到文件
    writeDeviceInfoToFile(context.getPackageName(), dataDir2, str, bdVer);
  }

  private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter)
  {
    if (Build.VERSION.SDK_INT >= 33)
    {
      context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
    else
    {
      context.registerReceiver(receiver, filter);
    }
  }

  public void unregisterReceiver(Context context)
  {
    //检查 mSetBR 是否不为空，即是否已经初始化
    if (mSetBR != null)
    {
      try
      {
        context.unregisterReceiver(mSetBR);
      }
      catch (RuntimeException e)
      {
      }
    }
    //检查 mGetBR 是否不为空，即是否已经初始化
    if (mGetBR != null)
    {
      try
      {
        context.unregisterReceiver(mGetBR);
      }
      catch (RuntimeException e)
      {
      }
    }
  }

  //将设备信息写入到文件的方法。它使用反射获取相关类的静态字段值，并将这些信息与序列化后的 Intent 一起拼接，
  // 经 RC4 加密后以十六进制写入磁盘
  public void writeDeviceInfoToFile(String packageName, String dataDir, String str2, int bdVer)
  {
    //StringBuffer 是一个用于高效操作字符串的类，它支持字符串的追加、插入、删除等操作。
    // 在给定的代码中，stringBuffer 被用来构建一个包含设备信息的字符串。
    StringBuffer stringBuffer = new StringBuffer();
    int version;
    try
    {
      // 获取当前设备的 Android SDK 版本号
      // 预览版本
      int i = Build.VERSION.PREVIEW_SDK_INT;
      if (i == 0)
      {
        version = Build.VERSION.SDK_INT;
      }
      else
      {
        // 预览版
        version = Build.VERSION.SDK_INT + 1;
      }
      stringBuffer.append("0=" + version);
    }
    catch (Throwable th)
    {
      version = Build.VERSION.SDK_INT;
      stringBuffer.append("0=" + version);
    }
    // 包名
    stringBuffer.append(",1=" + packageName);
    // 创建一个空的 Android Parcel 对象，通常用于在进程间传递数据
    Parcel obtain = Parcel.obtain();
    // 创建一个新的 Intent 对象
    // Intent 是 Android 中的消息对象，用于在组件间传递数据。
    Intent intent = new Intent();
    // 设置 Intent 的动作为 SET_BINDER_MGR_ACTION
    // SET_BINDER_MGR_ACTION 是字符串，代表动作名称
    intent.setAction(SET_BINDER_MGR_ACTION);
    // 将当前 Intent 的内容写入 Parcel 对象
    intent.writeToParcel(obtain, 0);
    // 2=HexString
    stringBuffer.append(",2=" + HexDump.toHexString(obtain.marshall()));
    Intent intent2 = new Intent();
    intent2.setAction(GET_BINDER_MGR_ACTION);
    //将 Parcel 的数据大小设置为零，这通常用于清空 Parcel 中之前的数据，以便准备接收新的数据。
    obtain.setDataSize(0);
    intent2.writeToParcel(obtain, 0);
    // 3=HexString
    stringBuffer.append(",3=" + HexDump.toHexString(obtain.marshall()));
    Intent intent3 = new Intent();
    Bundle bundle = new Bundle();
    if (version > 29)
    {
      bundle.putString("sxzgxa", "test12315001");
    }
    else
    {
      if (NativeUtil.getBdVer() == 7)
      {
        bundle.putString("sxzgxa", "test1");
      }
      else
      {
        bundle.putString("sxzgxa", "test12315");
      }
    }
    intent3.putExtras(bundle);
    obtain.setDataSize(0);
    intent3.writeToParcel(obtain, 0);
    // 4=HexString
    stringBuffer.append(",4=" + HexDump.toHexString(obtain.marshall()));
    obtain.recycle();
    try
    {
      Class<?> cls = Class.forName("android.app.ActivityManager");
      //android.app.ActivityManager.INTENT_SENDER_BROADCAST
      int staticIntField = ReflectionHelper.getStaticIntField(cls, "INTENT_SENDER_BROADCAST");
      stringBuffer.append(",5=" + staticIntField);
      int staticIntField2;
      if (ReflectionHelper.hasClass("android.app.IActivityManager$Stub"))
      {
        Class<?> cls2 = Class.forName("android.app.IActivityManager$Stub");
        staticIntField2 = ReflectionHelper.getStaticIntField(cls2, "TRANSACTION_getIntentSender");
      }
      else
      {
        try
        {
          Class<?> cls3 = Class.forName("android.app.IActivityManager");
          staticIntField2 = ReflectionHelper.getStaticIntField(cls3, "GET_INTENT_SENDER_TRANSACTION");
        }
        catch (NoSuchFieldError e)
        {
          e.printStackTrace();
          staticIntField2 = 0;
        }
      }
      stringBuffer.append(",6=" + staticIntField2);
      // android.content.IIntentSender$Stub.TRANSACTION_send
      int staticIntField3 = ReflectionHelper.getStaticIntField(
              Class.forName("android.content.IIntentSender$Stub"),
              "TRANSACTION_send"
      );
      stringBuffer.append(",7=" + staticIntField3);
      //是否存在 android.app.IActivityManager$Stub
      stringBuffer.append(",8=" + (ReflectionHelper.hasClass("android.app.IActivityManager$Stub") ? 1 : 0));
    }
    catch (ClassNotFoundException e2)
    {
      e2.printStackTrace();
    }
    File file = new File(str2, "osimg/socket/" + String.format("%02x", bdVer) + "/testa1");
    if (!file.getParentFile().exists())
    {
      //创建 file 的所有父目录
      file.getParentFile().mkdirs();
    }
    try
    {
      StringBuffer append = stringBuffer.append("\u0000");
      byte[] bytes = append.toString().getBytes("UTF-8");
      RC4Utils.rc4("RC4_KEY_PLACEHOLDER".getBytes("UTF-8"), bytes, 0, bytes.length);
      FileUtils.writeStringToFile(file, HexDump.toHexString(bytes));
    }
    catch (IOException e4)
    {
      e4.printStackTrace();
    }
  }
}
