/*
 * Stages a ROM file as an upgrade for the VM with romId. upgrade builds a fixed 7.1 RomInfo for
 * the given version and asks MultiVMsManager where the upgrade file belongs. It copies the file at
 * path there if absent and then records it.
 */
package com.galtator.pro.utils

import android.content.Context

import com.galtator.api.multi.MultiVMsManager
import com.galtator.api.rom.RomInfo
import com.galtator.api.vm.upgrade.FileUtil

import java.io.File

class UpgradeROM(val context: Context, val path: String, val romId: Int) {
    private lateinit var romInfo: RomInfo
    fun initRomInfo(versionCode: Int) {
        romInfo = RomInfo()
        romInfo.romVersionResult = RomInfo.InnerRomInfo()
        romInfo.systemId = "android71_prelinker"
        romInfo.innerRomInfo.versionCode = versionCode
        // For versionCode 12 this gives android71_prelinker12.
        romInfo.existRomFileName = "android71_prelinker" + versionCode.toString()
        romInfo.systemVersion = "7.1"
    }

    fun upgrade(versionCode: Int) {
        initRomInfo(versionCode)
        val callService: MultiVMsManager = MultiVMsManager.getSingleton()
        val upgradeRomFile: File =
            callService.generateUpgradeRomFilePath(context, romInfo, true)
        if (!upgradeRomFile.exists()) {
            FileUtil.copyFileWithFileChannel(File(path), upgradeRomFile)
        }
        // Checked again because the copy may not have produced the file, and only an existing file
        // is persisted.
        if (upgradeRomFile.exists()) {
            callService.persistUpgradeRominfo(
                romId,
                context,
                romInfo,
                upgradeRomFile
            )
        }
    }
}
