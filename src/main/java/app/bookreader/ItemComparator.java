/*
 * Comparator that orders bookmarks by the position of their start location, with nulls handled by
 * ReaderUtils.compareNullable.
 */
package app.bookreader;

import app.logging.ReaderUtils;
import app.sync.BookSingleBookmark;

import java.util.Comparator;

public final class ItemComparator<T> implements Comparator<BookSingleBookmark> {

    @Override
    public int compare(final BookSingleBookmark o1, final BookSingleBookmark o2) {
        return ReaderUtils.compareNullable(o1.getStartLocation().getPosition(), o2.getStartLocation().getPosition());
    }
}
