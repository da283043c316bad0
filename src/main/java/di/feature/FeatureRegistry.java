/*
 * Declares a DEFAULT_VALUE constant and a holder whose static field can keep one registry
 * instance.
 */
package di.feature;

public interface FeatureRegistry {
    int DEFAULT_VALUE = 0;

    final class FeatureRegistryHolder {
        public static FeatureRegistry instance;
    }
}
