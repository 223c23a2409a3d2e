/*
 * Holds one window's rotation in degrees, where 90 or 270 counts as rotated.
 */
package com.galtator.pro.window

data class VMWindowInfo(var windowRotate: Int = 0) {
    fun isWindowRotate() = windowRotate == 90 || windowRotate == 270
}
