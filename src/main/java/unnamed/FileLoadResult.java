package unnamed;

import java.util.List;

/**
 * The images found in the VM, as the VM link reports them to the dialog's image tab.
 */
public class FileLoadResult {
    private List<FileDialogItem> images;

    public List<FileDialogItem> getImages() {
        return images;
    }

    public void setImages(List<FileDialogItem> images) {
        this.images = images;
    }

    public List<FileDialogItem> getFiles() {
        return images;
    }
}
