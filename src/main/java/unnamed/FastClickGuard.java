package unnamed;

/**
 * 快速点击防护
 */
public class FastClickGuard {

    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;

        // Clicks within 800 ms of the last accepted click are rejected and don't reset the timer.
        // The timer is shared by all callers.
        if (timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
