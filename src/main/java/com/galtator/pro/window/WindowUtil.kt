/*
 * Declares an empty singleton object with no members.
 */
package com.galtator.pro.window

object WindowUtil
