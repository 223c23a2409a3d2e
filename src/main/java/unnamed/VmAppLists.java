package unnamed;

import java.util.List;

/**
 * The apps installed in the VM and the APK files found in it, as the VM link reports them to the
 * dialog's app and search tabs.
 */
public class VmAppLists {
    private List<FileItem2> apps;
    private List<FileItem2> apks;

    public List<FileItem2> getApps() {
        return apps;
    }

    public void setApps(List<FileItem2> apps) {
        this.apps = apps;
    }

    public List<FileItem2> getApks() {
        return apks;
    }

    public void setApks(List<FileItem2> apks) {
        this.apks = apks;
    }

    // The names the app and search tabs read the two lists by.
    public List<FileItem2> getAppItems() {
        return apps;
    }

    public List<FileItem2> getFiles() {
        return apps;
    }

    public List<FileItem2> getApkItems() {
        return apks;
    }

    public List<FileItem2> getApkFiles() {
        return apks;
    }
}
