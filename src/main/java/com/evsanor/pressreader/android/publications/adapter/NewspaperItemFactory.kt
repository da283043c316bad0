/*
 * Supplies BaseNewspaperAdapter with the cover items it shows, turning each CatalogIssue into a
 * NewspaperCatalogItem sized from the given Point. The label, size and filter are kept here for
 * building items and are also passed up to the base adapter.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import io.reactivex.disposables.CompositeDisposable
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import newspaper.RoundedCover
import app.publications5.BaseNewspaperAdapter

class NewspaperItemFactory(private val size: Point, private val filter: NewspaperFilter.Mode?, disposable : CompositeDisposable, private val label: String) : BaseNewspaperAdapter(label, size, true, disposable, filter) {
	override fun createBookItem(newspaper: CatalogIssue): RoundedCover {
		// Width and height come from size.x and size.y. The preview flag is fixed to false, and
		// the title and author flags come from the base adapter.
		return NewspaperCatalogItem(
			newspaper,
			disposables,
			label,
			size.x,
			size.y,
			showTitle,
			false,
			showAuthor,
			filter
		)
	}
}
