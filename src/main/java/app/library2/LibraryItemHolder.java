/*
 * Contract for a holder that can signal a change and return its library group item.
 */
package app.library2;

import app.book.ItemWrapper;

public interface LibraryItemHolder {
	void notifyChanged();

	ItemWrapper getMyLibraryGroupItem();
}
