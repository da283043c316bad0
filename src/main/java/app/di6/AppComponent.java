package app.di6;

public interface AppComponent {
    public static final int DEFAULT_INDEX = 0;

    public static final class Holder {
        /**
         * Static and mutable; it stays null until something assigns it.
         */
        public static AppComponent instance;
    }
}
