/*
 * Holds ROM lists: results groups RomInfo entries into nested lists, and romList wraps each guide
 * ROM's RomInfo in a GuideRomListBean.
 */
package com.galtator.pro.bean.rom;

import java.util.List;

public class RomListBean {
    public List<List<RomInfo>> results;
    public List<GuideRomListBean> romList;

    public static class GuideRomListBean {
        public RomInfo systemRomResult;
    }
}
