package com.evsanor.pressreader.android.core.catalog

/** Makes the filters the publication screens start from. */
object NewspaperFilterFactory {

    /** A filter of every publication, by rate, with no narrowing. */
    @JvmStatic
    fun createDefault(): NewspaperFilter = NewspaperFilter()
}
