package com.galtator.pro.window

import android.view.MotionEvent

/**
 * x/y:相对于视图点击的坐标
 */
data class WindowSurfaceTouchBean(
    val x: Int,
    val y: Int,
    val event: MotionEvent,
    val scale: Float
)
