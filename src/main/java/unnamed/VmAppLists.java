package unnamed;

import java.util.List;

/**
 * The apps installed in the VM and the APK files found in it, as the VM link reports them to the
 * dialog's app and search tabs.
 */
public class VmAppLists {
    private List<FileDialogItem> apps;
    private List<FileDialogItem> apks;

    public List<FileDialogItem> getApps() {
        return apps;
    }

    public void setApps(List<FileDialogItem> apps) {
        this.apps = apps;
    }

    public List<FileDialogItem> getApks() {
        return apks;
    }

    public void setApks(List<FileDialogItem> apks) {
        this.apks = apks;
    }

    // The names the app and search tabs read the two lists by.
    public List<FileDialogItem> getAppItems() {
        return apps;
    }

    public List<FileDialogItem> getFiles() {
        return apps;
    }

    public List<FileDialogItem> getApkItems() {
        return apks;
    }

    public List<FileDialogItem> getApkFiles() {
        return apks;
    }
}
