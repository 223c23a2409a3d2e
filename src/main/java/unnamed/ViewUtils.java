package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View helpers of the market comment lists: dp to pixels, a background, a fade-in.
 */
public class ViewUtils {

    public static int dp2px(Context context, float dp) {
        return ModuleViewUtils.dp2px(context, dp);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void fadeIn(View view, int duration) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).start();
    }
}
