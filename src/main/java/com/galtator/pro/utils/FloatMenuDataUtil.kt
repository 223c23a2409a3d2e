/*
 * Builds the floating-window menu's item lists, writes each one as JSON through GsonUtil into a
 * conf folder under the app's data directory, and returns it. Each item pairs a localized label, a
 * drawable resource name and an integer id. The full default list uses ids 1 to 9. The custom
 * layout keeps six of them with empty slots, and the system-tool list holds the other three.
 * getInitData also rewrites the system-tool file as a side effect.
 */
package com.galtator.pro.utils

import android.content.Context
import com.galtator.pro.R
import com.galtator.pro.bean.window.WindowMenuItemBean
import com.galtator.utillibrary.GsonUtil
import java.io.File

object FloatMenuDataUtil {

    /**
     * 默认浮窗菜单数据
     * @param context Context
     * @return MutableList<WindowMenuItemBean>
     */
    fun getDefInitData(context: Context): MutableList<WindowMenuItemBean> {
        // Display order by id is 2, 3, 9, 6, 8, 7, 5, 1, 4, so each id from 1 to 9 appears exactly
        // once.
        val list = mutableListOf<WindowMenuItemBean>()
        list.add(WindowMenuItemBean(context.getString(R.string.common_screenshot), "ic_float_screenshot", 2))
        list.add(WindowMenuItemBean(context.getString(R.string.common_off_rom), "ic_float_power_off", 3))
        list.add(WindowMenuItemBean(context.getString(R.string.common_cj), "ic_float_power_cj", 9))
        list.add(WindowMenuItemBean(context.getString(R.string.common_setting), "icon_setting_menu", 6))
        list.add(WindowMenuItemBean(context.getString(R.string.common_back_phone), "ic_float_return_true_home", 8))
        list.add(WindowMenuItemBean(context.getString(R.string.common_file), "icon_file_transform", 7))
        list.add(WindowMenuItemBean(context.getString(R.string.common_some_task), "task_float_icon", 5))
        list.add(WindowMenuItemBean(context.getString(R.string.common_main_screen), "ic_float_goto_vm_home", 1))
        list.add(WindowMenuItemBean(context.getString(R.string.common_back), "ic_float_return", 4))
        // The leading slash still resolves under the parent, giving <dataDir>/conf/menu_def.json.
        // The file is rewritten on every call.
        GsonUtil.objToFile(File(context.applicationInfo.dataDir, "/conf/menu_def.json"), list)
        return list
    }

    /**
     * 自定义数据
     * @param context Context
     * @return MutableList<WindowMenuItemBean?>
     */
    fun getInitData(context: Context): MutableList<WindowMenuItemBean?> {
        // Nine slots, with nulls marking empty positions 0, 3 and 6. The list is saved as it
        // stands, so slot positions carry meaning in menu.json.
        val mutableList = mutableListOf<WindowMenuItemBean?>()
        val windowMenuItemOne = null
        mutableList.add(windowMenuItemOne)
        // The six items placed here use ids 3, 5, 8, 1, 9 and 4. Ids 2, 6 and 7 are missing, and
        // those are exactly the items getSystemToolData writes.
        val windowMenuItemBeanTwo = WindowMenuItemBean(context.getString(R.string.common_off_rom), "ic_float_power_off", 3)
        mutableList.add(windowMenuItemBeanTwo)
        val windowMenuItemBeanThree = WindowMenuItemBean(context.getString(R.string.common_some_task), "task_float_icon", 5)
        mutableList.add(windowMenuItemBeanThree)
        val windowMenuItemFour = null
        mutableList.add(windowMenuItemFour)
        val windowMenuItemBeanFive = WindowMenuItemBean(context.getString(R.string.common_back_phone), "ic_float_return_true_home", 8)
        mutableList.add(windowMenuItemBeanFive)
        val windowMenuItemBeanSix = WindowMenuItemBean(context.getString(R.string.common_main_screen), "ic_float_goto_vm_home", 1)
        mutableList.add(windowMenuItemBeanSix)
        val windowMenuItemSeven = null
        mutableList.add(windowMenuItemSeven)
        val windowMenuItemBeanEight = WindowMenuItemBean(context.getString(R.string.common_cj), "ic_float_power_cj", 9)
        mutableList.add(windowMenuItemBeanEight)
        val windowMenuItemBeanNine = WindowMenuItemBean(context.getString(R.string.common_back), "ic_float_return", 4)
        mutableList.add(windowMenuItemBeanNine)
        GsonUtil.objToFile(File(context.applicationInfo.dataDir, "/conf/menu.json"), mutableList)
        // Called only for its file write. The returned list is discarded, so system_tool.json is
        // refreshed alongside menu.json.
        getSystemToolData(context)
        return mutableList
    }

    /**
     * Holds screenshot, settings and file (ids 2, 6 and 7), in that order, and returns the same
     * list it saves.
     */
    fun getSystemToolData(context: Context): MutableList<WindowMenuItemBean> {
        val list = mutableListOf<WindowMenuItemBean>()
        list.add(WindowMenuItemBean(context.getString(R.string.common_screenshot), "ic_float_screenshot", 2))
        list.add(WindowMenuItemBean(context.getString(R.string.common_setting), "icon_setting_menu", 6))
        list.add(WindowMenuItemBean(context.getString(R.string.common_file), "icon_file_transform", 7))
        GsonUtil.objToFile(File(context.applicationInfo.dataDir, "/conf/system_tool.json"), list)
        return list
    }

}
