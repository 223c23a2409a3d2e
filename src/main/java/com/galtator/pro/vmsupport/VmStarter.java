/*
 * Decides how a VM request starts and then performs the start: a RomInfo, VmInfo or VmSpec target
 * becomes a new or reopened VM, with a bound renderer and, optionally, a renderer activity.
 * startVm records the request in shared fields (callback, target, vmTag, showActivity). It then
 * reopens or restarts a VM that is already connected, or hands a StartVmTask, whose run calls
 * startIfNoneRunning, to the memory check. From there, VIP checks, dialogs and onActivityResult
 * request codes lead to confirmMultiRun or startTarget. Stopping running VMs goes through socket
 * actions 1015 and 1018 and the START_VM message. A private HandlerThread runs the messages, and
 * UI work is posted to the main handler.
 */
package com.galtator.pro.vmsupport;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtator.api.multi.MultiVMsManager;
import com.galtator.commonuilibrary.BaseDialog;
import com.galtator.commonuilibrary.LoadingOverlay;
import com.galtator.commonuilibrary.VipDialog;
import com.galtator.core.VMOSSettings;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.ActivityResultDispatcher;
import com.galtator.mvplibrary.ActivityResultListener;
import com.galtator.outsocketlibrary.socket.SocketMessageHandler;
import com.galtator.pro.MyApp;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.account.ChargeCallback;
import com.galtator.pro.account.VipStatusAdapter;
import com.galtator.pro.activities.activevip.ActiveVipActivity;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.activities.renderer.RendererLifecycleCallback;
import com.galtator.pro.activities.vip.VipDetailActivity;
import com.galtator.pro.bean.RomItemBean;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.modules.DownloadSession;
import com.galtator.pro.network.EventReporter;
import com.galtator.pro.utils.ShortcutUtils;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.FileVerifier;
import com.galtator.utillibrary.base.ActivityTracker;
import com.galtator.utillibrary.base.BaseApplication;

import java.io.File;
import java.util.Random;
import java.util.Set;

import unnamed.GuestOsInfo;
import unnamed.GuestEngineRegistry;
import com.galtator.outsocketlibrary.socket.server.SocketServer;
import com.galtator.pro.manager.DialogManager;
import unnamed.VmSpec;

public class VmStarter implements Handler.Callback, ActivityResultListener {
    /**
     * Annotation type used only as a namespace for the Handler message codes; its int members are
     * implicitly public static final constants.
     */
    private @interface MsgWhats {
        int START_VM = 0;
        int DO_CALLBACK = 1;
    }

    /**
     * Callback of the latest request, shared across the async steps: DO_CALLBACK pauses and clears
     * it after a start, and backing out of a dialog or a non-OK activity result resumes and clears
     * it.
     */
    private RendererLifecycleCallback callback;
    /**
     * Target of the latest startVm call; onActivityResult acts only while this is non-null.
     */
    private Object target;
    private Handler handler;
    private LoadingOverlay loadingDialog;
    /**
     * When true, restartVm and startRomVm open the renderer activity from ActivityTracker's
     * current activity.
     */
    private boolean showActivity;
    private String tag = VmStarter.class.getSimpleName();
    /**
     * Tag from the latest startVm, reused by onActivityResult; for a VmSpec target, a non-empty
     * tag becomes the system name.
     */
    private String vmTag;

    private VmStarter() {
        // Messages run on this dedicated background thread, so START_VM starts VMs off the thread
        // that called startVm.
        HandlerThread thread = new HandlerThread(tag);
        thread.start();
        handler = new Handler(thread.getLooper(), this);
        // Registered once for the singleton's whole life, so activity results from the login and
        // VIP screens come back to onActivityResult.
        ActivityResultDispatcher.getInstance().addActivityResultListener(this);
    }

    private static volatile VmStarter instance;

