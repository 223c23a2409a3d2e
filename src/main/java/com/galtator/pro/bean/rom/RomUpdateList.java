/*
 * Public holder for a list of RomUpdateResult entries.
 */
package com.galtator.pro.bean.rom;

import java.util.List;

public class RomUpdateList {

    public List<RomUpdateResult> romUpdateResults;
}
