/*
 * Lets a dialog host report whether it is still running.
 */
package com.galtator.pro.ui.commonDialog;

public interface DialogActivityInterface {
    boolean isRunning();
}
