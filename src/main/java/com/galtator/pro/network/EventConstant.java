/*
 * String codes are kept as constants in annotation types, where fields are implicitly public
 * static final: backup and restore codes in the 9000s, remote download in the 11000s and local VM
 * addition in the 12000s.
 */
package com.galtator.pro.network;

public @interface EventConstant {

    /**
     * 开始备份的页面
     */
    String START_BACK_UP_ACT = "9001";
    /**
     * Lies between the backup page and backup success codes.
     */
    String CLICK_BACK_UP_BTN="9002";
    /**
     * 备份成功
     */
    String BACK_UP_VM_SUCCESS="9003";
    /**
     * 开始还原页面
     */
    String START_REC_ACT = "9004";

    /**
     * 还原按钮的点击事件
     */
    String CLICK_REC_BTN = "9005";
    /**
     * 还原成功
     */
    String REC_VM_SUCCESS = "9006";
    /**
     * 开始下载远程文件
     */
    String START_DOWNLOAD_REMOTE_ACT = "11001";
    /**
     * 创建远程下载的任务
     */
    String CREATE_REMOTE_DOWNLOAD_TASK = "11002";
    /**
     * 远程下载成功
     */
    String REMOTE_DOWNLOAD_SUCCESS = "11003";
    /**
     * 开始添加本地vm
     */
    String START_ADD_LOCAL_VM_ACT = "12001";
    /**
     * 添加本地vm按钮的点击事件
     */
    String CLICK_ADD_LOCAL_VM_BTN = "12002";

    /**
     * A separate code set that restarts at "1", so callers must know which set a value belongs to.
     */
    public @interface RomEventType {
        /**
         * 添加成功
         */
        String ADD_VM = "1";
        /**
         * 下载系统成功
         */
        String DOWNLOAD_ROM_SUCCESS = "2";
        /**
         * 开始启动vm
         */
        String LAUNCHER_VM = "3";
        /**
         * 启动successs
         */
        String LAUNCHER_VM_SUCCESS = "4";
        /**
         * 启动失败
         */
        String LAUNCHER_VM_FAILURE = "5";

        /**
         * Follows the launch failure code and carries no comment of its own.
         */
        String LAUNCHER_VM_TIME_OUT = "6";
    }

}
