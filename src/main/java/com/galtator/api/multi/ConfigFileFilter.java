/*
 * Picks the VM config files in osimg/r: ot<id in hex>_config, as MultiVMsManager writes them.
 */
package com.galtator.api.multi;

import java.io.File;
import java.io.FilenameFilter;

class ConfigFileFilter implements FilenameFilter {
    final MultiVMsManager manager;

    ConfigFileFilter(MultiVMsManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith("ot") && name.endsWith("_config");
    }
}
