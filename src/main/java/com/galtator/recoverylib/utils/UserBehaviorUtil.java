/*
 * Process-wide singleton that forwards usage-statistics events to a RecoveryManagerInit listener.
 * Each method maps its arguments to a fixed event key and posts it. When setRecoveryManagerInit
 * has not been called, every method does nothing, so the listener must be set before any event is
 * counted.
 */
package com.galtator.recoverylib.utils;

import android.content.Context;

import com.galtator.recoverylib.listener.RecoveryManagerInit;

public class UserBehaviorUtil {





    /**
     * Stays null until set; every method checks it before posting.
     */
    private RecoveryManagerInit recoveryManagerInit ;


    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization guards it across threads.
     */
    private static class SingletonClassInstance {
        private static final UserBehaviorUtil manage = new UserBehaviorUtil();
    }

    public static UserBehaviorUtil getInstance() {
        return UserBehaviorUtil.SingletonClassInstance.manage;
    }

    public void setRecoveryManagerInit(RecoveryManagerInit recoveryManagerInit) {
        this.recoveryManagerInit = recoveryManagerInit;
    }

    /**
     * App运行次数
     *
     * @param mContext
     */
    public void AppRunCount(Context mContext) {

        if (recoveryManagerInit != null) {
            recoveryManagerInit.postEventStatistics("recovery_run_count");
        }
    }

    /**
     * APP的数据恢复或者备份操作次数
     *
     * @param mContext
     */
    public void BackupsOrRecoveryCount(Context mContext, boolean recovery) {
        // True posts the restore count key, false the new backup key.
        if (recovery) {
            if (recoveryManagerInit != null) {
                recoveryManagerInit.postEventStatistics("recovery_backups_count");
            }
        } else {
            if (recoveryManagerInit != null) {
                recoveryManagerInit.postEventStatistics("new_backups_count");
            }
        }
    }

    /**
     * 备份或者恢复成功数量
     *
     * @param mContext
     * @param recovery
     */
    public void BackupsOrRecoverySuccessCount(Context mContext, boolean recovery) {
        // Same split as BackupsOrRecoveryCount, but with the success-count keys.
        if (recovery) {
            if (recoveryManagerInit != null) {
                recoveryManagerInit.postEventStatistics("recovery_backups_success_count");
            }
        } else {
            if (recoveryManagerInit != null) {
                recoveryManagerInit.postEventStatistics("new_backups_success_count");
            }
        }
    }

    public void BackupsName(boolean backupsRenameName) {
        // True posts "name_backup" and false posts "rename_backup".
        if (backupsRenameName) {
            if (recoveryManagerInit != null) {
                recoveryManagerInit.postEventStatistics("name_backup");
            }
        } else {
            if (recoveryManagerInit != null) {
                recoveryManagerInit.postEventStatistics("rename_backup");
            }
        }
    }


    public void BackupsAppName(Context mContext, String appPackName , String appName) {

        if (recoveryManagerInit != null) {
            // Passes the fixed code "6" together with the package and app names.
            recoveryManagerInit.sendAppEventKafkaMessage("6",appPackName,appName);
        }

    }


    /**
     * 启动异常
     * @param errorMsg
     * @param type
     */
    public void postStartupFailure(String errorMsg, int type) {
        // Forwards the message and type unchanged.
        if (recoveryManagerInit != null) {
            recoveryManagerInit.postStartupFailure(errorMsg, type);
        }
    }



}
