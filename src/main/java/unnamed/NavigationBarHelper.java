package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public class NavigationBarHelper {


    /**
     * Reads the activity's window and delegates to the Window overload.
     */
    public static void setNavigationBarColor(@NonNull Activity activity, @ColorInt int color) {
        Window window = activity.getWindow();
        setNavigationBarColor(window, color);
    }

    public static void setNavigationBarColor(@NonNull Window window, @ColorInt int color) {

        // Window.setNavigationBarColor exists only from API 21, so on older versions this call
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(color);
        }
    }
}
