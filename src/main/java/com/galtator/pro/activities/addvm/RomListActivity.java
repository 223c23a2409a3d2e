/*
 * Parses a ROM list from a JSON response held in romJson and turns it into the flat list the view
 * displays. The parsed groups are merged into one list, and on devices with no 64-bit ABIs any ROM
 * whose supported ABIs contain "arm64" is removed. The remaining ROMs are split by systemType 1
 * and 2 into two sections, each led by a label-only entry and ordered by ascending reorder.
 * Entries whose systemId matches a file in the app's "rom" data folder get a download state and
 * that file's name before the list reaches view.showRoms.
 */
package com.galtator.pro.activities.addvm;

import android.os.Build;

import com.tencent.bugly.crashreport.CrashReport;
import com.galtator.core.utils.ProcessKiller;
import com.galtator.ggp.R;
import com.galtator.networklibrary.ApiResult;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.bean.rom.RomListResult;
import com.galtator.utillibrary.AndroidVersionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class RomListActivity extends AddVmContract.AddVmPresenter {
    String romJson = "{\n" +
            "    \"code\": 0,\n" +
            "    \"data\": {\n" +
            "        \"results\": [\n" +
            "            [\n" +
            "                {\n" +
            "                    \"minimalSupportVersion\": 10000,\n" +
            "                    \"reorder\": \"3\",\n" +
            "                    \"romVersionResult\": {\n" +
            "                        \"downloadUrl\": \"http://test.rom-server.example/pro/romVersion/2020090515412946354.7z\",\n" +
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
            "                    \"systemIcon\": \"https://profiles.rom-server.example/pro/systemRomIcon/2020070215025392366.png\",\n" +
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
    void loadRoms() {
        // The TypeToken keeps the generic arguments of ApiResult<RomListResult>, which Gson needs
        // to build typed RomInfo objects inside the nested lists.
        ApiResult<RomListResult> i = new Gson().fromJson(romJson, new TypeToken<ApiResult<RomListResult>>() {
        }.getType());
        // The loading indicator is hidden before the list is built, so it is also hidden when data
        // or results is null and showRomList throws.
        view.hideLoading();
        showRomList(i.getData().results);

        final Map params = new HashMap();
        params.put("minimalSupportKernelVersion", ProcessKiller.getVersionCode());
        params.put("minimalSupportAndroidVersion", AndroidVersionUtil.getSdkVersion());
    }

    /**
     * Results hold each non-empty section as one header entry followed by its sorted ROMs. ROMs
     * whose systemType is neither 1 nor 2 appear in no section.
     */
    private void showRomList(List<List<RomInfo>> romInfos) {
        List<RomInfo> results = new ArrayList<>();
        List<RomInfo> allRoms = new ArrayList<>();
        for (List<RomInfo> romInfo : romInfos) {
            allRoms.addAll(romInfo);
        }
        // Devices without 64-bit ABIs cannot use ROMs that list arm64
        if (Build.SUPPORTED_64_BIT_ABIS.length <= 0) {
            // Matches are collected first and removed afterwards, since removing from allRoms while
            // iterating it would throw ConcurrentModificationException.
            List<RomInfo> arm64Roms = new ArrayList<>();
            for (RomInfo romInfo : allRoms) {
                if (romInfo.getRomVersionInfo().getSupportAbis().contains("arm64")) {
                    arm64Roms.add(romInfo);
                }
            }
            for (RomInfo arm64Rom : arm64Roms) {
                allRoms.remove(arm64Rom);
            }
        }


        List<RomInfo> rootRoms = new ArrayList<>();
        List<RomInfo> standardRoms = new ArrayList<>();
        for (RomInfo rom : allRoms) {
            if (rom.getSystemType() == 1) {
                rootRoms.add(rom);
            }
            if (rom.getSystemType() == 2) {
                standardRoms.add(rom);
            }
        }
        if (rootRoms.size() > 0) {
            // The header entry carries only a label string.
            results.add(new RomInfo(activity.getString(R.string.add_vm_6)));
            int romInfoListLenh = rootRoms.size();
            // Append entries in ascending reorder value
            for (int i = 0; i < romInfoListLenh; i++) {
                RomInfo rom = null;
                int min = Integer.MAX_VALUE;
                for (RomInfo romInfo : rootRoms) {
                    if (romInfo.getReorder() < min) {
                        min = romInfo.getReorder();
                        rom = romInfo;
                    }
                }
                results.add(rom);
                rootRoms.remove(rom);
            }
        }
        if (standardRoms.size() > 0) {
            results.add(new RomInfo(activity.getString(R.string.add_vm_7)));
            int romInfoListLenh = standardRoms.size();
            for (int i = 0; i < romInfoListLenh; i++) {
                RomInfo rom = null;
                int min = Integer.MAX_VALUE;
                for (RomInfo romInfo : standardRoms) {
                    if (romInfo.getReorder() < min) {
                        min = romInfo.getReorder();
                        rom = romInfo;
                    }
                }
                results.add(rom);
                standardRoms.remove(rom);
            }
        }

        // Match local ROM files (complete or ".temp") to the listed ROMs
        File[] files = new File(activity.getApplicationInfo().dataDir, "rom").listFiles();
        if (files != null)
            for (File file : files) {
                // For "android71_6410000.temp" this gives "android71_6410000", which is the same
                // key a completed file would have.
                String fileName = file.getName().replace(".temp", "");
                RomInfo nSysInfo = findRomForFile(results, fileName);
                if (nSysInfo != null) {
                    if (file.getName().contains("temp")) {
                        try {
                            // What remains after the systemId is removed is the version. For
                            // "android71_6412000" that is 12000, which is not below versionCode
                            // 10000, so the state becomes 2. For "android71_649000" it is 9000, so
                            // the file is deleted and the state reset to 0.
                            int currentVersion = Integer.parseInt(fileName.replace(nSysInfo.getSystemId(), ""));
                            if (currentVersion < nSysInfo.getRomVersionInfo().getVersionCode()) {
                                file.delete();
                                nSysInfo.setRomState(0);
                                // An outdated partial file is deleted, so continue skips recording
                                // its name.
                                continue;
                            } else {
                                nSysInfo.setRomState(2);
                            }
                        } catch (Exception e) {
                            // A name that does not parse as a number is reported and its file
                            // deleted. Unlike the outdated case, control then falls through, and
                            // the file name is still recorded below.
                            CrashReport.postCatchedException(e);
                            file.delete();
                            nSysInfo.setRomState(0);
                        }
                    } else {
                        // A file without "temp" in its name gets state 3 whatever its version.
                        nSysInfo.setRomState(3);
                    }
                    nSysInfo.setExistRomFileName(fileName);
                }
            }
        // The view can be null here when the presenter is not attached, and then nothing is shown.
        if (view != null)
            view.showRoms(results);
    }

    /**
     * Returns the first entry in list order whose systemId followed by one or more digits matches
     * the whole file name, or null when none does.
     */
    private RomInfo findRomForFile(List<RomInfo> dataArray, String fileName) {
        for (RomInfo sysInfo : dataArray) {
            // Header entries from showRomList reach here too. Entries with no systemId are skipped
            // so the regex is never built from null.
            if (sysInfo.getSystemId() == null) {
                continue;
            }
            // "android71_64" plus this pattern matches "android71_6410000" but not "android71_64"
            // alone or "android71_64x1".
            String currentRegx = sysInfo.getSystemId() + "\\d+";
            if (fileName.matches(currentRegx)) {
                return sysInfo;
            }
        }
        return null;
    }

    @Override
    protected void detach() {
        super.detach();
    }
}
