/*
 * Checks the view model's parsing helpers that turn stored reader settings into engine values.
 * "sepia" gives Sepia and "double" gives Double, while "Night" and "two" give null. TextAlignment2
 * JUSTIFY maps to the engine's JUSTIFY, and CENTER gives null.
 */
package app.bookreader

import app.readersettings.TextAlignment2
import io.jalbetix.androidsdk.navigator.ReadingMode
import io.jalbetix.androidsdk.navigator.SpreadMode
import io.jalbetix.androidsdk.navigator.TextAlignment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The stored reader settings (reading mode, spread, alignment) as the reader hands them to the engine. */
@RunWith(RobolectricTestRunner::class)
class BookReaderViewModelTest {

    @Test
    fun storedSettingsMapExactlyAndUnknownGiveNone() {
        assertEquals(ReadingMode.Sepia, BookReaderViewModel.parseReadingMode("sepia"))
        // An unmatched string gives null rather than a default mode.
        assertNull(BookReaderViewModel.parseReadingMode("Night"))
        assertEquals(SpreadMode.Double, BookReaderViewModel.parseSpreadMode("double"))
        assertNull(BookReaderViewModel.parseSpreadMode("two"))
        assertEquals(TextAlignment.JUSTIFY, BookReaderViewModel.toTextAlignment(TextAlignment2.JUSTIFY))
        // CENTER has no counterpart in this mapping, so the reader passes no alignment for it.
        assertNull(BookReaderViewModel.toTextAlignment(TextAlignment2.CENTER))
    }
}
