/*
 * Two static hooks that take an int; both bodies are empty, so calls have no effect.
 */
package unnamed;

public class IntCallbacks {
    public static void onStart(int maxRecordCount) {
    }

    public static void onStop(int code) {
    }
}
