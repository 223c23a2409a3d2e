package unnamed;

import com.galtator.filedialog.bean.FileType;

import java.util.Comparator;

/**
 * The order of a folder's listing in the file tab: folders before files, each by name, the rule
 * ComparatorFile keeps for the host's files.
 */
public final class FileComparator {
    private FileComparator() {
    }

    public static Comparator<FileDialogItem> byName() {
        return (first, second) -> {
            boolean firstDir = first.getType() == FileType.directory;
            boolean secondDir = second.getType() == FileType.directory;
            if (firstDir != secondDir) {
                return firstDir ? -1 : 1;
            }
            return String.valueOf(first.getName()).compareTo(String.valueOf(second.getName()));
        };
    }
}
