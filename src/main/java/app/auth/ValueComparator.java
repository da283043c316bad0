/*
 * Orders map entries by their String values, ignoring case. ServiceLookupTask uses it to sort
 * services by display name. A value that is not a String throws ClassCastException.
 */
package app.auth;

import java.util.Comparator;
import java.util.Map;

public final class ValueComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return ((String) ((Map.Entry) obj).getValue()).compareToIgnoreCase((String) ((Map.Entry) obj2).getValue());
    }
}
