/*
 * Holds one untyped value that can be set, read and reset.
 */
package com.galtator.filedialog.listener;

public interface ValueHolder {

    void setValue(Object value);

    void reset();

    Object getValue();

}
