/*
 * Read-only view of a grid item's index, line and span.
 */
package lazy.grid;

public interface GridItemInfo {
    int getIndex();

    int getLine();

    int getSpan();
}
