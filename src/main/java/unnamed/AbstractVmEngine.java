/*
 * The base of the VM engines; what the VM start reads from it is the message for an engine's
 * boot failure code (1001 memory, 1002 storage, 1003 device, 1004 internal error, any other the
 * general boot failure).
 */
package unnamed;

import android.content.Context;

import com.galtator.ggp.R;

public abstract class AbstractVmEngine {

    public static String getBootFailureMessage(Context context, int failureCode) {
        switch (failureCode) {
            case 1001:
                return context.getString(R.string.boot_failed_memory);
            case 1002:
                return context.getString(R.string.boot_failed_storage);
            case 1003:
                return context.getString(R.string.boot_failed_device);
            case 1004:
                return context.getString(R.string.boot_failed_internal);
            default:
                return context.getString(R.string.start_vmos_1);
        }
    }
}
