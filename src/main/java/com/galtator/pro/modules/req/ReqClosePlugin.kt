package com.galtator.pro.modules.req

import com.galtator.pro.modules.BaseReq

/**
 * 关闭插件请求
 **/
data class ReqClosePlugin(
        /**
         * VM 系统ID
         */
        var systemId: String,
        /**
         * 容器版本
         */
        var romVersion: String
): BaseReq()
