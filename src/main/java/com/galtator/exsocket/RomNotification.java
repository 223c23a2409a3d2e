package com.galtator.exsocket;

import org.json.JSONException;
import org.json.JSONObject;

public class RomNotification {
    String packName;
    String title;
    String content;
    int progress;
    String icon;
    int progressMax;
    String category;
    String key;

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setProgressMax(int progressMax) {
        this.progressMax = progressMax;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    String lable;

    public int getLableNum() {
        return lableNum;
    }

    public void setLableNum(int lableNum) {
        this.lableNum = lableNum;
    }

    int lableNum;

    public void setLableDesc(String lableDesc) {
        this.lableDesc = lableDesc;
    }

    public int getColorFilter() {
        return colorFilter;
    }

    public void setColorFilter(int colorFilter) {
        this.colorFilter = colorFilter;
    }

    int colorFilter;

    public int getLogoIcon() {
        return logoIcon;
    }

    public void setLogoIcon(int logoIcon) {
        this.logoIcon = logoIcon;
    }

    public String getCornerIcon() {
        return cornerIcon;
    }

    public void setCornerIcon(String cornerIcon) {
        this.cornerIcon = cornerIcon;
    }

    int logoIcon;
    String lableDesc;
    String cornerIcon;

    @Override
    public String toString() {
        return "RomNotification{" +
                "icon='" + this.icon + '\'' +
                ", title='" + this.title + '\'' +
                ", content='" + this.content + '\'' +
                ", packName='" + this.packName + '\'' +
                ", progress=" + this.progress +
                ", progressMax=" + this.progressMax +
                ", category='" + this.category + '\'' +
                ", key='" + this.key + '\'' +
                ", lable='" + this.lable + "" +
                this.lableNum +"" + this.lableDesc + '\'' +
                ", colorFilter=" + this.colorFilter +
                ", logoIcon=" + this.logoIcon +
                ", cornerIcon='" + this.cornerIcon + '\'' +
                '}';
    }

    public static String toJson(RomNotification romNotification){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("icon", romNotification.icon);
            jsonObject.put("title", romNotification.title);
            jsonObject.put("content", romNotification.content);
            jsonObject.put("packName", romNotification.packName);
            jsonObject.put("progress", romNotification.progress);
            jsonObject.put("progressMax", romNotification.progressMax);
            jsonObject.put("category", romNotification.category);
            jsonObject.put("key", romNotification.key);
            jsonObject.put("lable", romNotification.lable);
            jsonObject.put("", romNotification.lableNum);
            jsonObject.put("", romNotification.lableDesc);
            jsonObject.put("colorFilter", romNotification.colorFilter);
            jsonObject.put("cornerIcon", romNotification.cornerIcon);
            jsonObject.put("logoIcon", romNotification.logoIcon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static RomNotification fromJson(String json){
        RomNotification romNotification = new RomNotification();
        try {
            JSONObject jsonObject = new JSONObject(json);
            romNotification.icon = jsonObject.optString("icon");
            romNotification.title = jsonObject.optString("title");
            romNotification.content = jsonObject.optString("content");
            romNotification.packName = jsonObject.optString("packName");
            romNotification.progress = jsonObject.optInt("progress");
            romNotification.progressMax = jsonObject.optInt("progressMax");
            romNotification.category = jsonObject.optString("category");
            romNotification.key = jsonObject.optString("key");
            romNotification.lable = jsonObject.optString("lable");
            romNotification.lableNum = jsonObject.optInt("");
            romNotification.lableDesc = jsonObject.optString("");
            romNotification.colorFilter = jsonObject.optInt("colorFilter");
            romNotification.cornerIcon = jsonObject.optString("cornerIcon");
            romNotification.logoIcon = jsonObject.optInt("logoIcon");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return romNotification;
    }
}
