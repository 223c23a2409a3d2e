/*
 * Data for one popup item: a selection id, an image id, a display name and a flag for its red dot.
 */
package com.galtator.pro.bean;

/**
 * 弹窗里面的数据bean
 */
public class PopupDataBean {

    //控制item红色圆点的隐藏
    private boolean showRed;

    public boolean isShowRed() {
        return showRed;
    }

    public void setShowRed(boolean showRed) {
        this.showRed = showRed;
    }

    /**
     * The three-argument constructor takes selectId first, then imageId, so swapping the two ints
     * still compiles but mixes them up.
     */
    private int imageId;

    private String selectName;

    /**
     * selectId has a getter but no setter, so it stays as the constructor left it, which is 0 with
     * the empty constructor.
     */
    private int selectId;

    public PopupDataBean(){

    }

    public PopupDataBean(int selectId, int imageId, String name){
        this.imageId = imageId;
        this.selectName = name;
        this.selectId  = selectId;
    }


    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getSelectName() {
        return selectName;
    }

    public void setSelectName(String selectName) {
        this.selectName = selectName;
    }

    public int getSelectId() {
        return selectId;
    }
}
