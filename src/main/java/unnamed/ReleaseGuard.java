/*
 * Tracks whether something has been released, and throwIfReleased throws IllegalStateException
 * once it has. The private constructor limits subclasses to the nested implementation.
 */
package unnamed;

import androidx.annotation.NonNull;

public abstract class ReleaseGuard {

    private ReleaseGuard() {}

    @NonNull
    public static ReleaseGuard create() {
        return new GuardImpl();
    }

    abstract void setReleased(boolean isReleased);

    public abstract void throwIfReleased();


    private static class GuardImpl extends ReleaseGuard {

        /**
         * volatile, so a release set on one thread is seen by checks on other threads.
         */
        private volatile boolean released;

        GuardImpl() {
        }

        @Override
        public void throwIfReleased() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }

        @Override
        public void setReleased(boolean isReleased) {
            this.released = isReleased;
        }
    }

}
