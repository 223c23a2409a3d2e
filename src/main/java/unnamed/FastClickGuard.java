/*
 * Treats a click as too fast when it comes under 800 ms after the last accepted one; only accepted
 * clicks reset the timer.
 */
package unnamed;

/**
 * 快速点击防护
 */
public class FastClickGuard {

    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long elapsed = time - lastClickTime;

        if (elapsed < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
