/*
 * Presenter of the remote-VM screen. The list of ROM downloads added from URLs is kept in
 * conf/exist_remote_vm.json (RemoteVmAdapter writes it on every change); loadExistingVmList shows
 * it, and scanLocalRomFiles checks it against the files in the download folder, so an entry whose
 * downloaded file is gone is offered for download again.
 */
package com.galtator.pro.activities.addremotevm;

import android.os.Environment;

import com.galtator.pro.bean.rom.RomDownloadTask;
import com.galtator.utillibrary.JsonSerializer;

import java.io.File;
import java.util.List;

public class AddRemoteVmPresenter extends AddRemoteVmContract.RemoteVmPresenterBase {

    private File configFile() {
        return new File(activity.getApplicationInfo().dataDir + "/conf/exist_remote_vm.json");
    }

    @Override
    void loadExistingVmList() {
        List<RomDownloadTask> roms = JsonSerializer.readList(configFile(), RomDownloadTask.class);
        if (view != null) {
            view.showRomList(roms);
        }
    }

    @Override
    void scanLocalRomFiles() {
        File downloadDir = new File(Environment.getExternalStorageDirectory(), "/vmospro/download/");
        downloadDir.mkdirs();
        List<RomDownloadTask> roms = JsonSerializer.readList(configFile(), RomDownloadTask.class);
        boolean changed = false;
        for (RomDownloadTask rom : roms) {
            if (rom.getDownloadState() == 3 && !new File(downloadDir, rom.getFileName()).exists()) {
                rom.setDownloadState(0);
                rom.setDownloadProgress(0);
                changed = true;
            }
        }
        if (changed) {
            JsonSerializer.writeJson(configFile(), roms);
        }
    }
}
