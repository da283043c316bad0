/*
 * Contract for exposing a registry's entries as a raw LinkedHashMap.
 */
package app.registry;

import java.util.LinkedHashMap;

public interface Registry2 {

    LinkedHashMap getEntries();
}
