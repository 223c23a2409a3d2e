/*
 * Holds one static, app-wide download listener with four task callbacks; hasListener is true only
 * when that listener is non-null.
 */
package unnamed;

/**
 * 持有全局的下载监听器
 */
public class DownloadListenerHolder {

    private static Listener listener;

    public static Listener getListener() {
        return listener;
    }

    public static boolean hasListener() {
        return getListener() != null;
    }

    public static interface Listener {
        void onStart(Task task);

        void onPause(Task task);

        void onComplete(Task task);

        void onError(Task task);
    }
}
