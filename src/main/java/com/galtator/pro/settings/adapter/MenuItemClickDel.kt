/*
 * Callback that MenuExistConfigAdapter calls with the bean of a tapped tile.
 */
package com.galtator.pro.settings.adapter

import com.galtator.pro.bean.window.WindowMenuItemBean

interface MenuItemClickDel {
    fun onClickItemDel(itemBean: WindowMenuItemBean)
}
