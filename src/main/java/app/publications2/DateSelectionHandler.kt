package app.publications2

import java.util.Date

/**
 * Called with the date picked in the calendar popup.
 */
typealias DateSelectionHandler = (Date) -> Unit