    /**
     * Double-checked lazy init; the instance field is volatile.
     */
    public static VmStarter getInstance() {
        if (instance == null) {
            synchronized (VmStarter.class) {
                if (instance == null) {
                    instance = new VmStarter();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case MsgWhats.START_VM: {
                // START_VM is sent by stopOtherVmsAndStart after action 1018 arrives; the tag is
                // passed as null, so a VmSpec started this way keeps its file name as its system
                // name.
                startTarget(msg.obj, null);
                // Dismissed only after the start, so the Please Wait overlay covers the whole
                // stop-and-start sequence.
                dismissLoading();
                return true;
            }
            case MsgWhats.DO_CALLBACK: {
                final RendererLifecycleCallback started = (RendererLifecycleCallback) msg.obj;
                // onPause and the field update run on the main thread, 100 ms after startTarget
                // queued this message.
                MyApp.getApp().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (started != null) {
                            started.onPause();
                            // Clears the field only if no newer request replaced it during the
                            // delay; a replaced callback is still paused, but the newer one is
                            // kept.
                            if (callback == started) {
                                callback = null;
                            }
                        }
                    }
                });
                return true;
            }
        }
        // Unknown codes return false, so the Handler falls back to its own handleMessage.
        return false;
    }

    private void startRomFile(RomInfo romInfo) {
        // Prefers the RomInfo stored under the app data dir at rom/rom_info/<existRomFileName>;
        // the object passed in is kept only if that read gives null.
        RomInfo newRomInfo = JsonSerializer.readObject(new File(BaseApplication.getInstance().getApplicationInfo().dataDir,
                "/rom/rom_info/" + romInfo.getExistRomFileName()), RomInfo.class);
        if (newRomInfo != null) {
            romInfo = newRomInfo;
        }
        // The tag is null here, so ROM-file starts keep the ROM's own system name, and the
        // GuestOsInfo comes from the ROM version's extra info.
        startRomVm(romInfo, romInfo.getRomVersionInfo().getExtraInfoObject(), null);
    }

    private void startRomVm(RomInfo romInfo, GuestOsInfo guestOsInfo, String vmTag) {
        // Every start through this method creates a new VM record with a fresh local id, even for
        // a ROM that was used before.
        int localId = VmConfigHelper.getInstance().nextVmId();
        RomItemBean itemBean = new RomItemBean();
        VmInfo vmInfo = new VmInfo(romInfo);
        vmInfo.setLocalId(localId);
        // nextInt(4) gives a random value from 0 to 3.
        vmInfo.setBgRes(new Random().nextInt(4));
        // A non-empty tag overrides the system name, which also becomes the shortcut title below.
        if (!TextUtils.isEmpty(vmTag)) {
            vmInfo.getRomInfo().setSystemName(vmTag);
        }
        VmConfigHelper.getInstance().addVm(vmInfo, guestOsInfo);
        // its config record (default settings), which its settings dialogs read and save before its first start
        MultiVMsManager.getSingleton().persistConfigAbsent(MyApp.getInstance2(), localId, VMOSSettings.defaultSettings(MyApp.getInstance2(), localId, null));
        // Sets the state to true for this new id; restartVm sets false for an existing one.
        DownloadSession.getInstance().setState(true, localId);
        // The renderer is bound before the activity is launched, both here and in restartVm.
        RendererServiceManager.getInstance().bindRenderer(localId);
        if (showActivity) {
            Intent intent = new Intent(ActivityTracker.getInstance().getCurActivity(), MultiVmSupport.getRendererClass(vmInfo.getLocalId()));
            intent.putExtra("vm_local_id", vmInfo.getLocalId());
            // A new VM is always launched with status 0; restartVm passes the VM's stored status
            // instead.
            intent.putExtra("vm_status", 0);
            ActivityTracker.getInstance().getCurActivity().startActivity(intent);
        }
        EventReporter.getInstance().reportRomEvent("1", romInfo);
        itemBean.setLocalId(localId);
        itemBean.setRomId(localId);
        itemBean.setTitle(vmInfo.getRomInfo().getSystemName());
        itemBean.setRomLaunch(true);
        itemBean.setRomStatus(0);
        // App shortcuts need API 25 (N_MR1) or higher, so older devices get none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutUtils.addShortcut(MyApp.getInstance2(), itemBean);
        }
    }

    private void startLocalRom(VmSpec vmSpec, String vmTag) {
        RomInfo romInfo = new RomInfo();
        romInfo.setSystemId("local_rom");
        romInfo.setSystemName(vmSpec.romFile.getName());
        // Maps the guest version string: ANDROID_5_1 gives "5.1", ANDROID_4_4 gives "4.4", and any
        // other value gives "7.1".
        romInfo.setSystemVersion(vmSpec.guestOsInfo.guestSystemVersion.equals(GuestEngineRegistry.SystemVersion.ANDROID_5_1.toString()) ? "5.1" :
                vmSpec.guestOsInfo.guestSystemVersion.equals(GuestEngineRegistry.SystemVersion.ANDROID_4_4.toString()) ? "4.4" : "7.1");
        romInfo.setLocalRomFilePath(vmSpec.romFile.getAbsolutePath());
        romInfo.setRomVersionResult(new RomInfo.RomVersionResult());
        romInfo.getRomVersionInfo().setVersionCode(999999);
        romInfo.getRomVersionInfo().setSupportAbis(vmSpec.guestOsInfo.supportAbis);
        romInfo.getRomVersionInfo().setVersionName(MyApp.getInstance2().getString(R.string.renderer_6));
        // The checksum is computed from the ROM file itself, on the calling thread.
        romInfo.getRomVersionInfo().setMd5(FileVerifier.getQuickFileMd5(vmSpec.romFile));
        romInfo.getRomVersionInfo().setExtraInfoObject(vmSpec.guestOsInfo);
        // vmTag is passed through, so a local ROM can be renamed by its tag.
        startRomVm(romInfo, vmSpec.guestOsInfo, vmTag);
    }

    /**
     * Reopens an existing VM without creating a new record: it rebinds the renderer and, if
     * showActivity is set, opens the renderer with the VM's stored status.
     */
    private void restartVm(VmInfo vmInfo) {
        int localId = vmInfo.getLocalId();
        DownloadSession.getInstance().setState(false, localId);
        RendererServiceManager.getInstance().bindRenderer(localId);
        if (showActivity) {
            Log.d("test", "BaseActivityLifecycle.get().getCurActivity():" + ActivityTracker.getInstance().getCurActivity());
            Intent intent = new Intent(ActivityTracker.getInstance().getCurActivity(), MultiVmSupport.getRendererClass(vmInfo.getLocalId()));
            intent.putExtra("vm_local_id", vmInfo.getLocalId());
            intent.putExtra("vm_status", vmInfo.getVmStatus());
            ActivityTracker.getInstance().getCurActivity().startActivity(intent);
        }
    }

    /**
     * Always shows the renderer activity, with no single-instance handling and no tag.
     */
    public void start(Activity activity, Object target, @Nullable View view, RendererLifecycleCallback callback) {
        startVm(activity, target, true, view, callback, false, null);
    }

    /**
     * Same as start, except that the caller decides showActivity.
     */
    public void startWithConfirm(Activity activity, Object target, boolean showActivity, @Nullable View view, RendererLifecycleCallback callback) {
        startVm(activity, target, showActivity, view, callback, false, null);
    }

    /**
     * Adds the single-instance flag: a VmInfo that is already connected is sent action 1015 and is
     * started again once action 1018 arrives.
     */
    public void startWithFlags(Activity activity, Object target, boolean showActivity, @Nullable View view, RendererLifecycleCallback callback, boolean sigleInstance) {
        startVm(activity, target, showActivity, view, callback, sigleInstance, null);
    }

    /**
     * 启动VM
     * 此时要分几种情况
     * 1、已经有该虚拟机在运行，切换到已运行实例上
     * 2、未运行该系统，需正常startVm
     *
     * @param target       RomInfo, VmInfo or VmSpec
     */
    public void startVm(Activity activity, Object target, boolean showActivity, @Nullable View view, RendererLifecycleCallback callback, boolean sigleInstance, String vmTag) {
        LogUtils.debug("vmStart", "vm start onClick start:" + System.currentTimeMillis());
        // These fields are overwritten on every call, so a later request replaces the callback and
        // target of an earlier one that is still waiting on a dialog or an activity result.
        this.callback = callback;
        this.target = target;
        this.vmTag = vmTag;
        this.showActivity = showActivity;
        // Only a VmInfo can match a running id; a RomInfo or VmSpec with sigleInstance set finds
        // no match and falls through to the memory check.
        if (sigleInstance || target instanceof VmInfo) {
            int[] starteds = SocketServer.get().getConnectedClientIds();
            for (int localId : starteds) {
                if (target instanceof VmInfo && localId == ((VmInfo) target).getLocalId()) {
                    if (sigleInstance) {
                        // Only this VM is sent 1015, and START_VM reopens it after 1018 arrives.
                        stopOtherVmsAndStart(view, target, localId);
                    } else {
                        // Already running and not single-instance, so the VM is reopened directly,
                        // skipping the memory and VIP checks.
                        startTarget(target, vmTag);
                    }
                    return;
                }
            }
        }
        // Nothing matched, so the full path with the memory check, VIP checks and dialogs is used.
        Runnable task = new StartVmTask(this, activity, target, view, vmTag);
        DialogManager.INSTANCE.checkMemoryAndShowDialog(task, view, null, activity);
    }


    final void startIfNoneRunning(Activity activity, Object target, @Nullable View view, String vmTag) {
        // Any connected client counts as running; for example, with one VM already open the
        // request goes to the VIP check for running several VMs.
        boolean isRunning = SocketServer.get().getClientArr().size() > 0;
        if (isRunning) {
            startIfMultiInstance(activity, target, view, vmTag);
        } else {
            // With no VM running, only member-only VmInfo targets need VIP; any other target
            // starts at once.
            checkVipThenStart(activity, target, view, vmTag);
        }
    }

    private void checkVipThenStart(Activity activity, Object target, @Nullable View view, String vmTag) {
        if (target instanceof VmInfo) {
            VmInfo vmInfo = (VmInfo) target;
            // Member-only means a member-download ROM version or plugin flag 2 or 4; RomInfo and
            // VmSpec targets never take this check.
            if (vmInfo.getRomInfo().getRomVersionInfo().isMemberDownload() || vmInfo.hasPluginFlag(2) || vmInfo.hasPluginFlag(4)) {
                VipStatusAdapter callback = new VipStatusAdapter() {
                    @Override
                    public void onNotLogin() {
                        // onNotLogin passes true, which makes the dialog's positive button open
                        // LoginActivity with request 105.
                        showVipDialog(activity, view, true);
                    }

                    @Override
                    public void onVipChecked(boolean isVip, boolean isPayByGoogle) {
                        if (isVip || isPayByGoogle) {
                            startTarget(target, vmTag);
                        } else {
                            showVipDialog(activity, view, false);
                        }
                    }
                };
                // The outcome arrives through the adapter callbacks, and the start, if any,
                // happens from there.
                AccountHelper.get().checkVip(callback, view);
            } else {
                startTarget(target, vmTag);
            }
        } else {
            startTarget(target, vmTag);
        }
    }

    private void startIfMultiInstance(Activity activity, Object target, @Nullable View view, String vmTag) {
        if (isMultiInstance(target)) {
            checkVipAndStart(activity, target, view, vmTag);
        } else {
            checkVipAndStart(activity, target, view, vmTag);
        }
    }

    private boolean isMultiInstance(Object target) {
        boolean isMultiInstance = false;
        try {
            GuestOsInfo guestOsInfo = null;
            if (target instanceof VmInfo) {
                guestOsInfo = ((VmInfo) target).getRomInfo().getRomVersionInfo().getExtraInfoObject();
            } else if (target instanceof RomInfo) {
                RomInfo newRomInfo = JsonSerializer.readObject(new File(BaseApplication.getInstance().getApplicationInfo().dataDir,
                        "/rom/rom_info/" + ((RomInfo) target).getExistRomFileName()), RomInfo.class);
                guestOsInfo = newRomInfo.getRomVersionInfo().getExtraInfoObject();
            } else if (target instanceof VmSpec) {
                guestOsInfo = ((VmSpec) target).guestOsInfo;
            }
            if (guestOsInfo != null) {
                isMultiInstance = guestOsInfo.isMultiInstance;
            }
        } catch (Exception e) {
        }
        return isMultiInstance;
    }

    /**
     * VIP is needed to run a VM beside those already connected: with VIP the request goes to
     * confirmMultiRun, otherwise to the running-limit dialog, which gets true when the user is not
     * logged in.
     */
    private void checkVipAndStart(Activity activity, Object target, @Nullable View view, String vmTag) {
        VipStatusAdapter callback = new VipStatusAdapter() {
            @Override
            public void onNotLogin() {
                showRunningLimitDialog(activity, target, true);
            }

            @Override
            public void onVipChecked(boolean isVip, boolean isPayByGoogle) {
                if (isVip || isPayByGoogle) {
                    confirmMultiRun(view, target, vmTag);
                } else {
                    showRunningLimitDialog(activity, target, false);
                }
            }
        };
        AccountHelper.get().checkVip(callback, view);
    }

    /**
     * Membership prompt for the path where no VM is running; request codes 105 and 106 come back
     * to onActivityResult, which continues with confirmMultiRun.
     */
    private void showVipDialog(Activity activity, View view, boolean logged) {
        VipDialog.create(view)
                .setContent("The current virtual machine is a member-only virtual machine, and you need to become a member to use it. Do you want to become a member immediately?", 14).setContentGravity(Gravity.CENTER)
                .setButtons("Cancel", "Get it",
                        new BaseDialog.DialogButtonListener() {
                            @Override
                            public void onNegativeClick(BaseDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onPositiveClick(BaseDialog dialog) {
                                dialog.dismiss();
                                if (logged) {
                                    LoginActivity.launch(activity, 105);
                                } else {
                                    // The charge channel state picks the screen: when closed,
                                    // VipDetailActivity opens with type 7 and request 106; when
                                    // open, ActiveVipActivity opens for request 106.
                                    AccountHelper.get().getChargeChannel(view, new ChargeCallback() {
                                        @Override
                                        public void onChannelClosed() {
                                            VipDetailActivity.startForResult(activity, 7, 106);
                                        }

                                        @Override
                                        public void onChannelOpen() {
                                            ActiveVipActivity.launchForResult(activity, 106);
                                        }
                                    });

                                }
                            }
                        })
                .show();
    }

    /**
     * Shown when VIP is missing while VMs are running: member-only VmInfo targets get the
     * membership prompt, and any other target gets a prompt whose Start button stops every running
     * VM and starts this one.
     */
    private void showRunningLimitDialog(Activity activity, Object target, boolean logged) {
        if (target instanceof VmInfo) {
            VmInfo vmInfo = (VmInfo) target;
            if (vmInfo.getRomInfo().getRomVersionInfo().isMemberDownload() || vmInfo.hasPluginFlag(2) || vmInfo.hasPluginFlag(4)) {
                VipDialog.create(activity.findViewById(android.R.id.content))
                        .setContent("The current virtual machine is a member-only virtual machine, and you need to become a member to use it. Do you want to become a member immediately?", 14).setContentGravity(Gravity.CENTER)
                        .setButtons("Cancel", "Get it",
                                new BaseDialog.DialogButtonListener() {
                                    @Override
                                    public void onNegativeClick(BaseDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onPositiveClick(BaseDialog dialog) {
                                        dialog.dismiss();
                                        if (logged) {
                                            // Request 111 comes back to onActivityResult, which
                                            // checks VIP again and, if that fails, opens
                                            // VipDetailActivity with type 11 and request 112.
                                            LoginActivity.launch(activity, 111);
                                        } else {
                                            AccountHelper.get().getChargeChannel(activity, new ChargeCallback() {
                                                @Override
                                                public void onChannelClosed() {
                                                    VipDetailActivity.startForResult(activity, 11, 112);
                                                }

                                                @Override
                                                public void onChannelOpen() {
                                                    // Launched without a request code, so none of
                                                    // onActivityResult's cases follow from it.
                                                    ActiveVipActivity.launch(activity);
                                                }
                                            });
                                        }
                                    }
                                })
                        .show(new BaseDialog.DismissListener() {
                            @Override
                            public void onDismiss() {
                                // Resumes and drops the pending callback on dismissal, so any
                                // later start from this request passes a null callback to
                                // DO_CALLBACK.
                                if (callback != null) {
                                    callback.onResume();
                                    callback = null;
                                }
                            }
                        });
                // Returning here keeps the general running-limit dialog below from also showing.
                return;
            }
        }
        // Here the negative button is labelled Start and stops all running VMs through launchVm;
        // the positive button follows the same login or purchase route as above.
        VipDialog.create(activity.findViewById(android.R.id.content))
                .setContent("Membership needs to be activated if you want to running more VM Machinese\uff0cClick Start to shut down the running virtual machine", 14).setContentGravity(Gravity.CENTER)
                .setButtons("Start", "Get it",
                        new BaseDialog.DialogButtonListener() {
                            @Override
                            public void onNegativeClick(BaseDialog dialog) {
                                dialog.dismiss();
                                launchVm(activity.findViewById(android.R.id.content), target);
                            }

                            @Override
                            public void onPositiveClick(BaseDialog dialog) {
                                dialog.dismiss();
                                if (logged) {
                                    LoginActivity.launch(activity, 111);
                                } else {
                                    AccountHelper.get().getChargeChannel(activity, new ChargeCallback() {
                                        @Override
                                        public void onChannelClosed() {
                                            VipDetailActivity.startForResult(activity, 11, 112);
                                        }

                                        @Override
                                        public void onChannelOpen() {
                                            ActiveVipActivity.launch(activity);
                                        }
                                    });
                                }
                            }
                        })
                .show(new BaseDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        if (callback != null) {
                            callback.onResume();
                            callback = null;
                        }
                    }
                });
    }


    private void confirmMultiRun(@Nullable View view, Object target, String vmTag) {
        // Counts the connected clients: with 0 or 1 running, the VM starts at once; with 2 or
        // more, the user must confirm first.
        boolean isMoreThanTwo = SocketServer.get().getClientArr().size() >= 2;
        if (isMoreThanTwo) {
            BaseDialog.create(view)
                    .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                    .setContent("Running multiple virtual machines at the same time will consume a lot of resources of the phone, which may cause problems such as hotness and freezing of the phone.", 14)
                    .setContentGravity(Gravity.CENTER)
                    .setCancelable(false)
                    .setButtons("Back", "Continue",
                            new BaseDialog.DialogButtonListener() {
                                @Override
                                public void onNegativeClick(BaseDialog dialog) {
                                    dialog.dismiss();
                                    // Back resumes the callback and clears it, which ends this
                                    // request.
                                    if (callback != null) {
                                        callback.onResume();
                                        callback = null;
                                    }
                                }

                                @Override
                                public void onPositiveClick(BaseDialog dialog) {
                                    dialog.dismiss();
                                    startTarget(target, vmTag);
                                }
                            })
                    .show();
        } else {
            startTarget(target, vmTag);
        }
    }

    /**
     * Dispatches by target type; any other type starts nothing, yet DO_CALLBACK is still
     * scheduled.
     */
    private void startTarget(Object target, String vmTag) {
        if (target instanceof RomInfo) {
            RomInfo romInfo = (RomInfo) target;
            startRomFile(romInfo);
        } else if (target instanceof VmInfo) {
            VmInfo vmInfo = (VmInfo) target;
            restartVm(vmInfo);
        } else if (target instanceof VmSpec) {
            VmSpec vmSpec = (VmSpec) target;
            startLocalRom(vmSpec, vmTag);
        }
        // Passes the callback held at this moment; 100 ms later the handler posts its onPause to
        // the main thread, and a null callback makes that step do nothing.
        handler.sendMessageDelayed(Message.obtain(handler, MsgWhats.DO_CALLBACK, callback), 100);

    }

    @Override
    public void onActivityResult(Activity activity, int reqCode, int resultCode, @Nullable Intent data) {
        // Results are ignored until some startVm call has set a target.
        if (target != null) {
            boolean isResultOk = resultCode == Activity.RESULT_OK;
            switch (reqCode) {
                // Returns from the purchase screens (106, 112) and the other listed codes: an OK
                // result continues to confirmMultiRun, and any other result resumes and drops the
                // callback.
                case 106:
                case 110:
                case 112:
                case 113: {
                    if (isResultOk) {
                        // The result activity's decor view anchors the dialog instead of the
                        // original view.
                        confirmMultiRun(activity.getWindow().getDecorView(), target, vmTag);
                    } else {
                        if (callback != null) {
                            callback.onResume();
                            callback = null;
                        }
                    }
                    break;
                }
                // Returns from login (105 from showVipDialog, 111 from the running-limit dialog),
                // so VIP is checked again after an OK result.
                case 105:
                case 111: {
                    if (isResultOk) {
                        AccountHelper vipApi = AccountHelper.get();
                        VipStatusAdapter callback = new VipStatusAdapter() {
                            @Override
                            public void onVipChecked(boolean isVip, boolean isPayByGoogle) {
                                if (isVip || isPayByGoogle) {
                                    confirmMultiRun(activity.getWindow().getDecorView(), target, vmTag);
                                } else {
                                    // Example: reqCode 111 opens VipDetailActivity with type 11
                                    // and request 112, while 105 uses type 7 and request 106; both
                                    // results come back to the case above.
                                    int bizCodeOfBuy = reqCode == 111 ? 112 : 106;
                                    int vipTypeToBuy = reqCode == 111 ? 11 : 7;
                                    VipDetailActivity.startForResult(activity, vipTypeToBuy, bizCodeOfBuy);
                                }
                            }
                        };

                        vipApi.checkVip(callback, activity);
                    } else {
                        // Here callback is the field, because the local adapter is scoped to the
                        // if block.
                        if (callback != null) {
                            callback.onResume();
                            callback = null;
                        }
                    }
                    break;
                }
            }
        }
    }


    private void launchVm(View view, Object target) {
        // waitForLocalId 0 means every connected VM is asked to stop.
        stopOtherVmsAndStart(view, target, 0);
    }

    private void stopOtherVmsAndStart(View view, Object target, int waitForLocalId) {
        showLoading(view, "Please Wait...");
        // The handler for action 1018 is registered before any 1015 is sent, so an immediate reply
        // is not missed; the start depends on a 1018 arriving, and until then the loading overlay
        // stays up.
        SocketServer.get().registerActions(new SocketMessageHandler() {
            @Override
            public void onDataReceived(int group, int action, String data) {
                // Unregisters first, so only the first 1018 triggers a start.
                SocketServer.get().unregisterActions(new int[]{1018});
                // START_VM runs startTarget 200 ms later on the handler thread.
                handler.sendMessageDelayed(Message.obtain(handler, MsgWhats.START_VM, target), 200);
            }
        }, new int[]{1018});
        int[] starteds = SocketServer.get().getConnectedClientIds();
        for (int localId : starteds) {
            // Example: with clients 3 and 5 and waitForLocalId 5, only client 5 is sent 1015; with
            // waitForLocalId 0, both are.
            if (waitForLocalId == 0) {
                SocketServer.get().sendActionToClient(localId, 1015);
            } else if (localId == waitForLocalId) {
                SocketServer.get().sendActionToClient(localId, 1015);
            }
        }
    }

    private void showLoading(View view, String str) {
        // Overlay work is posted to the main thread, and any previous overlay is dismissed first
        // so only one shows.
        MyApp.getApp().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loadingDialog = LoadingOverlay.attachToView(view)
                        .setMessage(str);
                loadingDialog.show();
            }
        });
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            MyApp.getApp().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the posted runnable because the field can change before
                    // it runs; it is set to null so a repeat call does nothing.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                }
            });
        }
    }

}
