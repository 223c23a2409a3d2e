/*
 * Supplies the ROM list for the deep guide screen. getRomInfoList notifies the view, assembles
 * device parameters, parses the fixed JSON in ROM_JSON, and passes every ROM from every group to
 * onRomListLoaded in the order they appear. Unlike AddVmPresenter.parseRom, it does no ABI
 * filtering, sorting, title rows or file checks, so all entries reach the view. The whole sequence
 * runs synchronously on the calling thread.
 */
package com.galtator.pro.activities.deepguide;

import android.os.Build;
import android.os.Handler;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtator.core.utils.ProcessUtil;
import com.galtator.networklibrary.CommonResult;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.bean.rom.RomListBean;
import com.galtator.utillibrary.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeepGuidePresenter extends DeepGuideContract.DeepGuidePresenterBase {

    /**
     * Same CommonResult envelope as in AddVmPresenter. The first group holds two systemType 1
     * entries, android71_64 with supportAbis arm,arm64 and android51_32 with arm only, and the
     * second group is empty.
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
            "                        \"versionSize\": 273628,\n" +
            "                        \"vipDownloadUrl\": null\n" +
            "                    },\n" +
            "                    \"systemIcon\": \"https://profiles.romhost.example/files/systemRomIcon/2020070215025392366.png\",\n" +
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
            "                        \"downloadUrl\": \"http://test.romhost.example/files/romVersion/2020090515474656675.7z\",\n" +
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
            "                    \"systemIcon\": \"https://profiles.romhost.example/files/systemRomIcon/2020070215025392366.png\",\n" +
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

    /**
     * A Handler made with the no-argument constructor binds to the Looper of the constructing
     * thread. The presenter must therefore be created on a thread that has one, such as the main
     * thread, or construction throws.
     */
    private Handler mH = new Handler();

    /**
     * mView must be non-null on entry, because it is dereferenced before the later null check.
     */
    @Override
    void getRomInfoList(int userTaskDeepGuide) {
        // Reaches the view before any parsing; onRomListLoaded follows within this same call.
        mView.onGettingRomList();



        // ArrayMap sized for the three keys below: kernel version, Android version and the
        // device's ABI family.
        Map<String, String> paramMap = new ArrayMap<>(3);
        paramMap.put("minimalSupportKernelVersion", ProcessUtil.getFormattedKernelVersion());
        paramMap.put("minimalSupportAndroidVersion", DeviceUtil.getAndroidVersion());
        // arm64 when the device lists any 64-bit ABI, otherwise arm.
        paramMap.put("systemAbi",
                (Build.SUPPORTED_64_BIT_ABIS.length > 0 ? "arm64" : "arm"));
        String result = ROM_JSON;
        // The TypeToken subclass preserves CommonResult of RomListBean, so Gson builds typed
        // RomInfo lists in data.results.
        CommonResult<RomListBean> romInfoResult = new Gson().fromJson(result,new TypeToken<CommonResult<RomListBean>>(){}.getType());
        List<RomInfo> romInfos = new ArrayList<>();
        // Flattens the groups in order: with the bundled JSON the list is android71_64 then
        // android51_32, and the empty second group adds nothing. An empty results list still
        // yields an empty list that is delivered.
        for (List<RomInfo> infos: romInfoResult.getData().results) {
            for (RomInfo info: infos) {
                romInfos.add(info);
            }
        }
        // Delivery is skipped when no view is attached.
        if (mView != null)
            mView.onRomListLoaded(romInfos);
    }

}
