package app.feedback;

import pw.c_2;

public final class DelayedEventViewModelProvider implements c_2 {

    @Override public final Object get() {
        return new DelayedEventViewModel();
    }

    public static final class DelayedProviderHolder {
        public static final DelayedEventViewModelProvider instance =
                new DelayedEventViewModelProvider();
    }

}
