/*
 * Adapts LanguageAdapter's click callback to the filter view's listener, passing the language and
 * filter unchanged.
 */
package com.evsanor.pressreader.android.publications.view

import catalog.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.publications5.LanguageAdapter

/**
 * Routes language clicks to onSectionSelected on the filter view's listener.
 */
class SubcategoryListenerAdapter(
        val filterView: PublicationsFilterView
): LanguageAdapter.OnLanguageClickListener {
    /**
     * Dropped silently when the filter view has no listener.
     */
    override fun onLanguageClick(language: Language, filter: NewspaperFilter) {
        filterView.listener?.onSectionSelected(language, filter)
    }
}
