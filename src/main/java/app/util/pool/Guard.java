package app.util.pool;

import androidx.annotation.NonNull;

import strings.StringDecoder;

/**
 * Checks for incorrect state for an object.
 */
public abstract class Guard {
    private static final boolean DEBUG = false;

    /**
     * Returns a guard that throws {@link IllegalStateException} from
     * {@link #checkNotReleased()} once the object has been released.
     */
    @NonNull
    public static Guard create() {
        return DEBUG ? new ThrowingGuard() : new NoOpGuard();
    }

    private Guard() { }

    /**
     * Throws {@link IllegalStateException} if the object has been released. Otherwise does nothing.
     */
    public abstract void checkNotReleased();

    abstract void setReleased(boolean released);

    /**
     * A Guard that records where the object was released and attaches it to the thrown
     * {@link IllegalStateException}.
     */
    private static class ThrowingGuard extends Guard {
        private volatile RuntimeException failure;

        ThrowingGuard() {
        }

        @Override
        public void checkNotReleased() {
            if (failure != null) {
                throw new IllegalStateException(StringDecoder.decode(new byte[]{}, ""), failure);
            }
        }

        @Override
        void setReleased(boolean released) {
            if (released) {
                failure = new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
            } else {
                failure = null;
            }
        }
    }

    private static class NoOpGuard extends Guard {
        private volatile boolean released;

        NoOpGuard() {
        }

        @Override
        public void checkNotReleased() {
            if (released) {
                throw new IllegalStateException(StringDecoder.decode(new byte[]{}, ""));
            }
        }

        @Override
        public void setReleased(boolean released) {
            this.released = released;
        }
    }
}
