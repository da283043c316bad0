package app.events

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/** Posted on the app bus when the catalog filter panel changed a filter; isApplied once the user applies it. */
class FilterEvent(@JvmField val filter: NewspaperFilter, @JvmField val isApplied: Boolean)
