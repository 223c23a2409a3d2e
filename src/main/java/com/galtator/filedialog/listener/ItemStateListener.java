/*
 * Reports an item's state change with its file path, and a progress value.
 */
package com.galtator.filedialog.listener;

public interface ItemStateListener {
    void onStateChanged(int itemId, String filePath);

    void onProgress(int progress);
}
