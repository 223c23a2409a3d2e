/*
 * Callback that receives the menu item bean a user chose to add.
 */
package com.galtator.pro.settings.adapter

import com.galtator.pro.bean.window.WindowMenuItemBean

interface MenuItemClickAdd {
    fun onClickItemAdd(itemBean: WindowMenuItemBean)
}
