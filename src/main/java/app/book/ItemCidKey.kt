/*
 * Wraps a library item as a NamedItem keyed by its cid.
 */
package app.book

import app.library.MyLibraryItem

class ItemCidKey(val item: MyLibraryItem) : NamedItem(item.cid)
