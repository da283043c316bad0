/*
 * Common contract for hub rows: a title, a stable item id and a view type.
 */
package hub.items;

public interface HubEntry {
    String getTitle();

    long getItemId();

    int getType();
}
