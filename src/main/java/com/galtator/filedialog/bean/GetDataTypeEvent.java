/*
 * An event that describes a data request for one VM. Boolean flags choose apps, apks, images,
 * videos or search, and a SearchBackBean can be attached.
 */
package com.galtator.filedialog.bean;

public class GetDataTypeEvent {
    private int vmId;
    private boolean isApp;
    private boolean isApk;
    private boolean isImage;
    private boolean isVideo;
    private boolean isSearch;
    private SearchBackBean searchBackBean;

    /**
     * Leaves vmId at 0, every flag false and searchBackBean null.
     */
    public GetDataTypeEvent(){}
    /**
     * Takes its arguments in the order vmId, isApp, isApk, isImage, isVideo, isSearch.
     * searchBackBean is not set here and needs setSearchBackBean. Nothing stops several flags from
     * being true at once.
     */
    public GetDataTypeEvent(int vmId,boolean isApp,boolean isApk,boolean isImage,boolean isVideo,boolean isSearch){
        this.isApp = isApp;
        this.isApk = isApk;
        this.isImage = isImage;
        this.isVideo = isVideo;
        this.isSearch = isSearch;
        this.vmId = vmId;
    }

    public SearchBackBean getSearchBackBean() {
        return searchBackBean;
    }

    public void setSearchBackBean(SearchBackBean searchBackBean) {
        this.searchBackBean = searchBackBean;
    }

    public int getVmId() {
        return vmId;
    }

    public void setVmId(int vmId) {
        this.vmId = vmId;
    }

    public boolean isApp() {
        return isApp;
    }

    public void setApp(boolean app) {
        isApp = app;
    }

    public boolean isApk() {
        return isApk;
    }

    public void setApk(boolean apk) {
        isApk = apk;
    }

    public boolean isImage() {
        return isImage;
    }

    public void setImage(boolean image) {
        isImage = image;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public boolean isSearch() {
        return isSearch;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }
}
