package com.galtator.core.utils;

import unnamed.StorageSpace;

/**
 * Checks of the device that screens make before heavy work.
 */
public class AppInfoUtil {

    /** Whether the data partition has at least the given number of bytes free. */
    public static boolean hasEnoughSpace(long bytes) {
        return StorageSpace.getAvailable() >= bytes;
    }
}
