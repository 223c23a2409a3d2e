/*
 * Holds one entry of the window menu: a display name, an icon reference, and a functionTag. The
 * functionTag takes one of the click-action codes defined below.
 */
package com.galtator.pro.bean.window

data class WindowMenuItemBean(
    var itemName: String?,
    var itemIcon: String,
    var functionTag: Int
) {
    /**
     * Because this is a data class, equality includes functionTag. Two items with the same name
     * and icon but different tags are therefore unequal.
     */
    companion object {
        //点击其他地方
        const val ONCLICK_EVENT_OTHER = 0

        //打开主页
        const val ONCLICK_EVENT_MAIN = 1

        //执行截屏
        const val ONCLICK_EVENT_SCREENSHOT = 2

        //电源键事件
        const val ONCLICK_EVENT_OFF = 3

        //返回键事件
        const val ONCLICK_EVENT_BACK = 4

        //任务列表事件
        const val ONCLICK_EVENT_TASK = 5

        //设置
        const val ONCLICK_EVENT_SETTING = 6

        //文件
        const val ONCLICK_EVENT_FILE = 7

        //弹窗最小化
        const val ONCLICK_EVENT_MIN = 8

        //共享剪切板
        const val ONCLICK_EVENT_CJ = 9


        const val ONCLICK_OPEN_WINDOW = 16

    }
}
