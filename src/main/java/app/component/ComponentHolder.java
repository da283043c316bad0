/*
 * Holds a globally settable ComponentHolder instance and a zero default mode.
 */
package app.component;

public interface ComponentHolder {
    int DEFAULT_MODE = 0;

    public final class Singleton {
        public static ComponentHolder instance;
    }
}
