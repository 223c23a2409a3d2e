/*
 * Keeps the list of the user's VMs (VmInfo) in conf/existVm.json of the app's data folder, the file
 * the VM list, the add-VM screens and the VM service read, and hands
 * out copies read from it. Every change is written through at once, so a setting a dialog changes
 * is what the VM reads back on its next start. modifyVm changes one field, chosen by its option
 * code:
 *   0 screen size {width, height, dpi}   1 back button on the left   2 floating window
 *   3 network ADB   4 unzipped   5 virtual keys   6 name   8 fps   10 step scale
 *   11 keep alive   12 volume penetration   13 float ball colour   14 float ball image
 *   15 float ball back to default   16 plugin flags Pair(flags, mask)
 * get() and getInstance(), and the pairs findVmInfoWithLocalId/getVmById, getAllVmInfo/getVmList,
 * modify/modifyVm and delete/removeVm/refreshVmList, are the names the callers use for the same
 * things.
 */
package com.galtator.pro.conf;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.activities.main.fragments.vmlist.VmListContract;
import com.galtator.pro.bean.VmInfo;
import com.galtator.utillibrary.base.ActivityTracker;
import com.galtator.utillibrary.base.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.GuestOsInfo;

public class VmConfigHelper {

    private static final String CONFIG_FILE = "conf/existVm.json";
    private static final VmConfigHelper INSTANCE = new VmConfigHelper();

    private final Gson gson = new Gson();

    public static VmConfigHelper getInstance() {
        return INSTANCE;
    }

    public static VmConfigHelper get() {
        return INSTANCE;
    }

    private File configFile() {
        return new File(BaseApplication.getInstance().getApplicationInfo().dataDir, CONFIG_FILE);
    }

