package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.galtator.pro.modules.utils.UiUtils;

/**
 * Small view helpers of the forum and market screens: dp to pixels, show and hide, fading a label
 * in and out, emptying a container, and a post time as text.
 */
public class ModuleViewUtils {
    private static final long ANIM_MS = 200;

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void animateIn(View view) {
        show(view);
        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(ANIM_MS);
        view.startAnimation(anim);
    }

    public static void animateOut(View view) {
        AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(ANIM_MS);
        view.startAnimation(anim);
        hide(view);
    }

    public static void resetGroup(ViewGroup group) {
        if (group != null) {
            group.removeAllViews();
        }
    }

    /** A post's time as the lists show it: the hour today, else the date. */
    public static String formatTime(long time) {
        return UiUtils.getUiTime(time);
    }
}
