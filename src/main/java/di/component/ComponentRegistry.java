/*
 * Declares a DEFAULT_VALUE constant and a holder with one static slot for a registry instance.
 */
package di.component;

public interface ComponentRegistry {
    int DEFAULT_VALUE = 0;

    final class ComponentRegistryHolder {
        public static ComponentRegistry instance;
    }
}
