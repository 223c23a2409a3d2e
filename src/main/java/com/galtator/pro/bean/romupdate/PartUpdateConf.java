/*
 * Lists the files changed between two ROM versions for a partial update: prev_ver and current_ver
 * bound the step, and three arrays name the modified, deleted and added files. The getters return
 * the arrays themselves, not copies, so changes a caller makes to them show here.
 */
package com.galtator.pro.bean.romupdate;

public class PartUpdateConf {
    int prev_ver;
    int current_ver;
    String[] modified_files;
    String[] deleted_files;
    String[] added_files;

    public int getPrev_ver() {
        return prev_ver;
    }

    public int getCurrent_ver() {
        return current_ver;
    }

    public String[] getModified_files() {
        return modified_files;
    }

    public String[] getDeleted_files() {
        return deleted_files;
    }

    public String[] getAdded_files() {
        return added_files;
    }
}
