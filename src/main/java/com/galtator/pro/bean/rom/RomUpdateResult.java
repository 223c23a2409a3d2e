/*
 * Carries a newer version for one ROM, identified by systemId and versionCode, with its details in
 * a nested RomUpdateDetail. applyToRomInfo copies selected detail fields into the target RomInfo's
 * nested RomVersionResult in place. Any other holder of that same RomVersionResult object, such as
 * a shallow clone of the RomInfo, therefore sees the change as well.
 */
package com.galtator.pro.bean.rom;

public class RomUpdateResult {
    //将 RomUpdateResult 内容覆盖到RomInfo中
    public void applyToRomInfo(RomInfo romInfo) {
        // Requires romInfo.getRomVersionInfo() and getVmRomVersionResult() to be non-null. Nine
        // fields are copied; the target's systemId, updateContent, md5Sum, vipDownloadUrl,
        // isForceUpdate, isPartUpdate, isMemberDownload, romIndex and flavor keep their old
        // values.
        romInfo.getRomVersionInfo().setVersionCode(getVmRomVersionResult().getVersionCode());
        romInfo.getRomVersionInfo().setMinimalSupportVersion(getVmRomVersionResult().getMinimalSupportVersion());
        romInfo.getRomVersionInfo().setMinimalSupportAndroidVersion(getVmRomVersionResult().getMinimalSupportAndroidVersion());
        romInfo.getRomVersionInfo().setMinimalSupportKernelVersion(getVmRomVersionResult().getMinimalSupportKernelVersion());
        romInfo.getRomVersionInfo().setVersionName(getVmRomVersionResult().getVersionName());
        romInfo.getRomVersionInfo().setDownloadUrl(getVmRomVersionResult().getDownloadUrl());
        romInfo.getRomVersionInfo().setMd5(getVmRomVersionResult().getMd5());
        // getVersionSize returns an int, which widens to the long field.
        romInfo.getRomVersionInfo().setVersionSize(getVmRomVersionResult().getVersionSize());
        romInfo.getRomVersionInfo().setSupportAbis(getVmRomVersionResult().getSupportAbis());
        // extraInfo has no getter in RomUpdateDetail, so it is read as a field; the raw JSON
        // string replaces the old one unchanged.
        romInfo.getRomVersionInfo().setExtraInfo(getVmRomVersionResult().extraInfo);
    }

    String systemId;
    int versionCode;
    /**
     * Source of every value applyToRomInfo copies.
     */
    RomUpdateDetail vmRomVersionResult;

    public String getSystemId() {
        return systemId;
    }

    public RomUpdateDetail getVmRomVersionResult() {
        return vmRomVersionResult;
    }

    /**
     * Numbers are boxed Integer fields, which the int getters and flag checks unbox.
     */
    public static class RomUpdateDetail {
        String supportAbis;

        public int getVersionCode() {
            return versionCode;
        }

        public int getMinimalSupportKernelVersion() {
            return minimalSupportKernelVersion;
        }

        public int getMinimalSupportAndroidVersion() {
            return minimalSupportAndroidVersion;
        }

        String versionName;
        Integer versionCode;
        Integer minimalSupportVersion;
        Integer minimalSupportKernelVersion;
        Integer minimalSupportAndroidVersion;
        String downloadUrl;
        Integer versionSize;
        String md5;
        String md5Sum;
        String updateContent;
        Integer isForceUpdate;
        Integer isPartUpdate;
        String systemId;
        String extraInfo;
        Integer isMemberDownload;
        Integer releaseRate;
        String vipDownloadUrl;

        public String getVersionName() {
            return versionName;
        }

        public int getMinimalSupportVersion() {
            return minimalSupportVersion;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getMd5() {
            return md5;
        }

        public int getVersionSize() {
            return versionSize;
        }

        /**
         * Only exactly 1 counts as true.
         */
        public boolean isPartUpdate() {
            return isPartUpdate == 1;
        }

        public boolean isForceUpdate() {
            return isForceUpdate == 1;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public String getSupportAbis() {
            return supportAbis;
        }

        public String getVipDownloadUrl() {
            return vipDownloadUrl;
        }

        public String getMd5Sum() {
            return md5Sum;
        }
    }
}
