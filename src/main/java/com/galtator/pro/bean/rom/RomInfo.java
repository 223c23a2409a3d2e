/*
 * Models one guest system image: descriptive fields, a download state and progress, an optional
 * local file path, and a nested RomVersionResult carrying version, download and compatibility
 * details. Both classes are Serializable and Cloneable, and their clone() uses Object.clone, so a
 * copied RomInfo shares its RomVersionResult instance with the source.
 * RomUpdateResult.applyToRomInfo writes newer version data into that nested object in place.
 * getExtraInfoObject turns the nested JSON extraInfo text into a GuestOsInfo. The two nested
 * annotation types only group named constants: download-state codes and system version strings.
 */
package com.galtator.pro.bean.rom;

import androidx.annotation.NonNull;

import java.io.Serializable;

import com.galtator.utillibrary.JsonSerializer;
import unnamed.GuestOsInfo;

public class RomInfo implements Serializable, Cloneable {
    @Override
    public String toString() {
        // Prints all fields of RomInfo; the nested result is printed through its own toString,
        // which labels itself InnerRomInfo.
        return "RomInfo{" +
                "point='" + point + '\'' +
                ", systemId='" + systemId + '\'' +
                ", systemIcon='" + systemIcon + '\'' +
                ", systemName='" + systemName + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                ", minimalSupportVersion=" + minimalSupportVersion +
                ", systemType=" + systemType +
                ", systemProfile='" + systemProfile + '\'' +
                ", reorder=" + reorder +
                ", romState=" + romState +
                ", downloadProgress=" + downloadProgress +
                ", existRomFileName='" + existRomFileName + '\'' +
                ", isLocalRom=" + isLocalRom +
                ", localRomFilePath='" + localRomFilePath + '\'' +
                ", romVersionResult=" + romVersionResult +
                '}';
    }

    /**
     * Declared as an annotation type only to hold constants; its members are implicitly public
     * static final.
     */
    public @interface RomSystemVersion {
        String LOLLIPOP = "5.1";//sdk 22
        String KITKAT = "4.4";//sdk 19
        String NOUGAT = "7.1";//sdk 25
    }

    /**
     * Codes for the download state, running from nothing fetched (0) to unpacked (4); setRomState
     * accepts any int without checking this range.
     */
    public @interface RomState {
        /**
         * 未下载
         */
        int NOT_DOWNLOAD = 0;
        /**
         * 正在下载
         */
        int DOWNLOADING = 1;
        /**
         * 下载中断
         */
        int DOWNLOAD_INTERRUPT = 2;
        /**
         * 下载完成
         */
        int DOWNLOAD_SUCCESS = 3;
        /**
         * 解压完成
         */
        int UNZIPPED = 4;
    }

    /**
     * point is set only by the one-argument constructor and read by getPoint; there is no setter
     * for it.
     */
    String point;
    String systemId;
    String systemIcon;
    String systemName;
    String systemVersion;

    /**
     * systemIcon, minimalSupportVersion, systemType, systemProfile and reorder have no setter in
     * this class, so they change only through direct field access.
     */
    int minimalSupportVersion;
    int systemType;
    String systemProfile;
    int reorder;
    //下载状态
    int romState;
    //下载进度
    int downloadProgress;
    String existRomFileName;
    boolean isLocalRom;
    //镜像文件存储路径(本地导入时才有)
    String localRomFilePath;


    /**
     * getRomVersionResult and getRomVersionInfo both return this same reference.
     */
    RomVersionResult romVersionResult;

    /**
     * Leaves every field at its default: null strings and objects, zero ints, isLocalRom false, so
     * romState is 0 (NOT_DOWNLOAD).
     */
    public RomInfo() {

    }

    public RomInfo(String point) {
        this.point = point;
    }

