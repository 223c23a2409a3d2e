/*
 * Describes one row of a file list. It holds title and content text, the file type, Drawable
 * icons, a selection mark, underline and item type values, APK install details, search highlight
 * text and an optional list of FileBean children. There are only get and set methods, so no rules
 * are kept here beyond the start values of isSelect, isUnderline and ItemType. The children list
 * is held by reference, so adding to the list from getSubItems changes this row's children.
 */
package com.galtator.filedialog.bean;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;

import java.util.List;

public class MultiFileBean {

    private String itemTitle;//导入路径信息

    private FileType fileType;//导入文件类型

    private String itemContent;//导入路径信息

    private boolean isAdiSo;//导入 后缀是否是.So

    private int isSelect=2;//是否被选中 0代表、中间选中 1代表反选中 2代表未选中

    private Drawable itemImageDrawable;//导入文件一级图片

    private Drawable bitmaps;//导入文件图片

    private String apkIcoPath;//安装包路径

    private int isUnderline=1;//是否带下划线 1 带  2是

    private int ItemType=0;//代表导入列表

    /**
     * Stays null until setSubItems is called, so a caller should check for null before it loops
     * over the children.
     */
    private List<FileBean> mSubItems;

    private String apkPackageName;//安装包名

    private boolean installAPP;//是否安装APP

    private String apkName;//安装文件名称

    /**
     * Kept as a SpannableString rather than a String so that styling spans placed on the matched
     * text stay with it.
     */
    private SpannableString searchTxt;//搜索中符合要求的字体

    public boolean isAdiSo() {
        return isAdiSo;
    }

    public void setAdiSo(boolean adiSo) {
        isAdiSo = adiSo;
    }

    public String getApkIcoPath() {
        return apkIcoPath;
    }

    public void setApkIcoPath(String apkIcoPath) {
        this.apkIcoPath = apkIcoPath;
    }

    public boolean isInstallAPP() {
        return installAPP;
    }

    public void setInstallAPP(boolean installAPP) {
        this.installAPP = installAPP;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkPackageName() {
        return apkPackageName;
    }

    public void setApkPackageName(String apkPackageName) {
        this.apkPackageName = apkPackageName;
    }

    public SpannableString getSearchTxt() {
        return searchTxt;
    }

    public void setSearchTxt(SpannableString searchTxt) {
        this.searchTxt = searchTxt;
    }

    /**
     * Stores the given list itself, not a copy; later edits to that list also show here.
     */
    public void setSubItems(List<FileBean> mSubItems) {
        this.mSubItems = mSubItems;
    }

    public List<FileBean> getSubItems() {
        return mSubItems;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getItemContent() {
        return itemContent;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }

    public Drawable getItemImageDrawable() {
        return itemImageDrawable;
    }

    public void setItemImageDrawable(Drawable itemImageDrawable) {
        this.itemImageDrawable = itemImageDrawable;
    }

    public Drawable getBitmaps() {
        return bitmaps;
    }

    public void setBitmaps(Drawable bitmaps) {
        this.bitmaps = bitmaps;
    }

    public int getIsUnderline() {
        return isUnderline;
    }

    public void setIsUnderline(int isUnderline) {
        this.isUnderline = isUnderline;
    }

    /**
     * The field is spelled ItemType, but the accessors are the usual setItemType and getItemType.
     */
    public void setItemType(int itemType){
        this.ItemType=itemType;
    }

    public int getItemType(){
        return ItemType;
    }
}
