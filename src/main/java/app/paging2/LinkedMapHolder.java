/*
 * Holds a single raw LinkedHashMap, created empty, which iterates in insertion order.
 */
package app.paging2;

import java.util.LinkedHashMap;

public final class LinkedMapHolder {
    public final LinkedHashMap entries = new LinkedHashMap<>();
}
