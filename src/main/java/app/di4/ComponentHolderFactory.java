package app.di4;

public interface ComponentHolderFactory {
    public final static int DEFAULT_VALUE = 0;

    public final class Holder {
        /**
         * Static and mutable: instance stays null until something assigns it.
         */
        public static ComponentHolderFactory instance;
    }
}
