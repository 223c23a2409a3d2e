/*
 * Adds an extension that builds and returns a dialog that cannot be cancelled, with the download
 * image on top and empty content at size 14.
 */
package com.galtator.pro.ui.commonDialog

import android.view.View
import com.galtator.commonuilibrary.CommonDialog
import com.galtator.pro.R

/**
 * 创建镜像下载的弹窗
 *
 */
fun CommonDialog.makeRomObbDownloadDialog(dialogParentView: View): CommonDialog {
    val dialog = CommonDialog.make(dialogParentView)
        .setTopBg<CommonDialog>(R.mipmap.download_rom)
        .setContent<CommonDialog>("", 14)
        .setCancelable<CommonDialog>(false)
    dialog.tvPositive.visibility = View.GONE
    dialog.tvNegative.visibility = View.GONE
    return dialog
}
