package sections

import app.library.MyLibraryItem

/** The issue whose sections the table of contents lists (SectionLoader kind 1 reads its layout and current page). */
class SectionSource(@JvmField val item: MyLibraryItem)
