package unnamed;

/**
 * Simple static methods to be called at the start of your own methods to verify
 * correct arguments and state.
 *
 */

public final class GsonPreconditions {

	/**
	 * Always throws, so even reflection cannot create an instance.
	 */
	private GsonPreconditions() {
		// Not needed
			throw new UnsupportedOperationException();
	}

	/**
	 * Throws a {@link NullPointerException} if the specified object is null.
	 * 
	 * @param reference
	 *            any object
	 * @return its argument
	 * @throws NullPointerException
	 *             if the argument is null
	 */
	public static <T> T checkNotNull(T reference) {
		// Returns the argument, so the call can be used inline, as in this.x = checkNotNull(x).
		if (reference == null) {
			throw new NullPointerException();
		}
		return reference;
	}

	/**
	 * Throws an {@link IllegalArgumentException} if {@code expression} is
	 * false.
	 *
	 * @param expression
	 *            a boolean expression
	 * @throws IllegalArgumentException
	 *             if {@code expression} is false
	 */
	public static void checkArgument(boolean expression) {
		// The exception has no message, so callers who need context must check for it themselves.
		if (!expression) {
			throw new IllegalArgumentException();
		}
	}
}
