/*
 * Builds the list of ROMs offered when adding a virtual machine. getRomInfoList parses the fixed
 * JSON in ROM_JSON into a CommonResult of RomListBean, tells the view loading has started, and
 * hands the nested result groups to parseRom. parseRom flattens the groups and drops ROMs the CPU
 * cannot run. It then groups the rest by system type under title rows, orders each group by
 * reorder, marks each entry from files in the app's rom directory, and returns the list through
 * onRomInfoGotten. All of this runs synchronously, and mView and mAct from BasePresenter must be
 * set before getRomInfoList is called.
 */
package com.galtator.pro.activities.addvm;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.galtator.core.utils.ProcessUtil;
import com.galtator.networklibrary.CommonResult;
import com.galtator.pro.R;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.bean.rom.RomListBean;
import com.galtator.utillibrary.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddVmPresenter extends AddVmContract.Presenter {

    /**
     * Response body in the CommonResult envelope: code, msg, v and data, where data.results is a
     * list of ROM groups. Here the first group holds one systemType 1 entry whose supportAbis
     * include arm64, and the second group is empty.
     */
    String ROM_JSON = "{\n" +
            "    \"code\": 0,\n" +
            "    \"data\": {\n" +
            "        \"results\": [\n" +
            "            [\n" +
            "                {\n" +
            "                    \"minimalSupportVersion\": 10000,\n" +
            "                    \"reorder\": \"3\",\n" +
            "                    \"romVersionResult\": {\n" +
            "                        \"downloadUrl\": \"http://test.romhost.example/files/romVersion/2020090515412946354.7z\",\n" +
            "                        \"extraInfo\": \"\",\n" +
            "                        \"isForceUpdate\": 1,\n" +
            "                        \"isMemberDownload\": 0,\n" +
            "                        \"isPartUpdate\": 0,\n" +
            "                        \"md5\": \"56decf39efcbb15caaf68b33157c7a44\",\n" +
            "                        \"md5Sum\": \"e52952b34a5b52b148e3ae39840b5f7a\",\n" +
            "                        \"minimalSupportAndroidVersion\": 0,\n" +
            "                        \"minimalSupportKernelVersion\": 318,\n" +
            "                        \"minimalSupportVersion\": 10000,\n" +
            "                        \"releaseRate\": null,\n" +
            "                        \"supportAbis\": \"arm,arm64\",\n" +
            "                        \"systemId\": \"android71_64\",\n" +
            "                        \"updateContent\": \"\",\n" +
            "                        \"versionCode\": 10000,\n" +
            "                        \"versionName\": \"ROM 7.1.2 64Bit\",\n" +
            "                        \"versionSize\": 272715,\n" +
            "                        \"vipDownloadUrl\": null\n" +
            "                    },\n" +
            "                    \"systemIcon\": \"https://profiles.romhost.example/files/systemRomIcon/2020070215025392366.png\",\n" +
            "                    \"systemId\": \"android71_64\",\n" +
            "                    \"systemName\": \"ROM 7.1 64Bit\",\n" +
            "                    \"systemProfile\": \"ROOT, Xposed, Google, 64Bit\",\n" +
            "                    \"systemType\": 1,\n" +
            "                    \"systemVersion\": \"7.1\"\n" +
            "                }\n" +
            "            ],\n" +
            "            []\n" +
            "        ]\n" +
            "    },\n" +
            "    \"msg\": \"OK\",\n" +
            "    \"v\": 99999\n" +
            "}";

    @Override
    void getRomInfoList() {
        String result = ROM_JSON;
        // The anonymous TypeToken subclass keeps the generic argument RomListBean at runtime, so
        // Gson builds typed RomInfo lists inside data.results instead of plain maps.
        CommonResult<RomListBean> romInfoResult = new Gson().fromJson(result,new TypeToken<CommonResult<RomListBean>>(){}.getType());
        // Reaches the view before any grouping work; onRomInfoGotten follows within this same
        // call, from inside parseRom.
        mView.onGettingRomList();
        List<List<RomInfo>> allSysList = romInfoResult.getData().results;
        parseRom(allSysList);
        // Holds the device kernel version from ProcessUtil and the Android version from
        // DeviceUtil, under the same key names the ROM entries use for their minimum requirements.
        Map<String,String> paramMap = new HashMap<>();
        paramMap.put("minimalSupportKernelVersion", ProcessUtil.getFormattedKernelVersion());
        paramMap.put("minimalSupportAndroidVersion", DeviceUtil.getAndroidVersion());
    }

    /**
     * Produces the display list: a title row followed by the sorted type-1 ROMs, then a title row
     * followed by the sorted type-2 ROMs, and a group with no entries gets no title. With the
     * bundled JSON on a 64-bit device, the result is the add_vm_6 title row followed by
     * android71_64.
     */
    private void parseRom(List<List<RomInfo>> allSysList) {
        //0.准备
        List<RomInfo> romList = new ArrayList<>();//需要显示的列表
        List<RomInfo> allRomList = new ArrayList<>();//所有ROM的列表
        List<RomInfo> localList = new ArrayList<>();//类型为2的ROM的列表
        List<RomInfo> netList = new ArrayList<>();//类型为1的ROM的列表
        //1、删除不能使用的ROM
        for (List<RomInfo> tmpList: allSysList) {
            // Group boundaries are discarded here; only systemType decides grouping later.
            allRomList.addAll(tmpList);
        }
        // SUPPORTED_64_BIT_ABIS is empty only on a device without any 64-bit ABI, so the filter
        // below runs only there.
        boolean cpuIs64bit = Build.SUPPORTED_64_BIT_ABIS.length > 0;
        if (!cpuIs64bit){
            List<RomInfo> r64List = new ArrayList<>();
            for (RomInfo romInfo: allRomList) {
                // Any ROM whose supportAbis text contains arm64 is removed, including one listing
                // arm,arm64 like the bundled entry, which leaves an empty list on such a device.
                if (romInfo.getInnerRomInfo().getSupportAbis().contains("arm64"))
                    r64List.add(romInfo);
            }
            // Removal runs in a second loop because removing from allRomList while iterating it
            // with for-each would throw ConcurrentModificationException.
            for (RomInfo r64 :
                    r64List) {
                allRomList.remove(r64);
            }
        }
        //2、区分ROM种类
        for (RomInfo romInfo: allRomList) {
            // Entries with a systemType other than 1 or 2 go into neither list and are left out of
            // the result.
            if (romInfo.getSystemType() == 1)
                netList.add(romInfo);
            if (romInfo.getSystemType() == 2)
                localList.add(romInfo);
        }
        //3.排好序的ROM放入romList(分类、其上名字和排序)
        if (netList.size() > 0) {
            // The title row is a RomInfo built from a string resource. A selection sort follows:
            // each pass moves the entry with the smallest reorder from netList to romList. For
            // example, reorder values 6, 3a, 3b come out as 3a, 3b, 6, because the strict
            // comparison keeps the earlier of two equal values.
            romList.add(new RomInfo(mAct.getString(R.string.add_vm_6)));
            int i;
            // The size is captured first because netList shrinks by one on every pass.
            int needFindSize =  netList.size();
            for (i = 0; i < needFindSize; i++) {
                RomInfo tmpRomInfo = null;
                // Starting at Integer.MAX_VALUE lets any smaller reorder replace the candidate on
                // the first comparison.
                int tmpReOrder = Integer.MAX_VALUE;
                for (RomInfo romInfo: netList) {
                    if (romInfo.getReorder() < tmpReOrder) {
                        tmpReOrder  = romInfo.getReorder();
                        tmpRomInfo = romInfo;
                    }
                }
                romList.add(tmpRomInfo);
                netList.remove(tmpRomInfo);
            }
        }
        if (localList.size() > 0) {
            // Same title-then-selection-sort pass for systemType 2 entries, placed after the whole
            // type-1 group.
            romList.add(new RomInfo(mAct.getString(R.string.add_vm_7)));
            int i;
            int needFindSize =  localList.size();
            for (i = 0; i < needFindSize; i++) {
                RomInfo tmpRomInfo = null;
                int tmpReOrder = Integer.MAX_VALUE;
                for (RomInfo romInfo: localList) {
                    if (romInfo.getReorder() < tmpReOrder) {
                        tmpReOrder  = romInfo.getReorder();
                        tmpRomInfo = romInfo;
                    }
                }
                romList.add(tmpRomInfo);
                localList.remove(tmpRomInfo);
            }
        }
        //4、设置rom的状态：是否被下载，或正在下载
        File[] files = new File(mAct.getApplicationInfo().dataDir, "rom").listFiles();
        if (files != null) {
            for (File file : files) {
                // A name such as android71_6410000.temp becomes android71_6410000, which
                // findRomInfoById matches to the entry whose systemId is android71_64. Files that
                // match no listed ROM are ignored.
                String text = file.getName().replace(".temp", "");
                RomInfo romInfo = findRomInfoById(romList,text);
                if (romInfo != null) {
                    if (file.getName().contains("temp")) {
                        try {
                            // Removing the systemId leaves the version digits. For example, 10000
                            // against versionCode 10000 is not lower, so the state becomes 2. A
                            // value of 9000 would be lower, so the file is deleted, state 0 is set
                            // and continue skips recording the name.
                            if (Integer.parseInt(text.replace(romInfo.getSystemId(), "")) < romInfo.getInnerRomInfo().getVersionCode()) {
                                file.delete();
                                romInfo.setRomState(0);
                                continue;
                            } else {
                                romInfo.setRomState(2);
                            }
                        } catch (Exception e) {
                            // Since the name already matched systemId plus digits, this is reached
                            // for example when the digit run is too long for an int; the exception
                            // is reported through CrashReport.
                            CrashReport.postCatchedException(e);
                            file.delete();
                            romInfo.setRomState(0);
                            continue;
                        }
                    } else {
                        // A file without temp in its name gets state 3 regardless of its version
                        // digits.
                        romInfo.setRomState(3);
                    }
                    // Records the name with .temp stripped, for every matched file not skipped by
                    // continue.
                    romInfo.setExistRomFileName(text);
                }
            }
        }

        //5、传回去
        if (mView != null){
            mView.onRomInfoGotten(romList);
        }
    }

    /**
     * Returns the first entry in list order whose systemId followed by one or more digits equals
     * the whole osId, because String.matches requires a full match. Returns null when none
     * matches.
     */
    private RomInfo findRomInfoById(List<RomInfo> allRomInfoList, String osId) {
        for (RomInfo rom: allRomInfoList) {
            // Without this check, string concatenation would form the pattern null\d+ and match a
            // file named like null123.
            if (rom.getSystemId() == null)
                continue;
            if (osId.matches(rom.getSystemId() + "\\d+"))
                return rom;
        }
        return null;
    }


    @Override
    protected void detach() {
        super.detach();
    }
}
