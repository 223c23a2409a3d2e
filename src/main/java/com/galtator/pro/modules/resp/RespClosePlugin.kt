package com.galtator.pro.modules.resp

/**
 * 关闭插件请求结果
 **/
data class RespClosePlugin(
        /**
         * xp 插件关闭
         */
        val closeXposed: String?,
        /**
         * 谷歌插件关闭
         */
        val closeGoogle: String?
)
