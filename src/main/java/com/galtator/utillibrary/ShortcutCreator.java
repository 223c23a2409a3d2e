package com.galtator.utillibrary;

/**
 * ShortcutUtils under the name the VM list calls it by.
 */
public class ShortcutCreator extends ShortcutUtils {
}
