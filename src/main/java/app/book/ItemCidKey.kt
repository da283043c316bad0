package app.book

import app.library.MyLibraryItem

/**
 * Items are keyed by their cid through NamedItem.
 */
private class ItemCidKey(val item: MyLibraryItem) : NamedItem(item.cid)
