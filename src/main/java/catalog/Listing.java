/*
 * Holds a title, a count and a tag list, with the list kept by reference rather than copied.
 */
package catalog;

import java.util.List;

public final class Listing {
    public final int count;
    public final String title;
    public final List<String> tags;

    public Listing(String string, String string2, int n, List<String> list) {
        this.title = string2;
        this.count = n;
        this.tags = list;
    }
}
