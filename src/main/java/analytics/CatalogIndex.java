/*
 * Holds one public, mutable map from string keys to ServiceConfiguration objects.
 */
package analytics;

import java.util.HashMap;

public final class CatalogIndex {
    public HashMap<String, ServiceConfiguration> entries;
}
