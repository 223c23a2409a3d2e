/*
 * Wraps a RespPluginInfo that carries pluginUrl and pluginMd5 strings as public fields without
 * accessors.
 */
package com.galtator.pro.modules.resp;

import java.io.Serializable;

public class RespPlugin implements Serializable {
    public RespPluginInfo systemPluginResult;

    public static class RespPluginInfo {
        public String pluginUrl;
        public String pluginMd5;

    }
}
