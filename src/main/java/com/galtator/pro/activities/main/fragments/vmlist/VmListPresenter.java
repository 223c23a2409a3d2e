/*
 * Presents the VM list: it deletes a VM on a worker thread and asks the server which ROMs in use
 * have updates. Deletion notifies the VM's socket client, records a shutdown mode, removes the VM
 * from the config, and deletes its transfer records and engine entry. It then tells the view which
 * item to select. The update check builds one ROM spec per VM, sends the list as encrypted JSON,
 * and passes any results to the view's onRomsLoaded.
 */
package com.galtator.pro.activities.main.fragments.vmlist;

import android.os.Handler;
import android.util.ArrayMap;

import com.galtator.core.utils.ProcessKiller;
import com.galtator.networklibrary.ApiResult;
import com.galtator.networklibrary.DesCrypto;
import com.galtator.outsocketlibrary.socket.SocketMessageHandler;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.bean.rom.RomSupportSpec;
import com.galtator.pro.bean.rom.RomUpdateList;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.network.ApiClient;
import com.galtator.pro.utils.RomUsageTracker;
import com.galtator.utillibrary.AndroidVersionUtil;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.TransferRecordManager;
import unnamed.GuestEngineRegistry;
import com.galtator.outsocketlibrary.socket.server.SocketServer;

public class VmListPresenter extends VmListContract.VmListPresenter implements SocketMessageHandler {

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * presenter.
     */
    private Handler handler = new Handler();

    protected VmListPresenter() {

    }

    @Override
    public void onDataReceived(int type, int code, String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 删除虚拟机
     *
     * @param vmId 虚拟机id
     */
    @Override
    public void onItemSelected(final int vmId) {
        // The steps run in order on a new thread; the client is told about the VM before its local
        // config and disk data are removed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When the view is null at thread start, nothing is deleted at all, not even the
                // config entry.
                if (view != null) {
                    view.showLoading("Deleting...");
                    SocketServer.get().sendActionToClient(vmId, 1015);
                    // 删除标记
                    RomUsageTracker.saveShutdownMode(2, vmId);
                    VmConfigHelper.getInstance().removeVm(vmId);
                    // 删除虚拟磁盘数据
                    TransferRecordManager.getInstance().deleteByRomId(activity, vmId);
                    GuestEngineRegistry.getInstance().remove(activity, vmId);
                    // 删除完成后设置当前项
                    if (view != null) {
                        view.setCurrentItem(vmId);
                        view.hideLoading();
                    }
                }
            }
        }).start();

    }


    /**
     * 检查虚拟机ROM更新
     */
    @Override
    void setMemberState(final boolean needUpdate) {
        List<VmInfo> vmList = view.getVmList();

        // With no VMs, no request is made; the toast appears only when needUpdate is true, so a
        // silent check stays silent.
        if (vmList.size() == 0) {
            if (needUpdate) {
                BaseApplication.getInstance().showToast("暂无可更新的虚拟机");
            }
            return;
        }

        if (needUpdate) {
            view.showLoading("检查更新中...");
        }

        // The request body is a map with a single romList key holding the spec list.
        Map map = new ArrayMap(vmList.size());

        List<RomSupportSpec> romSupportSpecList = new ArrayList<>();

        int osVersionCode = ProcessKiller.getVersionCode();
        // Adds one spec per VM in list order, and every spec shares the same app version code and
        // SDK version.
        for (VmInfo vmInfo : vmList) {
            // Local ROMs are not skipped: they add a spec with fixed system id and version values,
            // so every VM still has an entry.
            if (vmInfo.getRomInfo().isLocalRom()) {
                // 不检测此ROM的更新
                romSupportSpecList.add(new RomSupportSpec("null", 9999999, osVersionCode, AndroidVersionUtil.getSdkVersion()));
                continue;
            }
            // 传入当前使用的ROM规格
            romSupportSpecList.add(new RomSupportSpec(vmInfo.getRomInfo().getSystemId(), vmInfo.getRomInfo().getRomVersionInfo().getVersionCode(), osVersionCode, AndroidVersionUtil.getSdkVersion()));
        }
        map.put("romList", romSupportSpecList);
        // The map is serialized to JSON, encrypted with a timestamp and passed to
        // updateRomVersion; the success and error handlers both hide the loading indicator when
        // needUpdate is true.
        ApiClient.getInstance().request(new SubscribedModel<ApiResult<RomUpdateList>>() {
            @Override
            public void onError(ApiResult<RomUpdateList> o) {
                handleError((ApiResult<RomUpdateList>) o);
            }

            @Override
            public void onSuccess(ApiResult<RomUpdateList> o) {
                handleSuccess((ApiResult<RomUpdateList>) o);
            }

            void handleSuccess(ApiResult<RomUpdateList> body) {
                if (needUpdate && view != null) {
                    view.hideLoading();
                }

                // A missing body, data or result list ends here after the loading indicator is
                // hidden, and the view gets no callback.
                if (body == null || body.getData() == null || body.getData().romUpdateResults == null) {
                    return;
                }
                if (view != null) {
                    view.onRomsLoaded(needUpdate, body.getData().romUpdateResults);
                }
            }

            // Errors show nothing to the user; only the loading indicator is cleared.
            void handleError(ApiResult<RomUpdateList> body) {
                if (needUpdate && view != null) {
                    view.hideLoading();
                }
            }

        }, ApiClient.apiService.updateRomVersion(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(map))));
    }
}
