/*
 * upgrade.rl, the list a full ROM update ships beside its files: files to delete, folders to
 * remove and text replacements, each path relative to the VM's image root.
 */
package unnamed;

import java.util.List;

public class UpgradeConfig {
    private List<String> deleteFiles;
    private List<String> removeDirs;
    private List<Entry> replaceEntries;

    public List<String> getDeleteFiles() {
        return deleteFiles;
    }

    public List<String> getRemoveDirs() {
        return removeDirs;
    }

    public List<Entry> getReplaceEntries() {
        return replaceEntries;
    }

    public static class Entry {
        private String path;
        private String from;
        private String to;

        public String getPath() {
            return path;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }
    }
}
