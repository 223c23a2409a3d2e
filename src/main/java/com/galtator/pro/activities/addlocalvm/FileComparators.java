/*
 * Lazily created singleton holding two lazily created comparators. One orders File objects by name
 * with the default locale's Collator. The other orders FileEntry objects by their files'
 * modification time. Both are raw Comparators that cast their arguments, so a list with any other
 * element type throws ClassCastException while sorting.
 */
package com.galtator.pro.activities.addlocalvm;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import unnamed.FileEntry;

public class FileComparators {
    private static FileComparators instance;
    private NameComparator nameComparator;
    private TimeComparator timeComparator;

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static FileComparators getInstance() {
        if (instance == null) {
            synchronized (FileComparators.class) {
                if (instance == null) {
                    instance = new FileComparators();
                }
            }
        }
        return instance;
    }

    public NameComparator getNameComparator() {
        if (nameComparator == null) {
            nameComparator = new NameComparator();
        }
        return nameComparator;
    }

    public TimeComparator getTimeComparator() {
        if (timeComparator == null) {
            timeComparator = new TimeComparator();
        }
        return timeComparator;
    }

    static class NameComparator implements Comparator {

        private NameComparator() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByName((File) o1, (File) o2);
        }

        public int compareByName(File o1, File o2) {
            // Fetches a Collator for each comparison, so the current default locale applies. For
            // example, in English "a.zip" sorts before "B.zip" although "B" comes first in
            // character-code order.
            return
                    Collator.getInstance(Locale.getDefault()).compare(o1.getName(), o2.getName());
        }
    }

    public static class TimeComparator implements Comparator {
        private TimeComparator() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByModifiedTime((FileEntry) o1, (FileEntry) o2);
        }

        public int compareByModifiedTime(FileEntry o1, FileEntry o2) {
            // Turns each millisecond timestamp into its decimal string and orders those strings
            // with the Collator.
            return
                    Collator.getInstance(Locale.getDefault()).compare(
                            String.valueOf(o1.getFile().lastModified()),
                            String.valueOf(o2.getFile().lastModified())
                    );
        }
    }
}
