/*
 * Holds one MyLibraryItem in a field that Java callers read directly.
 */
package app.download

import app.library.MyLibraryItem

class ItemWrapper(@JvmField val item: MyLibraryItem)