    /** The stored VMs in their saved order; an empty list when none are stored. */
    public synchronized List<VmInfo> getVmList() {
        File file = configFile();
        if (file.exists()) {
            try {
                List<VmInfo> list = gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                        new TypeToken<List<VmInfo>>() {
                        }.getType());
                if (list != null) {
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    public List<VmInfo> getAllVmInfo() {
        return getVmList();
    }

    public synchronized void saveVmList(List<VmInfo> vmList) {
        try {
            configFile().getParentFile().mkdirs();
            // under the lock its other readers take (JsonSerializer.readList): a write truncates the file first
            if (!com.galtator.utillibrary.FileIoUtils.writeFileWithLock(gson.toJson(vmList), configFile())) {
                throw new IOException("not written: " + configFile());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void deleteConfig() {
        configFile().delete();
    }

    public VmInfo findVmById(List<VmInfo> vmList, int localId) {
        if (vmList == null) {
            return null;
        }
        for (VmInfo vmInfo : vmList) {
            if (vmInfo != null && vmInfo.getLocalId() == localId) {
                return vmInfo;
            }
        }
        return null;
    }

    public VmInfo findVmInfoWithLocalId(List<VmInfo> vmList, int localId) {
        return findVmById(vmList, localId);
    }

    public VmInfo getVmById(int localId) {
        return findVmById(getVmList(), localId);
    }

    public VmInfo getVmInfo(int localId) {
        return getVmById(localId);
    }

    public VmInfo findVmInfoWithLocalId(int localId) {
        return getVmById(localId);
    }

    /** The smallest local id from 1 up that no stored VM uses. */
    public synchronized int nextVmId() {
        List<VmInfo> vmList = getVmList();
        int id = 1;
        while (findVmById(vmList, id) != null) {
            id++;
        }
        return id;
    }

    /**
     * Stores a new VM at the end of the list. A VM with no screen size or fps of its own takes the
     * guest system's defaults.
     */
    public synchronized void addVm(VmInfo vmInfo, GuestOsInfo guestOsInfo) {
        if (guestOsInfo != null && guestOsInfo.defaultWidth > 0 && guestOsInfo.defaultHeight > 0) {
            vmInfo.setScreenSize(new int[]{guestOsInfo.defaultWidth, guestOsInfo.defaultHeight, guestOsInfo.defaultDpi});
            if (guestOsInfo.defaultFps > 0) {
                vmInfo.setFps(guestOsInfo.defaultFps);
            }
        }
        if (vmInfo.getCreateTime() == null) {
            vmInfo.setCreateTime(String.valueOf(System.currentTimeMillis()));
        }
        List<VmInfo> vmList = getVmList();
        vmList.add(vmInfo);
        saveVmList(vmList);
    }

    /** Replaces the stored VM with the same local id. */
    public synchronized void updateVm(VmInfo vmInfo) {
        List<VmInfo> vmList = getVmList();
        for (int i = 0; i < vmList.size(); i++) {
            if (vmList.get(i).getLocalId() == vmInfo.getLocalId()) {
                vmList.set(i, vmInfo);
                saveVmList(vmList);
                return;
            }
        }
    }

    public synchronized void removeVm(int localId) {
        List<VmInfo> vmList = getVmList();
        VmInfo vmInfo = findVmById(vmList, localId);
        if (vmInfo != null) {
            vmList.remove(vmInfo);
            saveVmList(vmList);
        }
    }

    public void delete(int localId) {
        removeVm(localId);
    }

    /**
     * The user confirmed deleting the VM (its settings' delete): the VM list's presenter deletes it
     * (stops it, removes it with its disk data, drops its card); with no VM list open, it is
     * removed here.
     */
    public void refreshVmList(int localId) {
        for (Activity activity : ActivityTracker.getInstance().getActivities()) {
            if (activity instanceof MainActivity && ((MainActivity) activity).getVmListFragment() != null) {
                ((VmListContract.VmListPresenter) ((MainActivity) activity).getVmListFragment().getPresenter())
                        .onItemSelected(localId);
                return;
            }
        }
        removeVm(localId);
    }

    /** Sets one field of the stored VM, by the option codes listed above. */
    public synchronized void modifyVm(int localId, int option, Object value) {
        List<VmInfo> vmList = getVmList();
        VmInfo vmInfo = findVmById(vmList, localId);
        if (vmInfo == null) {
            return;
        }
        switch (option) {
            case 0:
                vmInfo.setScreenSize((int[]) value);
                break;
            case 1:
                vmInfo.setBackBtnLeft((Boolean) value);
                break;
            case 2:
                vmInfo.setEnableWindowService((Boolean) value);
                break;
            case 3:
                vmInfo.setOpenAdb((Boolean) value);
                break;
            case 4:
                vmInfo.setUnzipped((Boolean) value);
                break;
            case 5:
                vmInfo.setEnableVirtualBtn((Boolean) value);
                break;
            case 6:
                vmInfo.setVmName((String) value);
                break;
            case 8:
                vmInfo.setFps(((Number) value).intValue());
                break;
            case 10:
                vmInfo.setStepScaleNum(((Number) value).floatValue());
                break;
            case 11:
                vmInfo.setKeepAlive((Boolean) value);
                break;
            case 12:
                vmInfo.setVolumePenetration((Boolean) value);
                break;
            case 13:
                vmInfo.setFloatBallColor(((Number) value).intValue());
                vmInfo.setFloatBallMode(VmInfo.FloatBallMode.COLOR);
                break;
            case 14:
                vmInfo.setFloatBallIconSrc((String) value);
                vmInfo.setFloatBallMode(VmInfo.FloatBallMode.CUSTOM_ICON);
                break;
            case 15:
                vmInfo.setFloatBallMode(VmInfo.FloatBallMode.DEFAULT);
                break;
            case 16:
                Pair<Integer, Integer> flags = (Pair<Integer, Integer>) value;
                vmInfo.setPluginFlags(flags.first, flags.second);
                break;
            default:
                return;
        }
        saveVmList(vmList);
    }

    public void modify(int localId, int option, Object value) {
        modifyVm(localId, option, value);
    }

    /**
     * A VM's screen size {width, height, dpi}; when none is stored, the device's own screen in
     * portrait.
     */
    public int[] fillDefaultScreen(int[] screenSize) {
        if (screenSize != null && screenSize.length >= 3 && screenSize[0] > 0 && screenSize[1] > 0 && screenSize[2] > 0) {
            return screenSize;
        }
        Context context = BaseApplication.getInstance();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{Math.min(metrics.widthPixels, metrics.heightPixels),
                Math.max(metrics.widthPixels, metrics.heightPixels), metrics.densityDpi};
    }
}
