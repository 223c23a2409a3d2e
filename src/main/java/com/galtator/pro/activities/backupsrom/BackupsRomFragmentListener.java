/*
 * Single callback delivering a ROM size as a boxed Long.
 */
package com.galtator.pro.activities.backupsrom;

public interface BackupsRomFragmentListener {
    void setRomSize(Long romLength);
}
