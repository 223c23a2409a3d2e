package unnamed;

import android.content.Context;
import android.os.Build;

/**
 * Abstract checker class with default implementation for SDK compatibility
 */
public abstract class AbstractOpsChecker implements OverlayPermissionHelper.Checker {

    @Override
    public boolean isSupported(Context context) {
        // Before KitKat there is no op to check, so support is assumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 24: AppOpsManager.OP_SYSTEM_ALERT_WINDOW
            return OverlayPermissionHelper.checkOp(context, 24);
        }
        return true;
    }

}
