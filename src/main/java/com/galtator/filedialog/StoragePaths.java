/*
 * Builds directory paths under the external storage root once, when the class loads, and exposes
 * them as constants. All end with a slash except videoSoundInfoDir, which sits inside the app icon
 * cache directory.
 */
package com.galtator.filedialog;

import android.os.Environment;

public class StoragePaths {

    public final static String importExportCacheDir;
    public final static String appIconCacheDir;
    public final static String imageCacheDir;
    public final static String imageCacheInfoDir;
    public final static String videoSoundInfoDir;
    public final static String transferStationDir;

    private final static String externalRoot;

    static {
        // Read only in this static block, so a later change of the storage root is not reflected.
        externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        importExportCacheDir = externalRoot + "/ImportOrExportCache/";// 存放拷贝对象的地方
        appIconCacheDir = externalRoot + "/appIcoCache/";// 存放应用图标的地方
        imageCacheDir = externalRoot + "/imageCache/";// 存放图片的地方
        imageCacheInfoDir = externalRoot + "/imageCacheFileInfo/";// 存放图片的缓存信息的地方
        videoSoundInfoDir = externalRoot + "/appIcoCache/VideoSoundInfo";// 存放视频的音轨信息
        transferStationDir = externalRoot + "/VMOSfiletransferstation/";// 存放文件的中转缓存站
    }
}
