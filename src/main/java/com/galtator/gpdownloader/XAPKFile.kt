/*
 * Describes one expansion file: whether it is main or patch, its version, and its expected size in
 * bytes.
 */
package com.galtator.gpdownloader

data class XAPKFile(
    val isMain: Boolean,
    val fileVersion: Int,
    val fileSize: Long
)
