/*
 * Groups the loaded app, image and audio/video results with a loadDate, so one object holds
 * everything from one load.
 */
package com.galtator.filedialog.bean;

public class LoadFileDataCache {
    private AppInfoAll appInfoAll;

    private ImageInfoAll imageInfoAll;

    private VideoSoundAll mediaAll;

    /**
     * Set by the caller; this class never compares it with the current time.
     */
    private long loadDate;


    public AppInfoAll getAppInfoAll() {
        return appInfoAll;
    }

    public void setAppInfoAll(AppInfoAll appInfoAll) {
        this.appInfoAll = appInfoAll;
    }


    public ImageInfoAll getImageInfoAll() {
        return imageInfoAll;
    }


    public void setImageInfoAll(ImageInfoAll imageInfoAll) {
        this.imageInfoAll = imageInfoAll;
    }

    public VideoSoundAll getMediaAll() {
        return mediaAll;
    }

    public void setMediaAll(VideoSoundAll mediaAll) {
        this.mediaAll = mediaAll;
    }

    public long getLoadDate() {
        return loadDate;
    }

    public void setLoadDate(long loadDate) {
        this.loadDate = loadDate;
    }
}