    public String getPoint() {
        return point;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getSystemIcon() {
        return systemIcon;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public RomVersionResult getRomVersionResult() {
        return romVersionResult;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public int getSystemType() {
        return systemType;
    }

    public String getSystemProfile() {
        return systemProfile;
    }

    public int getReorder() {
        return reorder;
    }

    public int getRomState() {
        return romState;
    }

    public void setRomState(int romState) {
        this.romState = romState;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    /**
     * Same field as getRomVersionResult; RomUpdateResult.applyToRomInfo reaches the nested object
     * through this accessor.
     */
    public RomVersionResult getRomVersionInfo() {
        return romVersionResult;
    }

    public void setRomVersionResult(RomVersionResult romVersionResult) {
        this.romVersionResult = romVersionResult;
    }

    public String getExistRomFileName() {
        return existRomFileName;
    }

    public void setExistRomFileName(String existRomFileName) {
        this.existRomFileName = existRomFileName;
    }

    public String getLocalRomFilePath() {
        return localRomFilePath;
    }

    /**
     * Marks the ROM as local whenever a path is set, even a null one; no method here sets
     * isLocalRom back to false.
     */
    public void setLocalRomFilePath(String localRomFilePath) {
        this.isLocalRom = true;
        this.localRomFilePath = localRomFilePath;
    }

    public boolean isLocalRom() {
        return isLocalRom;
    }

    /**
     * Shallow copy via Object.clone: strings are shared, and so is romVersionResult, so a change
     * made to the nested object through the copy is also seen through the original.
     */
    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Version record for one ROM: compatibility minimums, ABI list, download URLs, size, two
     * checksum strings, update flags stored as ints, and a JSON extraInfo string.
     */
    public static class RomVersionResult implements Serializable, Cloneable {
        String systemId;
        int minimalSupportVersion;
        int minimalSupportKernelVersion;
        int minimalSupportAndroidVersion;
        String supportAbis;
        String downloadUrl;
        int versionCode;
        long versionSize;
        String versionName;
        String updateContent;
        int isForceUpdate;
        int isPartUpdate;
        String md5;
        String md5Sum;
        String extraInfo;
        int isMemberDownload;
        String vipDownloadUrl;
        int romIndex;
        String flavor;

        /**
         * Returns versionCode, the same value as getVersionCode.
         */
        public int getVersion() {
            return versionCode;
        }

        @Override
        public String toString() {
            // Prints fields through md5; md5Sum, extraInfo, isMemberDownload, vipDownloadUrl,
            // romIndex and flavor are left out.
            return "InnerRomInfo{" +
                    "systemId='" + systemId + '\'' +
                    ", minimalSupportVersion=" + minimalSupportVersion +
                    ", minimalSupportKernelVersion=" + minimalSupportKernelVersion +
                    ", minimalSupportAndroidVersion=" + minimalSupportAndroidVersion +
                    ", supportAbis='" + supportAbis + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", versionCode=" + versionCode +
                    ", versionSize=" + versionSize +
                    ", versionName='" + versionName + '\'' +
                    ", updateContent='" + updateContent + '\'' +
                    ", isForceUpdate=" + isForceUpdate +
                    ", isPartUpdate=" + isPartUpdate +
                    ", md5='" + md5 + '\'' +
                    '}';
        }

        public String getSystemId() {
            return systemId;
        }

        public void setMinimalSupportVersion(int minimalSupportVersion) {
            this.minimalSupportVersion = minimalSupportVersion;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public long getVersionSize() {
            return versionSize;
        }

        public void setVersionSize(long versionSize) {
            this.versionSize = versionSize;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setMinimalSupportKernelVersion(int minimalSupportKernelVersion) {
            this.minimalSupportKernelVersion = minimalSupportKernelVersion;
        }

        public void setMinimalSupportAndroidVersion(int minimalSupportAndroidVersion) {
            this.minimalSupportAndroidVersion = minimalSupportAndroidVersion;
        }

        public String getSupportAbis() {
            return supportAbis;
        }

        public void setSupportAbis(String supportAbis) {
            this.supportAbis = supportAbis;
        }

        /**
         * Only exactly 1 counts as true; 0 or any other value gives false.
         */
        public boolean isMemberDownload() {
            return isMemberDownload == 1;
        }

        /** The version's update notes, shown under the ROM and in its update prompt. */
        public String getDescription() {
            return updateContent;
        }

        /** Which image of the ROM the engine boots, and the build flavour it was made as. */
        public int getRomIndex() {
            return romIndex;
        }

        public String getFlavor() {
            return flavor;
        }

        public String getVipDownloadUrl() {
            return vipDownloadUrl;
        }

        public String getMd5Sum() {
            return md5Sum;
        }

        /**
         * Stores raw text; setExtraInfoObject writes the same field from an object, so the last
         * call of either wins.
         */
        public void setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
        }

        /**
         * Serializes the GuestOsInfo to JSON and keeps only the string, so later changes to the
         * passed object do not reach this record.
         */
        public void setExtraInfoObject(GuestOsInfo guestOsInfo) {
            this.extraInfo = JsonSerializer.toJson(guestOsInfo);
        }

        public GuestOsInfo getExtraInfoObject() {
            // Parses extraInfo again on every call rather than caching; edits to the returned
            // object reach this record only through setExtraInfoObject.
            GuestOsInfo guestOsInfo = JsonSerializer.parseObject(extraInfo, GuestOsInfo.class);
            // Falls back to a default-constructed GuestOsInfo when parsing gives null, so this
            // method never returns null.
            return guestOsInfo == null ? new GuestOsInfo() : guestOsInfo;
        }

        /**
         * Also shallow, but every field here is a primitive or an immutable String, so a copy and
         * its source do not affect each other.
         */
        @NonNull
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
