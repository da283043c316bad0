/*
 * Compares MyLibraryItem values with the arguments swapped in Long.compare; any other element type
 * throws ClassCastException.
 */
package app.publications3;

import app.library.MyLibraryItem;

import java.util.Comparator;

// Orders items by descending row id.
public final class ArticleOrderComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return Long.compare(((MyLibraryItem) second).rowId, ((MyLibraryItem) first).rowId);
    }
}
