/*
 * Holds the configuration of one virtual machine instance (screen geometry, device feature
 * toggles, proxy details, timeouts and ROM paths) alongside integer codes for install, boot,
 * shutdown and timeout events. Instances normally start from defaultSettings, which reads the real
 * screen size, system density and default refresh rate; the romId and zipPath overloads add to
 * that base. The object is copied in two ways: writeToParcel and the Parcel constructor carry a
 * fixed subset of fields in matching order, while clone round-trips the whole object, including
 * the nested StaticInfo, through Java serialization. The two calculateSurfaceview methods fit the
 * virtual resolution into a host view of a given size.
 */
package com.galtator.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Size;

import com.galtator.core.utils.ScreenUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Both Parcelable and Serializable, and the two forms differ: serialization covers every instance
 * field, but the parcel form carries only the fields listed in writeToParcel, so a new field
 * reaches a parcel receiver only if writeToParcel and the Parcel constructor are both extended in
 * the same order.
 */
public class VMOSSettings  implements Parcelable,Serializable {
    /**
     * Lifecycle codes run from 1 to 15 in one sequence; values 1 to 3 are also used by the timeout
     * event ids further down, so a bare int does not show which set it belongs to.
     */
    public static final int VM_INSTALL_START = 1;//起始
    public static final int VM_INSTALL_ING = 2;//解压中
    public static final int VM_INSTALL_SUCCESS = 3;//解压成功，开始修改配置文件
    public static final int VM_INSTALL_FAILURE = 4;//解压失败

    public static final int VM_BOOT_INIT_ING = 5;//开始拷贝ROM包等文件
    public static final int VM_BOOT_INIT_SUCCESS = 6;//拷贝ROM包等文件成功
    public static final int VM_BOOT_INIT_FAILURE = 7;//拷贝ROM包等文件失败
    public static final int VM_BOOT_START = 8;//ROM包等文件拷贝成功，修改配置文件成功，开启roms线程
    public static final int VM_BOOT_ING = 9;//roms启动成功
    public static final int VM_BOOT_SUCCESS = 10;//roms和app启动成功
    public static final int VM_BOOT_FAILURE = 11;//roms和apk启动失败

    public static final int VM_SHUTDOWN_ING = 12;//关闭roms
    public static final int VM_SHUTDOWN_SUCESS = 13;//关闭roms成功
    public static final int VM_SHUTDOWN_FAILURE = 14;//关闭rom失败
    public static final int VM_ENGINE_BUILDING = 15;//正在重新构建engine
    public static final String KEY_VM_INIT_STATE = "init_vm_state";



    //用户相关
    public static final int STATE_PROCEDURE_START = 1000;//开始记录流程
    public static final int STATE_PROCEDURE_PROCESSING = 1001;//正在记录流程
    public static final int STATE_PROCEDURE_FINISH = 1002;//流程记录结束
    //解压相关
    public static final int UNZIP_SUCCESSFUL = 2000;//解压成功
    /**
     * Failure is the negation of UNZIP_SUCCESSFUL, so the sign alone separates the two unzip
     * outcomes.
     */
    public static final int UNZIP_FAILURE = -2000;//解压失败
    //100~1000表示启动虚拟机相关流程，2000~3000-x表示解压阶段
    public static final int VM_INIT_START = 1000;
    public static final int VM_INIT_END = 2000;


    /**
     * Success is 100, while the failure reasons sit together in the 4001 to 4004 block.
     */
    public static final int BOOT_SUCCESSFUL = 100;//启动成功
    public static final int BOOT_FAILED_MEM_NOT_ENOUGH = 4001;//系统下管理
    public static final int BOOT_FAILED_STORAGE_NOT_ENOUGH = 4002;//存储下管理
    public static final int BOOT_FAILED_DEVICE_NOT_COMPATIBLE = 4003;//兼容下管理
    public static final int BOOT_FAILED_INTERNAL_SYSTEM_ERROR = 4004;//内部系统错误



    //roms加载相关,此时还比较重资源
    public static final int DO_ROM_FILE_CUSTOMIZE = 3000;
    public static final int DO_START_APP_AS_BOOT = 3001;
    /**
     * Event ids 1 to 3 pair one-to-one with the three timeout constants and the per-instance
     * timeout fields below.
     */
    public static final int BUILD_ENGINE_TIMEOUT_EVENT = 1;
    public static final int START_VM_TIMEOUT_EVENT = 2;
    public static final int ROM_CONNECT_ENGINE_TIMEOUT_EVENT = 3;

