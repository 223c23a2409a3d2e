/*
 * Publishes up to four launcher shortcuts for virtual machines and keeps the chosen entries in a
 * Gson file named shortcuts. initShortsCut replaces the stored list and pushes its first four
 * entries to ShortcutManager. addShortcut appends one entry while fewer than four are stored, and
 * delShortCut removes a shortcut by the local-id string used as its shortcut ID. Each shortcut
 * opens ShortcutTransferActivity with the VM's extras.
 */
package com.galtator.pro.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build

import com.galtator.pro.MyApp
import com.galtator.pro.R
import com.galtator.pro.activities.renderer.ShortcutTransferActivity
import com.galtator.pro.bean.ShortsCutBean
import com.galtator.utillibrary.GsonUtil

import java.io.File
import java.util.ArrayList

fun initShortsCut(mContext: Context, list: List<ShortsCutBean>) {
    val shortsCutInfo = getShortsCutInfo()
    // Dynamic shortcuts need API 25, so older systems return here and neither the system nor the
    // stored file is changed.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
        return
    }
    // The stored list is replaced, not merged, so afterwards it holds exactly the given entries.
    shortsCutInfo.clear()
    shortsCutInfo.addAll(list)

    val mShortcutManager =
        mContext.getSystemService(ShortcutManager::class.java) as ShortcutManager

    var infos: MutableList<ShortcutInfo> = ArrayList()
    var i = 0
    for (m in shortsCutInfo) {
        i++
        var intent = Intent(mContext, ShortcutTransferActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        intent.putExtra("rom_id", m.romId) //ShortcutTransferActivity参数
        intent.putExtra("title", m.title)
        intent.putExtra("vm_local_id", m.localId)
        intent.putExtra("vm_status", m.romStatus)
        // romLaunch must not be null, or the !! throws before any shortcut is published.
        intent.putExtra("vm_sc_launch", m.romLaunch!!)

        val shortcutInfo =
            ShortcutInfo.Builder(mContext, m.localId.toString())
                .setLongLabel(m.title)
                .setShortLabel(m.title)
                .setIcon(Icon.createWithResource(mContext, R.mipmap.ic_float_ball_blue))
                .setIntent(intent).build()
        infos.add(shortcutInfo)
        // Stops after the fourth shortcut. With six beans, i reaches 4 on the fourth one, so four
        // go to the system while all six are saved below.
        if (i >= 4) {
            break
        }
    }
    try {
        mShortcutManager.setDynamicShortcuts(infos) //推送给系统桌面显示
    } catch (e: Exception) {
        e.printStackTrace()
    }

    saveShortsCutInfo(shortsCutInfo)
}

fun addShortcut(mContext: Context, bean: ShortsCutBean) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
        return
    }
    val shortsCutInfo = getShortsCutInfo()
    // With four or more stored entries the call does nothing and saves nothing.
    if (shortsCutInfo.size >= 4) return
    shortsCutInfo.add(bean)

    var intent = Intent(mContext, ShortcutTransferActivity::class.java)
    val mShortcutManager =
        mContext.getSystemService(ShortcutManager::class.java) as ShortcutManager
    intent.action = Intent.ACTION_VIEW
    intent.putExtra("rom_id", bean.romId) //ShortcutTransferActivity参数
    intent.putExtra("title", bean.title)
    intent.putExtra("vm_local_id", bean.localId)
    intent.putExtra("vm_status", bean.romStatus)
    intent.putExtra("vm_sc_launch", bean.romLaunch!!)

    var infos: MutableList<ShortcutInfo> = ArrayList()
    val shortcutInfo =
        ShortcutInfo.Builder(mContext, bean.localId.toString())
            .setLongLabel(bean.title)
            .setShortLabel(bean.title)
            .setIcon(Icon.createWithResource(mContext, R.mipmap.ic_float_ball_blue))
            .setIntent(intent).build()

    infos.add(shortcutInfo)
    try {
        mShortcutManager.addDynamicShortcuts(infos) //推送给系统桌面显示
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // The list is saved even when publishing failed above, because the exception is only printed.
    saveShortsCutInfo(shortsCutInfo)
}

fun delShortCut(localId: Int, mContext: Context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
        return
    }
    val mShortcutManager =
        mContext.getSystemService(ShortcutManager::class.java)
    try {
        // The ID is the local id as a string, which matches the ID given when the shortcut was
        // built.
        mShortcutManager.removeDynamicShortcuts(listOf(localId.toString()))
    } catch (e: Exception) {
        e.printStackTrace()
    }
    val shortsCutInfo = getShortsCutInfo()
    shortsCutInfo.removeAll { it.localId.toString() == localId.toString() }
    saveShortsCutInfo(shortsCutInfo)
}

fun saveShortsCutInfo(list: MutableList<ShortsCutBean>) {
    // Above API 23 the app's data directory is used, otherwise the external files folder config.
    // getShortsCutInfo makes the same choice, so reads find what was written.
    var path = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
        MyApp.getInstance().dataDir.toString()
    } else {
        MyApp.getInstance().getExternalFilesDir("config").toString()
    }
    val cacheFile = File(path, "shortcuts")
    GsonUtil.objToFile(cacheFile, list)
}

fun getShortsCutInfo(): MutableList<ShortsCutBean> {
    var path = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
        MyApp.getInstance().dataDir.toString()
    } else {
        MyApp.getInstance().getExternalFilesDir("config").toString()
    }
    val cacheFile = File(path, "shortcuts")
    // When no file exists yet, the result is an empty mutable list that callers can add to.
    if (!cacheFile.exists()) return mutableListOf()
    return GsonUtil.toList(cacheFile, ShortsCutBean::class.java)
}
