/*
 * Callbacks for selecting or long-pressing an item, each returning a boolean.
 */
package com.galtator.filedialog.listener;

public interface ItemActionListener {
    boolean onItemSelect(int itemId, Object item);

    boolean onItemLongPress(int itemId, Object item);

}
