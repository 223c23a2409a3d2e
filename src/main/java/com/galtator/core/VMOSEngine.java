/*
 * Declares the engine contract: setup and start, window and screen configuration, touch and key
 * input, system properties, shell processes and shutdown. Callers track the lifecycle through
 * setState and getState with EngineState. Results come back through the VMOSEventListener set with
 * setVMOSEventListener, which reports boot outcome, frames, audio, camera preview and frame-rate
 * figures.
 */
package com.galtator.core;

import android.util.Pair;
import android.view.MotionEvent;
import android.view.Surface;

import java.util.List;

//VMOSEngine 接口定义了虚拟机操作系统（Virtual Machine Operating System, VMOS）引擎的合同。
// 它包含了一系列方法和事件监听器，涵盖引擎的初始化、状态管理、与Android系统的交互以及输入输出操作等方面。
/**
 * The contract of VMOS Engine.
 */
public interface VMOSEngine
{
  /**
   * 24 and 25 are the same values as Android's volume up and volume down key codes.
   */
  int KEYCODE_AUDIO_ADD = 24;

  int KEYCODE_AUDIO_SUB = 25;

  boolean resetup_window(Surface surface, int x, int y, int w, int h, float f);

  boolean resetup_window(Surface surface, int x, int y, int w, int h, float f, int i);

  boolean remove_window(int windowId);

  boolean setScreenSize(int width, int height, int dpi);

  boolean start();
  //初始化虚拟机
  boolean initVMOS(String romArchive, int version, String romRootDir);
  //保存版本号
  void saveVersionCode(int code);

  //获取rom版本
  int getCurrentRomVersionCode();
  int[] getScreenSize();
  /**
   * The state is stored and read back as one of the EngineState values below.
   */
  void setState(EngineState state);

  EngineState getState();
  //获取虚拟机数据根目录
  String getRomRootDir();

  VMOSContext getVMOSContext();

  void shutdown();

  boolean input_touch(int i, int i2, MotionEvent motionEvent, float pressure);
  //启用/禁用虚拟按键
  void setEnableVirtualBtn(boolean isEnable);

  boolean input_keyevent(int value);

  void forceFlushFramebufferSurface();

  void setVMOSEventListener(VMOSEventListener l);

  int getVersionCode();

  void setSystemProperty(List<String> props);

  void addSystemProperty(String prop);

  void startShProc(String shPfad);

  void setOpenAdb(boolean isOpen);

  void setBackBtnLeft(boolean left);

  //VMOS 引擎的状态
  enum EngineState
  {
    UNINITIALIZED,//未初始化
    OFF,//关闭
    ON,//打开
    BOOTING,//启动
    SHUTTING_DOWN;//关闭中
  }

  //VMOS 引擎的事件监听器接口。
  interface VMOSEventListener
  {
    //启动失败
    int BOOT_FAILED_MEM_NOT_ENOUGH = 1001;//内存不足
    int BOOT_FAILED_STORAGE_NOT_ENOUGH = 1002;//存储不足
    int BOOT_FAILED_DEVICE_NOT_COMPATIBLE = 1003;//设备不兼容
    int BOOT_FAILED_INTERNAL_SYSTEM_ERROR = 1004;//内部系统错误
    int BOOT_FAILED_BOOT_ERROR = 1005;//启动错误
    int BOOT_FAILED_UNZIP_FAILED = 1005;//解zip失败

    //进度改变
    int PROGRESS_CHANGE_CHECKING_ENV = 8001;//检查环境
    int PROGRESS_CHANGE_UNZIPPING_ROM = 8002;//解zip
    int PROGRESS_CHANGE_PREPARING_START = 8003;//准备启动
    int PROGRESS_CHANGE_STARTING = 8004;//启动中
    void onBootSuccess(boolean isBootSuccess);
    void onShProcStarted(int pid);
    void onShProcStartInMainBlocked(String msg, String shPfad);

    //启用ROOT
    boolean enableROOT();

    void onBootFailed(int code, Throwable tr);

    Pair<String, String> getDefaultGpuInformation();

    String getActivityAllowedCpus();

    void onFrameBuffer(byte[] bytes, int dispwindow, int dispScreenNum);

    void onOutputVmAudioStream(byte[] bytes, int index, int orientation);

    void onCameraPreview(String myDateFormat, byte[] bytes, int width, int height);

    void updateFpsStats(int vmCallRate, float vmBlockRun);
  }
}
