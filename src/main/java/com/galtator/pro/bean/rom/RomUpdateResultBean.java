/*
 * Represents one ROM update answer. The outer systemId and versionCode name the ROM, and
 * vmRomVersionResult holds the new build's details. updateRomInfo copies those details into an
 * existing RomInfo in place. getExtraInfo converts the stored extraInfo JSON text into a
 * GuestOsInfo each time it is called.
 */
package com.galtator.pro.bean.rom;

import com.galtator.pro.bean.rec.GuestOsInfo;
import com.galtator.utillibrary.GsonUtil;

public class RomUpdateResultBean {
    String systemId;
    int versionCode;
    InnerRomUpdateResult vmRomVersionResult;

    /**
     * Overwrites ten fields of old's inner ROM info with values from vmRomVersionResult.
     * updateContent, the force and part flags, releaseRate, vipDownloadUrl and md5Sum are not
     * copied. old, its inner info and vmRomVersionResult must all be non-null. The int getters
     * unbox Integer fields, so a null versionCode, minimal version or versionSize throws
     * NullPointerException partway through. For example, a null versionSize stops the method after
     * seven fields are written, leaving old partly updated.
     */
    public void updateRomInfo(RomInfo old) {
        old.getInnerRomInfo().setVersionCode(getVmRomVersionResult().getVersionCode());
        old.getInnerRomInfo().setMinimalSupportVersion(getVmRomVersionResult().getMinimalSupportVersion());
        old.getInnerRomInfo().setMinimalSupportAndroidVersion(getVmRomVersionResult().getMinimalSupportAndroidVersion());
        old.getInnerRomInfo().setMinimalSupportKernelVersion(getVmRomVersionResult().getMinimalSupportKernelVersion());
        old.getInnerRomInfo().setVersionName(getVmRomVersionResult().getVersionName());
        old.getInnerRomInfo().setDownloadUrl(getVmRomVersionResult().getDownloadUrl());
        old.getInnerRomInfo().setMd5(getVmRomVersionResult().getMd5());
        old.getInnerRomInfo().setVersionSize(getVmRomVersionResult().getVersionSize());
        old.getInnerRomInfo().setSupportAbis(getVmRomVersionResult().getSupportAbis());
        // Passes the raw extraInfo string field, not getExtraInfo, so the JSON text is copied
        // unparsed and no Gson conversion happens here.
        old.getInnerRomInfo().setExtraInfo(getVmRomVersionResult().extraInfo);
    }


    public String getSystemId() {
        return systemId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public InnerRomUpdateResult getVmRomVersionResult() {
        return vmRomVersionResult;
    }

    /**
     * Holds the new build's version record in boxed Integer fields, so absent numbers stay null.
     * Each int getter and each is... check unboxes its field, so reading a null one throws
     * NullPointerException.
     */
    public static class InnerRomUpdateResult {
        String systemId;
        Integer versionCode;
        String versionName;
        String updateContent;
        Integer minimalSupportVersion;
        Integer minimalSupportKernelVersion;
        Integer minimalSupportAndroidVersion;
        /**
         * Being an Integer, versionSize can hold at most Integer.MAX_VALUE, 2147483647, unlike the
         * long size in UpdateBean.
         */
        Integer versionSize;
        Integer isPartUpdate;
        Integer isForceUpdate;
        Integer releaseRate;
        String downloadUrl;
        String vipDownloadUrl;
        String md5;
        String supportAbis;
        String extraInfo;
        Integer isMemberDownload;
        String md5Sum;

        public String getSystemId() {
            return systemId;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public int getMinimalSupportKernelVersion() {
            return minimalSupportKernelVersion;
        }

        public int getMinimalSupportAndroidVersion() {
            return minimalSupportAndroidVersion;
        }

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
         * The comparison with 1 unboxes the field, so a null flag throws instead of reading false;
         * only 1 gives true, and 0 or 2 give false.
         */
        public boolean isPartUpdate() {
            return isPartUpdate == 1;
        }

        public boolean isForceUpdate() {
            return isForceUpdate == 1;
        }

        public int getReleaseRate() {
            return releaseRate;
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

        public boolean isMemberDownload() {
            return isMemberDownload == 1;
        }

        /**
         * Converts the extraInfo text through GsonUtil on every call instead of caching a result,
         * so repeated calls repeat the parsing.
         */
        public GuestOsInfo getExtraInfo() {
            return GsonUtil.fromJson(extraInfo, GuestOsInfo.class);
        }
    }
}
