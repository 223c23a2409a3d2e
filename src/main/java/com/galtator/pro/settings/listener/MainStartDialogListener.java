/*
 * Callback contract through which an implementer renames, updates or closes the machine.
 */
package com.galtator.pro.settings.listener;

public interface MainStartDialogListener {
    /**
     * 设置虚拟机名称
     */
    void renameVmName();

    /**
     * 更新虚拟机信息
     */
    void updateVm();

    /**
     * 关闭虚拟机
     */
    void closeVmos();
}
