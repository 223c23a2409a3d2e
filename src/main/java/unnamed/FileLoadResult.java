package unnamed;

import java.util.List;

/**
 * The images found in the VM, as the VM link reports them to the dialog's image tab.
 */
public class FileLoadResult {
    private List<FileItem2> images;

    public List<FileItem2> getImages() {
        return images;
    }

    public void setImages(List<FileItem2> images) {
        this.images = images;
    }

    public List<FileItem2> getFiles() {
        return images;
    }
}
