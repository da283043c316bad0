/*
 * Describes three screen states: ErrorState with a canTryAgain flag, and LoadingState and
 * SuccessState as field-less types with one shared instance each. ErrorState compares by value, so
 * separate instances with the same flag are equal. LoadingState and SuccessState keep identity
 * equality, so two of them are equal only when they are the same object, and code comparing them
 * should use instance.
 */
package devicemanagement;

import app.billing.tasks.ToStringHelper;

public interface ScreenState {

    public static final class ErrorState implements ScreenState {
        public final boolean canTryAgain;

        // The argument is ignored; the error can always be retried.
        public ErrorState(int mask) {
            this.canTryAgain = true;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                return (other instanceof ErrorState) && this.canTryAgain == ((ErrorState) other).canTryAgain;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return Boolean.hashCode(this.canTryAgain);
        }

        @Override
        public final String toString() {
            return ToStringHelper.appendAndClose(new StringBuilder("Error(canTryAgain="), this.canTryAgain, ')');
        }

        /**
         * Passes 0, which gives the same result as any other value.
         */
        public ErrorState() {
            this(0);
        }
    }

    public static final class LoadingState implements ScreenState {

        public static final LoadingState instance;

        static {
            instance = new LoadingState();
        }
    }

    public static final class SuccessState implements ScreenState {

        public static final SuccessState instance;

        static {
            instance = new SuccessState();
        }
    }
}
