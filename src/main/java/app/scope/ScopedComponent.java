/*
 * Marker interface whose Holder keeps one static instance slot.
 */
package app.scope;

public interface ScopedComponent {

    public static final class Holder {
        public static ScopedComponent instance;
    }
}
