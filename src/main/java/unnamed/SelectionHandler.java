/*
 * Decides whether a Task.Session may start or retry, and learns when it finishes.
 */
package unnamed;

public interface SelectionHandler {

	boolean canStart(Task.Session session);

	boolean canRetry(Task.Session session);

	void onFinished(Task.Session session);
}
