/*
 * Holds ad entries, each with a place code and a reorder sort key, and provides two static list
 * helpers. filterByPlaceCode picks the entries for one place and sortByReorder puts them in
 * ascending reorder. AdListResult wraps a list of entries with a start-page flag. AdPlaceCode
 * gathers the place-code strings these helpers compare against.
 */
package com.galtator.pro.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AdConfig {
    String adId;
    String adFirmId;
    int reorder;
    String adPlaceCode;


    public String getAdPlaceCode() {
        return adPlaceCode;
    }

    public int getReorder() {
        return reorder;
    }

    public static class AdListResult {
        int isStartPageAd;
        List<AdConfig> ads;

        /**
         * Only the stored value 1 counts as true; 0 or any other number gives false.
         */
        public boolean isStartPageAd() {
            return isStartPageAd == 1;
        }

        public List<AdConfig> getAds() {
            return ads;
        }
    }

    /**
     * Builds a new list and leaves dataList untouched; TextUtils.equals treats two nulls as equal,
     * so a null placeCode matches entries whose place code is null.
     */
    public static List<AdConfig> filterByPlaceCode(List<AdConfig> dataList, String placeCode) {
        List<AdConfig> data = new ArrayList<>();
        for (AdConfig config : dataList) {
            if (TextUtils.equals(config.getAdPlaceCode(), placeCode)) {
                data.add(config);
            }
        }
        return data;
    }

    /**
     * 按 reorder 升序排列（会清空传入的列表）
     */
    public static List<AdConfig> sortByReorder(List<AdConfig> dataList) {
        // Selection sort, O(n²): each pass scans what remains for the smallest reorder and moves
        // it out. Strict < keeps the first of equal keys, so reorders [3, 1, 3] come out as 1, the
        // first 3, then the second 3.
        List<AdConfig> data = new ArrayList<>();
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            int min = Integer.MAX_VALUE;
            AdConfig min_config = null;
            for (AdConfig config : dataList) {
                if (config.getReorder() < min) {
                    min = config.getReorder();
                    min_config = config;
                }
            }
            data.add(min_config);
            // AdConfig keeps Object's identity equals, so exactly the chosen instance leaves
            // dataList, and after the loop dataList is empty.
            dataList.remove(min_config);
        }
        return data;
    }

    public @interface AdPlaceCode {
        //获取积分
        String GET_POINTS = "huoqujifen";
        //启动app
        String START = "start";
        //解压
        String UNZIP = "jieya";
        //开机
        String BOOT = "kaiji";
        //系统恢复
        String REC_VM = "xitonghuifu";
        //系统备份
        String RESTORE_VM = "xitongbeifen";
        //下载远程rom
        String DOWNLOAD_REMOTE_ROM = "xiazairom";
        //常用工具
        String COMMON_TOOL_APPS = "changyonggongju";
    }
}
