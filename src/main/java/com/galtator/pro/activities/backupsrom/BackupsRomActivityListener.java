/*
 * Calls a backup fragment can make on its host. startBackups receives the fragment itself,
 * getRomDataPath and getVmInfo return values, and the rest return nothing.
 */
package com.galtator.pro.activities.backupsrom;

import com.galtator.pro.activities.backupsrom.fragment.BackupsRomFragment;
import com.galtator.pro.bean.VmInfo;

public interface BackupsRomActivityListener {
    void startBackups(BackupsRomFragment fragment);
    void succeedBackupsRom(String text);
    String getRomDataPath();
    void delectErrorRom7z(String tempRomPath);
    void getRomSize();
    void gotoFragment(int pos);
    void openBackupsRomTis();
    void finishActivity();

    VmInfo getVmInfo();
}
