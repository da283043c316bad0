/*
 * Marker interface whose Holder keeps one static, assignable instance, which is null until
 * something sets it.
 */
package app.di4;

public interface ComponentFactory {
    public final class Holder {
        public static ComponentFactory instance;
    }
}