    /**
     * Allocated at construction so the path getters and setters that go through staticInfo work on
     * a fresh instance; setStaticInfo can replace it, and a null replacement makes those accessors
     * and writeToParcel throw NullPointerException.
     */
    public StaticInfo staticInfo = new StaticInfo();
    public String versionName;

    public String zipPath;
    public int versionCode = 0;
    /**
     * Stays 0 unless set; defaultSettings(context, zipPath) stores 1 and the three-argument
     * overload stores whatever romId it receives.
     */
    public int mRomId;
    public int vmstate;
    /**
     * clone writes and reads with this same class, so the value never affects it; it matters only
     * for serialized bytes kept across builds.
     */
    public static final long serialVersionUID=1L;
    public int width;
    public int height;
    public int dpi;
    public int fps;
    /**
     * Parceled and restored, but no shown code assigns it, so it stays 0 unless a caller sets it.
     */
    public float screenScale;
    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; it holds a
     * VmStartRunnable, and the constructor taking a VmStartRunnable simply delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<VMOSSettings> CREATOR = new VmStartRunnable();
    public int bootProgress;
    public boolean isSupport32bit;
    public boolean isSupport64bit;
    /**
     * Timeouts are in milliseconds: 60 * 1000 gives 60000 here, and the next two compute 0.5 * 60
     * * 1000 = 30000.0 as a double before the int cast yields 30000.
     */
    public static final int BUILD_ENGINE_TIMEOUT = 60*1000;
    public static final int START_VM_TIMEOUT =  (int) (0.5 * 60 * 1000);//耗时操作单独统计
    public static final int ROM_CONNECT_ENGINE_TIMEOUT =   (int) (0.5 * 60 * 1000);//耗时操作单独统计

    /**
     * Per-instance copies widen the int constants to long and are the values written to the
     * parcel, so a value changed here travels to the receiving side.
     */
    public long buildEngineTmt =  BUILD_ENGINE_TIMEOUT;
    public long startVmTmt = START_VM_TIMEOUT;
    public long romConEngTmt = ROM_CONNECT_ENGINE_TIMEOUT;
    public boolean isOpenAdb;
    public boolean enableVirtualBtn;
    public boolean openProxy;
    public String proxyIp;
    public String proxyPort;
    public String proxyUser;
    public String proxyPwd;
    public boolean isWifi;
    public boolean enableVibrator;
    public boolean enableSensor;
    public boolean isGsm;
    public boolean isAudioEnbale;
    public boolean enableGps;
    public boolean enableClip;
    public boolean enableCamera;
    public boolean enableTrackball;
    /**
     * Every boolean above this line defaults to false, while the sensor and SIM toggles below
     * default to true.
     */
    public boolean isNoteEnable = false;

    public String romInfoFile;
    public boolean  enableAcceleration = true;
    public boolean  enableMagnetic = true;
    public boolean  enableOrientation = true;
    public boolean  enableTemperature = true;
    public boolean  enableProximity = true;
    public boolean  enableLight = true;
    public boolean  enablePressure = true;
    public boolean  enableHumidity = true;
    public boolean  enableGravity = true;
    public boolean  enableStepCounter = true;
    public boolean  enableGyroscope = true;
    public boolean enableSim = true;
    public float totalStepCountInRealPhone;
    public float totalStepCount;
    /**
     * Defaults to 100; it is parceled nowhere, so a parcel receiver sees 100 regardless of the
     * sender's value.
     */
    public float stepScaleNum = 100;
    public boolean permExchange = false;
    public String forbiddenPks;//禁止安装的应用

    public boolean showComTools;

    public boolean nobootanimation;

    public boolean hideStatusBar = false;

    public boolean disbaleLauncher = false;
    //屏蔽romex包名
    public String romexPkg = "com.android.secex";


    public boolean debugRomex = false;

    public boolean romlog = false;

    public boolean landscapeEn = false;
    public int panelOrien = 0;
    /**
     * The VmStartRunnable argument is not used; only the Parcel is read, through the
     * single-argument constructor.
     */
    public VMOSSettings(Parcel in, VmStartRunnable vmStartRunnable) {
        this(in);
    }

