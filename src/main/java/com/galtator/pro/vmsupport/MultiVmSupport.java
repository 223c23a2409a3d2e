/*
 * Maps a VM local id from 1 to 6 to one of six fixed nested classes, giving each id its own
 * renderer activity subclass and its own service subclass. Both lookups build the nested class's
 * binary name at runtime and load it with Class.forName. The RA and VMS class names, the package
 * string and the id range must therefore stay in step.
 */
package com.galtator.pro.vmsupport;

import androidx.annotation.NonNull;

import com.galtator.pro.activities.renderer.RendererActivity;

/**
 * 启动VMOS的服务和渲染活动恒定为6个，所以使用静态类进行隔离
 */
public class MultiVmSupport {

    @NonNull
    public static Class<?> getRendererClass(int vmLocalId) {
        try {
            // The $ separator forms a nested class's binary name. For example, id 3 loads
            // MultiVmSupport$RA3, while 0 or 7 finds no class and becomes an
            // IllegalArgumentException.
            return Class.forName("com.galtator.pro.vmsupport.MultiVmSupport$RA" + vmLocalId);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("VmLocalId must be 1-6");
        }
    }

    @NonNull
    public static Class<?> getServiceClass(int vmLocalId) {
        try {
            return Class.forName("com.galtator.pro.vmsupport.MultiVmSupport$VMS" + vmLocalId);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("VmLocalId must be 1-6");
        }
    }

    /**
     * These subclasses add no behaviour; each exists only as a distinct class for one id, returned
     * by getRendererClass(n) for RAn.
     */
    public static class RA1 extends RendererActivity {
    }

    public static class RA2 extends RendererActivity {
    }

    public static class RA3 extends RendererActivity {
    }

    public static class RA4 extends RendererActivity {
    }

    public static class RA5 extends RendererActivity {
    }

    public static class RA6 extends RendererActivity {
    }

    /**
     * The same pattern applies to services: getServiceClass(n) returns VMSn, and each subclass
     * adds nothing to VmService.
     */
    public static class VMS1 extends VmService {
    }

    public static class VMS2 extends VmService {
    }

    public static class VMS3 extends VmService {
    }

    public static class VMS4 extends VmService {
    }

    public static class VMS5 extends VmService {
    }

    public static class VMS6 extends VmService {
    }
}
