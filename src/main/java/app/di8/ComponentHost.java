/*
 * Marker interface with a NONE constant and a static Holder slot for one instance.
 */
package app.di8;

public interface ComponentHost {
    int NONE = 0;

    public static final class Holder {
        public static ComponentHost instance;
    }
}
