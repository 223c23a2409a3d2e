/*
 * Keeps the launcher's dynamic shortcuts for RomItemBean entries in step with a JSON list saved in
 * a file named "shortcuts". Each shortcut uses the bean's localId as a string for its id. Its
 * intent opens ShortcutTransferActivity with the rom id, title, local id, status and launch flag
 * as extras. updateShortcuts replaces the whole set, addShortcut appends one and removeShortcut
 * drops one by id. Each reads or writes the list through loadShortcuts and saveShortcuts.
 * ShortcutManager exceptions are printed and swallowed, so the list file is still written when the
 * system call fails.
 */
@file:JvmName("ShortcutUtils")

package com.galtator.pro.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import androidx.annotation.RequiresApi
import com.galtator.ggp.R
import com.galtator.pro.MyApp
import com.galtator.pro.activities.renderer.ShortcutTransferActivity
import com.galtator.pro.bean.RomItemBean
import com.galtator.utillibrary.JsonSerializer
import java.io.File

fun updateShortcuts(mContext: Context, list: List<RomItemBean>) {
    val shortcuts = loadShortcuts()
    // ShortcutManager exists from API 25, so on older devices this function does nothing, not even
    // saving.
    if (Build.VERSION.SDK_INT >= 25) {
        // The saved contents are discarded, so the list written at the end equals the input list
        // exactly.
        shortcuts.clear()
        //最多显示4个
        shortcuts.addAll(list)

        val size = shortcuts.size

        val mgr = mContext.getSystemService(ShortcutManager::class.java) as ShortcutManager

        val shortcutInfos: MutableList<ShortcutInfo> = arrayListOf()
        var index = 0
        for (shortcut in shortcuts) {
            index++
            val intent = Intent(mContext, ShortcutTransferActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            intent.putExtra("rom_id", shortcut.romId)
            intent.putExtra("title", shortcut.title)
            intent.putExtra("vm_local_id", shortcut.localId)
            intent.putExtra("vm_status", shortcut.romStatus)
            intent.putExtra("vm_sc_launch", shortcut.romLaunch)

            val shortcutInfo = ShortcutInfo.Builder(mContext, shortcut.localId.toString())
                    .setLongLabel(shortcut.title)
                    .setShortLabel(shortcut.title)
                    .setIcon(Icon.createWithResource(mContext, R.mipmap.ic_float_ball_blue))
                    .setIntent(intent)
                    .build()

            shortcutInfos.add(shortcutInfo)
            // Only the first four entries become shortcuts. For a six-item list, shortcuts are
            // built for index 1 to 4 and the loop breaks after the fourth, yet all six items are
            // saved.
            if (index >= 4) break
        }
        try {
            // This replaces every dynamic shortcut the app had, so stale entries from earlier
            // calls disappear.
            mgr.setDynamicShortcuts(shortcutInfos)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        saveShortcuts(shortcuts)
    }
}

@RequiresApi(25)
fun addShortcut(mContext: Context, bean: RomItemBean) {
    val shortcuts = loadShortcuts()

    // The limit of four is checked against the saved list. When it already holds four or more
    // entries, neither the system shortcuts nor the file change.
    if (shortcuts.size >= 4) {
        return
    }

    shortcuts.add(bean)

    val intent = Intent(mContext, ShortcutTransferActivity::class.java)
    val mgr = mContext.getSystemService(ShortcutManager::class.java) as ShortcutManager
    intent.action = Intent.ACTION_VIEW
    intent.putExtra("rom_id", bean.romId)
    intent.putExtra("title", bean.title)
    intent.putExtra("vm_local_id", bean.localId)
    intent.putExtra("vm_status", bean.romStatus)
    intent.putExtra("vm_sc_launch", bean.romLaunch)

    val shortcutInfo = ShortcutInfo.Builder(mContext, bean.localId.toString())
            .setLongLabel(bean.title)
            .setShortLabel(bean.title)
            .setIcon(Icon.createWithResource(mContext, R.mipmap.ic_float_ball_blue))
            .setIntent(intent)
            .build()
    try {
        // If a shortcut with the same id already exists, the system updates it, while the saved
        // list still gains another entry.
        mgr.addDynamicShortcuts(listOf(shortcutInfo))
    } catch (e: Exception) {
        e.printStackTrace()
    }

    saveShortcuts(shortcuts)
}

/**
 * The dynamic shortcut is removed, and the entry is also dropped from the saved list in the
 * shortcuts file.
 */
@RequiresApi(25)
fun removeShortcut(localId: Int, mContext: Context) {
    val mgr = mContext.getSystemService(ShortcutManager::class.java)
    try {
        mgr.removeDynamicShortcuts(listOf(localId.toString()))
    } catch (e: Exception) {
        e.printStackTrace()
    }
    val shortcuts = loadShortcuts()
    // Both sides are compared as strings. Every saved entry with that localId is removed, so
    // duplicates go too.
    shortcuts.removeAll { it.localId.toString() == localId.toString() }
    saveShortcuts(shortcuts)
}

fun saveShortcuts(list: List<RomItemBean>) {
    // Above API 23 the file lives in the app's data directory, otherwise in the external "config"
    // files directory. loadShortcuts picks the path the same way, and the two must stay in step.
    val parent: String = if (Build.VERSION.SDK_INT > 23) {
        MyApp.getInstance().dataDir.toString()
    } else {
        MyApp.getInstance().getExternalFilesDir("config").toString()
    }

    JsonSerializer.writeJson(
            File(parent, "shortcuts"),
            list
    )
}

fun loadShortcuts(): MutableList<RomItemBean> {
    val parent: String = if (Build.VERSION.SDK_INT > 23) {
        MyApp.getInstance().dataDir.toString()
    } else {
        MyApp.getInstance().getExternalFilesDir("config").toString()
    }

    val file = File(parent, "shortcuts")

    // A missing file yields an empty mutable list, so callers can add to the result on first use.
    return if (!file.exists()) {
        ArrayList()
    } else {
        JsonSerializer.readList<RomItemBean>(
                file,
                RomItemBean::class.java
        )
    }
}
