/*
 * Supplies the deep-guide view with the list of ROMs it can offer. loadRomInfo collects the
 * device's kernel version code, SDK level and ABI family into a small map. It then parses the
 * fixed JSON in romListJson with Gson into an ApiResult wrapping a RomListResult. The nested
 * result groups are flattened in order into one list of RomInfo. That list goes to the view
 * through onRomListLoaded when a view is attached, all synchronously on the calling thread.
 */
package com.galtator.pro.activities.deepguide;

import android.os.Build;
import android.os.Handler;
import android.util.ArrayMap;

import com.galtator.core.utils.ProcessKiller;
import com.galtator.networklibrary.ApiResult;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.bean.rom.RomListResult;
import com.galtator.utillibrary.AndroidVersionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * view is inherited from the presenter base and is checked for null before it is used.
 */
public class RomGuideLoader extends DeepGuideContract.DeepGuidePresenterBase {

    // Fixed ROM list response that loadRomInfo parses
    String romListJson = "{\n" +
            "    \"code\": 0,\n" +
            "    \"data\": {\n" +
            "        \"results\": [\n" +
            "            [\n" +
            "                {\n" +
            "                    \"minimalSupportVersion\": 10000,\n" +
            "                    \"reorder\": \"3\",\n" +
            "                    \"romVersionResult\": {\n" +
            "                        \"downloadUrl\": \"http://test.example/app/romVersion/2020090515412946354.7z\",\n" +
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
            "                        \"versionSize\": 273628,\n" +
            "                        \"vipDownloadUrl\": null\n" +
            "                    },\n" +
            "                    \"systemIcon\": \"https://profiles.example/app/systemRomIcon/2020070215025392366.png\",\n" +
            "                    \"systemId\": \"android71_64\",\n" +
            "                    \"systemName\": \"ROM 7.1 64Bit\",\n" +
            "                    \"systemProfile\": \"ROOT, Xposed, Google, 64Bit\",\n" +
            "                    \"systemType\": 1,\n" +
            "                    \"systemVersion\": \"7.1\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"minimalSupportVersion\": 10000,\n" +
            "                    \"reorder\": \"6\",\n" +
            "                    \"romVersionResult\": {\n" +
            "                        \"downloadUrl\": \"http://test.example/app/romVersion/2020090515474656675.7z\",\n" +
            "                        \"extraInfo\": \"\",\n" +
            "                        \"isForceUpdate\": 1,\n" +
            "                        \"isMemberDownload\": 0,\n" +
            "                        \"isPartUpdate\": 1,\n" +
            "                        \"md5\": \"e3d803aa4fc8fae4f127d3afc6884c77\",\n" +
            "                        \"md5Sum\": \"4580289ba8cbd2df9ef597bf9e5bfe4f\",\n" +
            "                        \"minimalSupportAndroidVersion\": 0,\n" +
            "                        \"minimalSupportKernelVersion\": 300,\n" +
            "                        \"minimalSupportVersion\": 10000,\n" +
            "                        \"releaseRate\": null,\n" +
            "                        \"supportAbis\": \"arm\",\n" +
            "                        \"systemId\": \"android51_32\",\n" +
            "                        \"updateContent\": \"\",\n" +
            "                        \"versionCode\": 10000,\n" +
            "                        \"versionName\": \"ROM 5.1\",\n" +
            "                        \"versionSize\": 156892,\n" +
            "                        \"vipDownloadUrl\": null\n" +
            "                    },\n" +
            "                    \"systemIcon\": \"https://profiles.example/app/systemRomIcon/2020070215025392366.png\",\n" +
            "                    \"systemId\": \"android51_32\",\n" +
            "                    \"systemName\": \"ROM 5.1\",\n" +
            "                    \"systemProfile\": \"Smaller,Faster,32bit\",\n" +
            "                    \"systemType\": 1,\n" +
            "                    \"systemVersion\": \"5.1\"\n" +
            "                }\n" +
            "            ],\n" +
            "            []\n" +
            "        ]\n" +
            "    },\n" +
            "    \"msg\": \"OK\",\n" +
            "    \"v\": 99999\n" +
            "}";
    private Handler handler = new Handler();

    /**
     * Each call reparses romListJson, so repeated calls deliver equal but freshly created RomInfo
     * objects.
     */
    @Override
    void loadRomInfo(int retry) {
        // Keys follow the minimum-requirement field names used in the ROM records; the ArrayMap is
        // sized for the three entries put below.
        Map<String, Object> map = new ArrayMap<>(3);
        map.put("minimalSupportKernelVersion", ProcessKiller.getVersionCode());
        map.put("minimalSupportAndroidVersion", AndroidVersionUtil.getSdkVersion());
        // Any 64-bit ABI selects "arm64"; on a 32-bit-only device SUPPORTED_64_BIT_ABIS is empty
        // and "arm" is used. In the JSON the 7.1 entry lists "arm,arm64" while the 5.1 entry lists
        // only "arm".
        map.put("systemAbi", Build.SUPPORTED_64_BIT_ABIS.length > 0 ? "arm64" : "arm");
        // The anonymous TypeToken subclass keeps the generic type ApiResult<RomListResult> so
        // the nested lists parse into RomInfo objects rather than plain maps.
        ApiResult<RomListResult> result = new Gson().fromJson(romListJson, new TypeToken<ApiResult<RomListResult>>() {
        }.getType());
        // Gson throws JsonSyntaxException if romListJson is malformed, so this line is reached
        // only after a successful parse.
        List<RomInfo> romInfos = new ArrayList<>();
        // results is a list of groups, and empty groups add nothing. With the fixed JSON the first
        // group holds android71_64 then android51_32 and the second is empty, so romInfos ends as
        // those two entries in that order. A null data object would throw NullPointerException
        // here.
        for (List<RomInfo> results : result.getData().results) {
            for (RomInfo romInfo : results) {
                romInfos.add(romInfo);
            }
        }
        // The view may have been detached while parsing ran, so it is checked here.
        if (view != null) {
            // The view is called even when the flattened list is empty.
            view.onRomListLoaded(romInfos);
        }
    }

}
