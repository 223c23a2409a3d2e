/*
 * Shared constants: cache and transfer directory paths built under the external storage root, a
 * version number for cached apk info, and integer status codes for file downloads and app
 * installs.
 */
package com.galtator.filedialog;

import android.os.Environment;

public class FileConstant {
    public static final String IS_AUTOMATIC_INSTALL = "IS_AUTOMATIC_INSTALL";
    /**
     * Read once, when the class is first loaded, so every path below stays fixed for the process.
     * For example, a root of /storage/emulated/0 gives sdcard_path
     * /storage/emulated/0/ImportOrExportCache/.
     */
    private static final String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String sdcard_path = sdPath + "/ImportOrExportCache/";
    public static final String cacheIco = sdPath + "/appIcoCache/";
    public static final String SDPath = sdPath + "/imageCache/";
    public static final String ImageInfoPath = sdPath + "/imageCacheFileInfo/";
    /**
     * Unlike the other paths, this one has no trailing slash, and it sits inside the cacheIco
     * directory.
     */
    public static final String mediaCache = sdPath + "/appIcoCache/VideoSoundInfo";
    public static final String loadPath = sdPath + "/VMOSfiletransferstation/";
    public static final int apk_cache_ver = 111;//apk建立的缓存信息版本
    public static final int FILE_DOWNLOAD_WAIT = 100;
    public static final int FILE_DOWNLOAD_PROGRESS = 111;
    public static final int FILE_DOWNLOAD_DEFEATED = 333;
    public static final int FILE_DOWNLOAD_SUCCEED = 222;
    public static final int FILE_DOWNLOAD_FILE_STOP = 121;
    public static final int FILE_DOWNLOAD_FILE_OBB = 122;
    public static final int FILE_DOWNLOAD_SD_FULL = 120;
    public static final int FILE_DOWNLOAD_DELETE = 444;

    /**
     * The install codes 555 to 999 never overlap the download codes above, so one int can hold
     * either kind without ambiguity.
     */
    public static final int INSTALL_STATE_UNKNOWN = 555; //未知
    public static final int INSTALL_STATE_WAIT = 666; //等待
    public static final int INSTALL_STATE_EXXCUTE = 777; //执行
    public static final int INSTALL_STATE_SUCCEED = 888; //安装成功
    public static final int INSTALL_STATE_DEFEATED = 999; //安装失败


}
