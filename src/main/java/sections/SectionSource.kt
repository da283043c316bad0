package sections

import app.library.MyLibraryItem

/** The library issue whose pages SectionLoader groups into sections. */
class SectionSource(val item: MyLibraryItem)
