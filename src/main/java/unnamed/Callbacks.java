/*
 * Groups an empty marker interface with a progress listener contract.
 */
package unnamed;

public interface Callbacks {

	interface Marker {
	}

	interface ProgressListener {
		void onStartAt(long position);

		void onUpdate(long delta);

		void onStart();

		void onError(long errorCode);
	}
}
