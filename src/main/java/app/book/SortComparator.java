/*
 * Comparator whose mode picks the element type. Mode 0 orders MyLibraryItems newest issue date
 * first, and any other mode orders Collections by name.
 */
package app.book;

import app.library.MyLibraryItem;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.util.Comparator;

public final class SortComparator implements Comparator {
  public final int mode;

  public SortComparator(int mode) {
    this.mode = mode;
  }

  @Override
  public final int compare(Object arg0, Object arg1) {
    switch (mode) {
      case 0:
        MyLibraryItem item1 = (MyLibraryItem)arg0;
        MyLibraryItem item2 = (MyLibraryItem)arg1;
        // When the second item has no issue date, rowId descending decides instead; for example,
        // rowIds 3 and 7 put 7 first.
        return item2.getIssueDate() != null ? item2.getIssueDate().compareTo(item1.getIssueDate()) : Long.compare(item2.rowId, item1.rowId);

      default:
        Collection coll1 = (Collection)arg0;
        Collection coll2 = (Collection)arg1;
        return coll1.name.compareTo(coll2.name);
    }
  }
}
