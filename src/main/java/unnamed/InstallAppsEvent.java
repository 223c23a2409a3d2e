package unnamed;

import java.util.List;

/**
 * Asks for the apps of finished imports to be installed in the VM (VmFileTransferManager sends
 * them to the engine): one record, or the list of apk records the import list gathered.
 */
public class InstallAppsEvent {
    private FileItem item;
    private List<FileItem> records;

    public FileItem getItem() {
        return item;
    }

    public void setItem(FileItem item) {
        this.item = item;
    }

    public void setFileItem(FileItem item) {
        setItem(item);
    }

    public List<FileItem> getRecords() {
        return records;
    }

    public void setRecords(List<FileItem> records) {
        this.records = records;
    }
}
