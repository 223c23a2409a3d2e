/*
 * Public holder for ROMs grouped as a list of lists, plus an untyped romList.
 */
package com.galtator.pro.bean.rom;

import java.util.List;

public class RomListResult {

    public List<List<RomInfo>> results;
    public List<Object> romList;

}