    /**
     * Serializable so clone can copy it along with the outer object; of its fields only romZipMd5
     * is written to a parcel.
     */
    public static class StaticInfo implements Serializable {
        public String romZipMd5;// md5加密的rom Zip包的名称
        public String romRootDir;    // rom根目录
        //### Rom包解析之后的路径
        public String romConfigPath;//根目录下config文件夹路径
        public String romEnvInfoPath;//根目录下env.cfg路径
        public String appDataDir; //应用包实例的app数据文件夹目录
    }

    /**
     * Shortcut that fixes the ROM id at 1.
     */
    public static VMOSSettings defaultSettings(Context context, String zipPath){
        return defaultSettings(context,1,zipPath);
    }

    /**
     * Landscape variant: the target width is compared with the VM height and the target height
     * with the VM width, treating the virtual screen as rotated. Returns [fitted width, fitted
     * height, scale]. Example with VM 1080x1920 and target 2000x1000: wRatio = 2000/1920 ≈ 1.042,
     * hRatio = 1000/1080 ≈ 0.926, so the second branch gives width 1920 * 0.926 ≈ 1777.8, height
     * 1000, scale 0.926. A zero width or height gives float Infinity or NaN ratios rather than an
     * exception.
     */
    public float[] calculateSurfaceviewLandSize(float sWidth, float sHeight){
        float[] p = new float[3];
        float realWidth = 0;
        float realHeight = 0;
        float wRatio = sWidth / (float) height;
        float hRatio = sHeight / (float) width;

        // Taking the smaller ratio scales the image so both dimensions fit inside the target,
        // leaving bars on the other axis.
        if (wRatio < hRatio){
            realWidth = sWidth;
            realHeight = (float) width * wRatio;
            p[0] = realWidth;
            p[1] = realHeight;
            p[2] = wRatio;

        } else if (wRatio > hRatio){
            realWidth = (float) height * hRatio;
            realHeight = sHeight;
            p[0] = realWidth;
            p[1] = realHeight;
            p[2] = hRatio;
        } else {
            realWidth = sWidth;
            realHeight = (float) width * wRatio;
            p[0] = realWidth;
            p[1] = realHeight;
            p[2] = hRatio;
        }

        return p;
    }

    /**
     * Portrait fit of width x height into the target box, returning [fitted width, fitted height,
     * scale]. Example with VM 720x1280 and target 1080x2400: wRatio = 1.5, hRatio = 1.875, so the
     * first branch keeps width 1080, computes height 1280 * 1.5 = 1920 and scale 1.5, leaving 480
     * px unused vertically.
     */
    public float[] calculateSurfaceviewSize(float sWidth, float sHeight){
        float[] p = new float[3];
        float realWidth = 0;
        float realHeight = 0;
        float wRatio = sWidth / (float) width;
        float hRatio = sHeight / (float) height;


        if (wRatio < hRatio){
            realWidth = sWidth;
            realHeight = (float) height * wRatio;
            p[0] = realWidth;
            p[1] = realHeight;
            p[2] = wRatio;

        } else if (wRatio > hRatio){
            realWidth = (float) width * hRatio;
            realHeight = sHeight;
            p[0] = realWidth;
            p[1] = realHeight;
            p[2] = hRatio;
        } else {
            realWidth = sWidth;
            realHeight = (float) height * wRatio;
            p[0] = realWidth;
            p[1] = realHeight;
            p[2] = hRatio;
        }

        return p;
    }


    /**
     * Every field takes its initializer default; defaultSettings uses this and then fills in the
     * screen values.
     */
    public VMOSSettings() {
    }


    public String getAppDataDir() {
        return staticInfo.appDataDir;
    }

    public int getDpi() {
        return dpi;
    }

    public String getFobiddenPkgs() {
        return forbiddenPks;
    }

    public int getFps() {
        return fps;
    }

    public int getHeight() {
        return height;
    }

