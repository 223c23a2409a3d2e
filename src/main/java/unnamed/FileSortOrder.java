package unnamed;

import java.util.Comparator;

public class FileSortOrder implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        return this.compareTime((FileDialogItem) first, (FileDialogItem) second);
    }

    public static FileSortOrder getInstance() {
        return FileSortOrder.ComparatorHolder.instance;
    }

    private static class ComparatorHolder {
        private static final FileSortOrder instance = new FileSortOrder();
    }

    /**
     * Newest first: a larger time returns -1. Example: times 200 and 100 give -1, so 200 sorts
     * ahead. Equal times give 0.
     */
    public int compareTime(FileDialogItem first, FileDialogItem second) {
        long result = first.getModifiedTime() - second.getModifiedTime();
        if (result > 0L) {
            return -1;
        } else {
            return result >= 0L ? 0 : 1;
        }
    }
}
