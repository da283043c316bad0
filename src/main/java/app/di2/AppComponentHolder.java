/*
 * Marker interface whose nested Holder keeps one static, mutable AppComponentHolder reference,
 * which stays null until assigned.
 */
package app.di2;

public interface AppComponentHolder {
    public static final class Holder {
        public static AppComponentHolder instance;
    }
}
