/*
 * Maps a ROM id to one of the nested service classes by building the name
 * VMEngineServiceFactory$VMES plus the id in two-digit lowercase hex and loading it by reflection.
 * The nested classes differ only in the suffix they report, each its own simple name.
 */
package com.galtator.api.vm.proc;

import com.galtator.api.util.LogUtils;

public class VMEngineServiceFactory {
/**
 * romId 3 resolves to VMES03; an id with no matching nested class, such as 5, throws
 * IllegalArgumentException with the ClassNotFoundException message.
 */
public static Class generateVmEngineService(int romId){

    final String name = VMEngineServiceFactory.class.getName()+"$VMES"+String.format("%02x",romId);
    LogUtils.d("generateVmEngineService "+ name);
    Class aClass =null;
    try {
        aClass = Class.forName(name);
    } catch (ClassNotFoundException e) {
        throw new IllegalArgumentException(e.getMessage());
    }
    return aClass;
}

    /**
     * Each subclass reports its own simple name, so each romId gets a distinct suffix.
     */
    public static class VMES01 extends VmEngineService {
        @Override
        public String procSuffix() {
            LogUtils.d("procSuffix "+ VMES01.class.getSimpleName());
            return VMES01.class.getSimpleName();
        }
    }

    public static class VMES02 extends VmEngineService {
        @Override
        public String procSuffix() {
            LogUtils.d("procSuffix "+ VMES02.class.getSimpleName());
            return VMES02.class.getSimpleName();
        }
    }

    public static class VMES03 extends VmEngineService {
        @Override
        public String procSuffix() {
            LogUtils.d("procSuffix "+ VMES03.class.getSimpleName());
            return VMES03.class.getSimpleName();
        }
    }

    public static class VMES04 extends VmEngineService {
        @Override
        public String procSuffix() {
            LogUtils.d("procSuffix "+ VMES04.class.getSimpleName());
            return VMES04.class.getSimpleName();
        }
    }
}
