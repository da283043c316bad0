/*
 * Factory creating a new DelayedEventViewModel per get call; DelayedProviderHolder keeps one
 * shared provider instance.
 */
package app.feedback;

import dagger.internal.Factory;
public final class DelayedEventViewModelProvider implements Factory {

    @Override public final Object get() {
        return new DelayedEventViewModel();
    }

    public static final class DelayedProviderHolder {
        public static final DelayedEventViewModelProvider instance =
                new DelayedEventViewModelProvider();
    }

}
