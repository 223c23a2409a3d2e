/*
 * Holds the settings and state of one virtual machine: ROM, screen size, buttons, ADB, floating
 * ball, frame rate and plugin flags. Screen size is passed through VmConfigHelper to fill
 * defaults, and the display name falls back to the ROM's system name. Copies come from
 * Object.clone and are shallow. The nested IntDef annotations list the allowed values for VM
 * status, item status and floating-ball mode.
 */
package com.galtator.pro.bean;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.conf.VmConfigHelper;

import java.io.Serializable;
import java.util.Arrays;

public class VmInfo implements Serializable, Cloneable {
    private int localId;
    private int vmStatus;
    private String vmName;
    private boolean unzipped;
    /**
     * Raw size as set and possibly null; clones share this same array, so writing into its
     * elements changes both copies.
     */
    private int[] screenSize;
    private RomInfo romInfo;
    private boolean enableVirtualBtn;
    private boolean backBtnLeft;
    private boolean enableWindowService;
    private boolean openAdb;
    private int bgRes;
    private int floatBallMode;
    private boolean keepAlive = false;
    private String floatBallIconSrc;
    private int itemStatus;
    /**
     * Defaults unless set: fps 60, scale step 1, volume penetration on, keep-alive off.
     */
    private int fps = 60;
    private float stepScaleNum = 1f;
    private boolean volumePenetration = true;
    private String createTime;
    /**
     * All 32 bits set, which is -1 as an int.
     */
    private int floatBallColor = 0XFFFFFFFF;
    /**
     * Bit set changed through setPluginFlags and tested with hasPluginFlag.
     */
    private int pluginFlag;

    public void setPluginFlags(int flags, int mask) {
        // Clears the bits in mask, then copies those same bits from flags, and bits outside mask
        // stay as they were. Example: pluginFlag 0b0101, flags 0b0010, mask 0b0011 gives 0b0100 |
        // 0b0010 = 0b0110.
        pluginFlag = (pluginFlag & (~mask)) | (flags & mask);
    }

    public boolean hasPluginFlag(int flag) {
        // True only when every bit of flag is set, so a multi-bit flag needs all its bits, and
        // flag 0 always returns true.
        return (pluginFlag & flag) == flag;
    }


    public int getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(int itemStatus) {
        this.itemStatus = itemStatus;
    }

    public String getFloatBallIconSrc() {
        return floatBallIconSrc;
    }

    public void setFloatBallIconSrc(String floatBallIconSrc) {
        this.floatBallIconSrc = floatBallIconSrc;
    }

    public int getFloatBallMode() {
        return floatBallMode;
    }

    public void setFloatBallMode(int floatBallMode) {
        this.floatBallMode = floatBallMode;
    }

    public int getFloatBallColor() {
        return floatBallColor;
    }

    public void setFloatBallColor(int floatBallColor) {
        this.floatBallColor = floatBallColor;
    }

    public boolean isVolumePenetration() {
        return volumePenetration;
    }

    public void setVolumePenetration(boolean volumePenetration) {
        this.volumePenetration = volumePenetration;
    }

    public float getStepScaleNum() {
        return stepScaleNum;
    }

    public void setStepScaleNum(float stepScaleNum) {
        this.stepScaleNum = stepScaleNum;
    }

    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException {
        // Delegates to cloneVmInfo so both entry points give the same shallow copy.
        return cloneVmInfo();

    }

    public VmInfo() {
    }

    public int getFps() {
        return fps;
    }

    /**
     * Sets only romInfo; every other field keeps its declared default.
     */
    public VmInfo(RomInfo romInfo) {
        this.romInfo = romInfo;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDisplayName() {
        // A null or empty vmName falls back to the ROM's system name, which then needs romInfo to
        // be non-null.
        return TextUtils.isEmpty(vmName) ? getRomInfo().getSystemName() : vmName;
    }

    public void setVmName(String vmName) {
        this.vmName = vmName;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getVmStatus() {
        return vmStatus;
    }

    public void setVmStatus(int vmStatus) {
        this.vmStatus = vmStatus;
    }

    public RomInfo getRomInfo() {
        return romInfo;
    }

    public int[] getAdjustedScreenSize() {
        // Passes the raw stored array to the VmConfigHelper singleton on every call and returns
        // its result without saving it into screenSize.
        int[] fillDefaultScreen = VmConfigHelper.getInstance().fillDefaultScreen(screenSize);
        return fillDefaultScreen;
    }

    public void setScreenSize(int[] screenSize) {
        this.screenSize = screenSize;
    }

    public boolean isBackBtnLeft() {
        return backBtnLeft;
    }

    public void setBackBtnLeft(boolean backBtnLeft) {
        this.backBtnLeft = backBtnLeft;
    }

    public boolean isEnableWindowService() {
        return enableWindowService;
    }

    public void setEnableWindowService(boolean enableWindowService) {
        this.enableWindowService = enableWindowService;
    }

    public boolean isOpenAdb() {
        return openAdb;
    }

    public void setOpenAdb(boolean openAdb) {
        this.openAdb = openAdb;
    }

    public boolean isUnzipped() {
        return unzipped;
    }

    public void setUnzipped(boolean unzipped) {
        this.unzipped = unzipped;
    }

    public boolean isEnableVirtualBtn() {
        return enableVirtualBtn;
    }

    public void setEnableVirtualBtn(boolean enableVirtualBtn) {
        this.enableVirtualBtn = enableVirtualBtn;
    }

    public int getBgRes() {
        return bgRes;
    }

    public void setBgRes(int bgRes) {
        this.bgRes = bgRes;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    @NonNull
    @Override
    public String toString() {
        // Covers only ten fields; Arrays.toString prints the array's contents, or "null" when
        // screenSize is unset.
        return "\n localId " + localId +
                "\n vmStatus " + vmStatus +
                "\n vmName " + vmName +
                "\n unzipped " + unzipped +
                "\n screenSize " + Arrays.toString(screenSize) +
                "\n enableVirtualBtn " + enableVirtualBtn +
                "\n backBtnLeft " + backBtnLeft +
                "\n enableWindowService " + enableWindowService +
                "\n rom " + romInfo +
                "\n openAdb " + openAdb;
    }

    @NonNull
    public VmInfo cloneVmInfo() throws CloneNotSupportedException {
        // Object.clone copies field values only, so romInfo and screenSize are shared with the
        // original; implementing Cloneable lets this call succeed.
        return (VmInfo) super.clone();
    }

    @IntDef({
            VmStatus.OFF,
            VmStatus.UNZIPPING,
            VmStatus.BOOTING,
            VmStatus.BOOT_SUCCESS,
    })
    public @interface VmStatus {
        // OFF is 0, the int default of vmStatus, so a new VmInfo starts as OFF.
        int OFF = 0;
        int UNZIPPING = 1;
        int BOOTING = 2;
        int BOOT_SUCCESS = 3;

    }

    @IntDef({
            ItemStatus.DEFAULT,
            ItemStatus.BLUR,
    })
    public @interface ItemStatus {
        // DEFAULT is 0, the int default of itemStatus, so new instances start with it.
        int DEFAULT = 0;
        int BLUR = 1;
    }

    @IntDef({
            FloatBallMode.DEFAULT,
            FloatBallMode.COLOR,
            FloatBallMode.CUSTOM_ICON,
    })
    public @interface FloatBallMode {
        // DEFAULT is 0, the int default of floatBallMode, so new instances start with it.
        int DEFAULT = 0;
        int COLOR = 1;
        int CUSTOM_ICON = 2;
    }


}
