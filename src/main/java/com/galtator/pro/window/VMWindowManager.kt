/*
 * A lazily created single instance keeps one rotation entry per window id in a SparseArray, and
 * rotateWindow sets only 0 or 90.
 */
package com.galtator.pro.window

import android.util.SparseArray

class VMWindowManager {

    companion object {
        private val instance: VMWindowManager by lazy { VMWindowManager() }
        fun instance() = instance
    }


    private val mStatusInfos = SparseArray<VMWindowInfo>()

    /**
     * Creates and stores a default entry for an unknown id, so even isWindowRotate adds ids until
     * remove is called.
     */
    private fun applyStatusInfo(id: Int): VMWindowInfo {
        var result = mStatusInfos.get(id)
        if (result == null) {
            result = VMWindowInfo()
            mStatusInfos.put(id, result)
        }
        return result
    }

    fun rotateWindow(id: Int, isRotate: Boolean) {
        applyStatusInfo(id).apply {
            windowRotate = if (isRotate) 90 else 0
        }
    }

    fun isWindowRotate(id: Int) = applyStatusInfo(id).isWindowRotate()

    fun remove(id: Int) = mStatusInfos.remove(id)


}