    public String getProxyIp() {
        return proxyIp;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public String getProxyPwd() {
        return proxyPwd;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public String getRomConfigPath() {
        return staticInfo.romConfigPath;
    }

    public String getRomEnvInfoPath() {
        return staticInfo.romEnvInfoPath;
    }

    public String getRomRootDir() {
        return staticInfo.romRootDir;
    }

    public String getRomZipMd5() {
        return staticInfo.romZipMd5;
    }


    public StaticInfo getStaticInfo() {
        return staticInfo;
    }

    public float getStepScaleNum() {
        return stepScaleNum;
    }

    public float getTotalStepCount() {
        return totalStepCount;
    }

    public float getTotalStepCountInRealPhone() {
        return totalStepCountInRealPhone;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getWidth() {
        return width;
    }

    public boolean isAudioEnable() {
        return isAudioEnbale;
    }

    public boolean isCameraEnable() {
        return enableCamera;
    }

    public boolean isClipEnable() {
        return enableClip;
    }

    public boolean isEnableAcceleration() {
        return enableAcceleration;
    }

    public boolean isEnableGravity() {
        return enableGravity;
    }

    public boolean isEnableGyroscope() {
        return enableGyroscope;
    }

    public boolean isEnableHumidity() {
        return enableHumidity;
    }

    public boolean isEnableLight() {
        return enableLight;
    }

    public boolean isEnableMagnetic() {
        return enableMagnetic;
    }

    public boolean isEnableOrientation() {
        return enableOrientation;
    }

    public boolean isEnablePressure() {
        return enablePressure;
    }

    public boolean isEnableProximity() {
        return enableProximity;
    }

    public boolean isEnableSim() {
        return enableSim;
    }

    public boolean isEnableStepCounter() {
        return enableStepCounter;
    }

    public boolean isEnableTemperature() {
        return enableTemperature;
    }

    public boolean isEnableTrackball() {
        return enableTrackball;
    }

    public boolean isEnableVirtualBtn() {
        return enableVirtualBtn;
    }

    public boolean isGSMEnable() {
        return isEnableSim();
    }

    public boolean isGpsEnable() {
        return enableGps;
    }

    public boolean isNobootanimation() {
        return nobootanimation;
    }

    public boolean isNoteEnable() {
        return isNoteEnable;
    }

    public boolean isOpenAdb() {
        return isOpenAdb;
    }

    public boolean isOpenProxy() {
        return openProxy;
    }

    public boolean isSensorEnable() {
        return enableSensor;
    }

    public boolean isShowComTools() {
        return showComTools;
    }

    public boolean isSupport32bit() {
        return isSupport32bit;
    }

    public boolean isSupport64bit() {
        return isSupport64bit;
    }

    public boolean isVibratorEnable() {
        return enableVibrator;
    }

    /**
     * A null argument is ignored and the previous value kept; otherwise a trailing '/' is
     * guaranteed, so "/data/x" is stored as "/data/x/" and "/data/x/" is stored unchanged.
     */
    public void setAppDataDir(String appDataDir) {
        if(appDataDir == null){
            return;
        }
        if(!appDataDir.endsWith("/")){
            appDataDir =appDataDir+ "/";
        }
        staticInfo.appDataDir = appDataDir;
    }

    public void setAudioEnable(boolean audioEnbale) {
        isAudioEnbale = audioEnbale;
    }

    public void setCameraState(boolean isOpenAdb) {
        this.enableCamera = isOpenAdb;
    }

    public void setClipState(boolean isOpenAdb) {
        this.enableClip = isOpenAdb;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public void setEnableAcceleration(boolean enableAcceleration) {
        this.enableAcceleration = enableAcceleration;
    }

    public void setEnableGravity(boolean enableGravity) {
        this.enableGravity = enableGravity;
    }

    public void setEnableGyroscope(boolean enableGyroscope) {
        this.enableGyroscope = enableGyroscope;
    }

    public void setEnableHumidity(boolean enableHumidity) {
        this.enableHumidity = enableHumidity;
    }

    public void setEnableLight(boolean enableLight) {
        this.enableLight = enableLight;
    }

    public void setEnableMagnetic(boolean enableMagnetic) {
        this.enableMagnetic = enableMagnetic;
    }

    public void setEnableOrientation(boolean enableOrientation) {
        this.enableOrientation = enableOrientation;
    }

    public void setEnablePressure(boolean enablePressure) {
        this.enablePressure = enablePressure;
    }

    public void setEnableProximity(boolean enableProximity) {
        this.enableProximity = enableProximity;
    }

    public void setEnableSim(boolean enableSim) {
        this.enableSim = enableSim;
    }

    public void setEnableStepCounter(boolean enableStepCounter) {
        this.enableStepCounter = enableStepCounter;
    }

    public void setEnableTemperature(boolean enableTemperature) {
        this.enableTemperature = enableTemperature;
    }

    public void setEnableTrackball(boolean enableTrackball) {
        this.enableTrackball = enableTrackball;
    }

    public void setEnableVirtualBtn(boolean isVirtual) {
        this.enableVirtualBtn = isVirtual;
    }

    public void setFobiddenPkgs(String fobiddenPkgs) {
        this.forbiddenPks = fobiddenPkgs;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setGpsState(boolean isOpenAdb) {
        this.enableGps = isOpenAdb;
    }

    public void setGsmState(boolean isGsm) {
        this.isGsm = isGsm;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setNobootanimation(boolean nobootanimation) {
        this.nobootanimation = nobootanimation;
    }

    public void setNoteEnable(boolean noteEnable) {
        isNoteEnable = noteEnable;
    }

    public void setOpenAdb(boolean openAdb) {
        isOpenAdb = openAdb;
    }

    public void setOpenProxy(boolean isOpenProxy) {
        this.openProxy = isOpenProxy;
    }

    public void setProxyIp(String proxyIp) {
        this.proxyIp = proxyIp;
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    public void setProxyPwd(String proxyPwd) {
        this.proxyPwd = proxyPwd;
    }

    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    public void setRomConfigPath(String romConfigPath) {
        staticInfo.romConfigPath = romConfigPath;
    }

    public void setRomEnvInfoPath(String romEnvInfoPath) {
        staticInfo.romEnvInfoPath = romEnvInfoPath;
    }

    public void setRomRootDir(String romRootDir) {
        staticInfo.romRootDir = romRootDir;
    }

    public void setRomZipMd5(String romZipMd5) {
        staticInfo.romZipMd5 = romZipMd5;
    }

    public void setSensorState(boolean isOpenAdb) {
        this.enableSensor = isOpenAdb;
    }

    public void setShowComTools(boolean showComTools) {
        this.showComTools = showComTools;
    }

    public void setStaticInfo(StaticInfo staticInfo) {
        this.staticInfo = staticInfo;
    }

    public void setStepScaleNum(float stepScaleNum) {
        this.stepScaleNum = stepScaleNum;
    }

    public void setSupport32bit(boolean support32bit) {
        isSupport32bit = support32bit;
    }

    public void setSupport64bit(boolean support64bit) {
        isSupport64bit = support64bit;
    }

    public void setTotalStepCount(float totalStepCount) {
        this.totalStepCount = totalStepCount;
    }

    public void setTotalStepCountInRealPhone(float totalStepCountInRealPhone) {
        this.totalStepCountInRealPhone = totalStepCountInRealPhone;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVibratorState(boolean isOpenAdb) {
        this.enableVibrator = isOpenAdb;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setWifiState(boolean isWifi) {
        this.isWifi = isWifi;
    }

    /**
     * StaticInfo has no toString override, so it appears as its class name and hash; zipPath,
     * mRomId, vmstate, screenScale and the timeouts are not included.
     */
    @Override
    public String toString() {
        return "VMOSSettings{" +
                "staticInfo=" + staticInfo +
                ", versionName='" + versionName + '\'' +
                ", isSupport32bit=" + isSupport32bit +
                ", isSupport64bit=" + isSupport64bit +
                ", versionCode=" + versionCode +
                ", width=" + width +
                ", height=" + height +
                ", dpi=" + dpi +
                ", fps=" + fps +
                ", isOpenAdb=" + isOpenAdb +
                ", enableVirtualBtn=" + enableVirtualBtn +
                ", openProxy=" + openProxy +
                ", proxyIp='" + proxyIp + '\'' +
                ", proxyPort='" + proxyPort + '\'' +
                ", proxyUser='" + proxyUser + '\'' +
                ", proxyPwd='" + proxyPwd + '\'' +
                ", isWifi=" + isWifi +
                ", enableVibrator=" + enableVibrator +
                ", enableSensor=" + enableSensor +
                ", isGsm=" + isGsm +
                ", isAudioEnbale=" + isAudioEnbale +
                ", enableGps=" + enableGps +
                ", enableClip=" + enableClip +
                ", enableCamera=" + enableCamera +
                ", isNoteEnable=" + isNoteEnable +
                ", enableAcceleration=" + enableAcceleration +
                ", enableMagnetic=" + enableMagnetic +
                ", enableOrientation=" + enableOrientation +
                ", enableTemperature=" + enableTemperature +
                ", enableProximity=" + enableProximity +
                ", enableLight=" + enableLight +
                ", enablePressure=" + enablePressure +
                ", enableHumidity=" + enableHumidity +
                ", enableGravity=" + enableGravity +
                ", enableStepCounter=" + enableStepCounter +
                ", enableGyroscope=" + enableGyroscope +
                ", totalStepCountInRealPhone=" + totalStepCountInRealPhone +
                ", totalStepCount=" + totalStepCount +
                ", stepScaleNum=" + stepScaleNum +
                ", showComTools=" + showComTools +
                ", enableSim=" + enableSim +
                '}';
    }

    /**
     * Zero because only strings and primitives are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isWifiEnable() {
        return true;
    }

    /**
     * Writes fourteen values in a fixed order that the Parcel constructor reads back one for one;
     * inserting, dropping or reordering a write without the matching read shifts every later
     * value. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(versionName);
        out.writeInt(mRomId);
        out.writeString(zipPath);
        out.writeInt(versionCode);
        // Read through staticInfo, so a null staticInfo throws here.
        out.writeString(getRomZipMd5());
        out.writeInt(width);
        out.writeInt(height);
        out.writeInt(dpi);
        out.writeInt(fps);
        out.writeFloat(screenScale);
        out.writeInt(vmstate);
        out.writeLong(buildEngineTmt);
        out.writeLong(startVmTmt);
        out.writeLong(romConEngTmt);
    }
    /**
     * Field initializers run before this body, so staticInfo already exists when setRomZipMd5 is
     * called, and every field not read here keeps its initializer default (sensor flags true,
     * stepScaleNum 100, proxy fields null) instead of the sender's value.
     */
    public VMOSSettings(Parcel in) {
        versionName = in.readString();
        mRomId = in.readInt();
        zipPath = in.readString();
        versionCode = in.readInt();
        setRomZipMd5(in.readString());
        width = in.readInt();
        height = in.readInt();
        dpi = in.readInt();
        fps = in.readInt();
        screenScale = in.readFloat();
        vmstate = in.readInt();
        buildEngineTmt = in.readLong();
        startVmTmt = in.readLong();
        romConEngTmt = in.readLong();
    }

    /**
     * Builds the screen-based defaults first, then overlays the ROM id and zip path, which the
     * single-argument factory leaves at 0 and null.
     */
    public static VMOSSettings defaultSettings(Context context, int romId, String zipPath) {
        VMOSSettings instance = defaultSettings(context);
        instance.mRomId = romId;
        instance.zipPath = zipPath;
        return instance;
    }

    // Deep copy through Java serialization; returns null when copying fails
    public VMOSSettings clone() {
        // Stays null if any step throws, so callers get null instead of an exception when copying
        // fails.
        VMOSSettings vmosSettings = null;
        try {
            ByteArrayOutputStream bos=new ByteArrayOutputStream();
            ObjectOutputStream oos= null;
            // writeObject walks every non-static, non-transient field; a field whose object is not
            // Serializable raises NotSerializableException, which lands in the catch and yields
            // null.
            oos = new ObjectOutputStream(bos);

            oos.writeObject(this);
            // The copy is read back from the bytes just written, giving a new object graph that
            // includes a separate StaticInfo, so changes to the copy do not reach the original.
            ByteArrayInputStream bis=new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            vmosSettings =(VMOSSettings) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vmosSettings;
    }

    /**
     * Base factory used by the other two: only width, height, dpi and fps are set, and all other
     * fields keep their initializer defaults.
     */
    public static VMOSSettings defaultSettings(Context context) {
        Size size = ScreenUtil.getScreenRealSize(context);
        VMOSSettings instance = new VMOSSettings();
        instance.setWidth(size.getWidth());
        instance.setHeight(size.getHeight());
        // Density comes from the system-wide Resources rather than the passed context, so per-app
        // configuration on that context does not change it.
        instance.setDpi(Resources.getSystem().getDisplayMetrics().densityDpi);
        instance.setFps(ScreenUtil.getDefaultRefreshRate(context));
        return instance;
    }
}
