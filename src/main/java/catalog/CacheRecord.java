/*
 * Mutable record of a version, a path, a timestamp and a list of page strings that starts empty.
 */
package catalog;

import java.util.ArrayList;
import java.util.List;

public final class CacheRecord {
    public int version;
    public List<String> pages = new ArrayList<String>();
    public String path;
    public long timestamp;
}
