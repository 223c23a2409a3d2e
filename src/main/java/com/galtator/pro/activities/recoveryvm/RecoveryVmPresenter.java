package com.galtator.pro.activities.recoveryvm;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.system.Os;

import com.galtator.pro.activities.addlocalvm.AzSort;
import com.galtator.pro.bean.FilePathPair;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.bean.rec.BackedUpVm;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.ZipUtil;
import com.galtator.utillibrary.base.BaseApplication;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Lists the archives that RomBackupManager wrote to the backup folder, each with the VM info
 * packed in it, and restores one: unpacks it into the directory of a new VM, puts its config and
 * envinfo files back beside that directory, relinks its symlinks and registers the VM.
 */
public class RecoveryVmPresenter extends RecoveryVmContract.AbstractRecoveryVmPresenter {

    private static final String BACKUP_DIR = "vmospro/backup";
    private static final String VM_INFO_FILE = "vminfo.json";
    private static final String SYMLINK_FILE = "symlink.json";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void requestPermission() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<BackedUpVm> backedUpVms = new ArrayList<>();
                File[] files = new File(Environment.getExternalStorageDirectory(), BACKUP_DIR).listFiles();
                if (files != null) {
                    for (File file : files) {
                        VmInfo vmInfo = file.getName().endsWith(".zip") ? readVmInfo(file) : null;
                        if (vmInfo != null) {
                            backedUpVms.add(new BackedUpVm(file, vmInfo));
                        }
                    }
                }
                Collections.sort(backedUpVms, AzSort.getInstance().getFileCreateTimeSort());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.showBackedUpVms(backedUpVms);
                        }
                    }
                });
            }
        });
    }

    /**
     * The archive's entries are named from the root of the VM directory, e.g. "/vminfo.json"; an
     * archive without it is no backup of a VM.
     */
    private static VmInfo readVmInfo(File zip) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipEntry entry = zipFile.getEntry("/" + VM_INFO_FILE);
            if (entry == null) {
                entry = zipFile.getEntry(VM_INFO_FILE);
            }
            if (entry == null) {
                return null;
            }
            try (InputStream in = zipFile.getInputStream(entry)) {
                return JsonSerializer.parseObject(IOUtils.toString(in, StandardCharsets.UTF_8), VmInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void restoreVm(final BackedUpVm vm) {
        final VmInfo vmInfo = vm.getVmInfo();
        final String oldDirName = String.format("ot%02x", vmInfo.getLocalId());
        final int localId = VmConfigHelper.getInstance().nextVmId();
        final String dirName = String.format("ot%02x", localId);
        final File romDir = new File(BaseApplication.getInstance().getApplicationInfo().dataDir, "osimg/r");
        final File vmDir = new File(romDir, dirName);
        final ZipUtil.ZipCallback callback = new ZipUtil.ZipCallback() {
            @Override
            public void onProgress(final String currentFile, final int done, final int total) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.updateProgress(currentFile, done, total);
                        }
                    }
                });
            }

            @Override
            public void onComplete(String zipPath) {
                moveBeside(vmDir, oldDirName + "_config", dirName + "_config");
                moveBeside(vmDir, oldDirName + "_envinfo", dirName + "_envinfo");
                relink(vmDir, oldDirName);
                new File(vmDir, VM_INFO_FILE).delete();
                vmInfo.setLocalId(localId);
                VmConfigHelper.getInstance().addVm(vmInfo, null);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.showRecoveryStart(vmInfo);
                        }
                    }
                });
            }

            @Override
            public void onCancel(String zipPath) {
                showStopped();
            }

            @Override
            public void onError() {
                showStopped();
            }
        };
        view.showRecoveryHandle(callback);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ZipUtil.unzip(vm.getFile(), vmDir.getAbsolutePath(), callback);
            }
        });
    }

    private void showStopped() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showStoppedDialog();
                }
            }
        });
    }

    /** The backup carried the VM's config and envinfo inside its directory under the old name. */
    private static void moveBeside(File vmDir, String oldName, String newName) {
        File packed = new File(vmDir, oldName);
        if (packed.exists()) {
            File target = new File(vmDir.getParentFile(), newName);
            target.delete();
            packed.renameTo(target);
        }
    }

    /** Recreates the links listed in symlink.json, moved from the old VM directory to the new. */
    private static void relink(File vmDir, String oldDirName) {
        File linkFile = new File(vmDir, SYMLINK_FILE);
        if (!linkFile.exists()) {
            return;
        }
        try {
            List<FilePathPair> links = JsonSerializer.readList(linkFile, FilePathPair.class);
            String marker = "/osimg/r/" + oldDirName;
            for (FilePathPair link : links) {
                int at = link.mAbsolutePath.indexOf(marker);
                if (at < 0) {
                    continue;
                }
                File linkPath = new File(vmDir.getAbsolutePath() + link.mAbsolutePath.substring(at + marker.length()));
                int targetAt = link.mCanonicalPath.indexOf(marker);
                String target = targetAt < 0 ? link.mCanonicalPath
                        : vmDir.getAbsolutePath() + link.mCanonicalPath.substring(targetAt + marker.length());
                linkPath.delete();
                Os.symlink(target, linkPath.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        linkFile.delete();
    }
}
