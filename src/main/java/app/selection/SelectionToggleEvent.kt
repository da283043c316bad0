package app.selection

import app.library.MyLibraryItem

/** Posted on the app's event bus when a library cover asks to be selected (true) or deselected. */
class SelectionToggleEvent(@JvmField val item: MyLibraryItem, @JvmField val selected: Boolean)
