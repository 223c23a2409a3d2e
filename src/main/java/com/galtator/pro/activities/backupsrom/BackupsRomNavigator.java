/*
 * Callbacks the backup fragments use to reach their host activity: switch between fragment ids,
 * show the result screens, close, start size measurement, and read the VM info and ROM directory.
 */
package com.galtator.pro.activities.backupsrom;

import com.galtator.pro.activities.backupsrom.fragment.BackupsRomFragment;
import com.galtator.pro.bean.VmInfo;

public interface BackupsRomNavigator {

    void switchFragment(int id);

    void closeScreen();

    void showSucceedFragment(String filePath);

    void showErrorFragment(String error);

    VmInfo getVmInfo();

    void prepareBackup(BackupsRomFragment fragment);

    void startBackup();

    String getRomDir();
}
