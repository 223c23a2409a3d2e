/*
 * A file in a listing, as the file comparators sort it.
 */
package unnamed;

import java.io.File;

public class FileEntry {
    private final File file;

    public FileEntry(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
