/*
 * Cloneable holder of one MyLibraryItem. clone makes a shallow copy that shares the same item, and
 * it logs and returns null if cloning fails.
 */
package app.book;

import app.library.MyLibraryItem;

public final class ItemWrapper implements Cloneable {
  public final MyLibraryItem item;

  public ItemWrapper(MyLibraryItem item) {
    this.item = item;
  }

  @Override
  public final Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      logging.Logger.e(e);
      return null;
    }
  }
}
