/*
 * Holds integer codes shared across the API: key codes for mute, home, back and recent tasks, and
 * the two modes a client can use when connecting to the engine service.
 */
package com.galtator.api;

public final class Constants {

    public interface KEY_CODE {

        /**
         * 静音/取消静音键
         */
        int MUTE = 5;

        /**
         * 主页键
         */
        int HOME = 6;

        /**
         * 返回键
         */
        int BACK = 7;

        /**
         * 查看最近任务列表
         */
        int RECENT_TASK = 8;

    }

    public interface VmServiceConnection {

        /**
         * 客户端使用方式：必须保证引擎本身已经启动成功
         */
        int CLIENT_MUST_START_ENGINE = 1;

        /**
         * 客户端使用方式：如果主进程已经启动，直接发起绑定；否则客户端直接启动引擎主进程
         */
        int CLIENT_INVOKE_IF_ENGINE_STARTED = 2;
    }
}
