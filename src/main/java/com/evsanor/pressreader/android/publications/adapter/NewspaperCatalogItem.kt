/*
 * Wraps a catalog cover so that binding it to a view also marks the app's lifecycle tracker as
 * active. The constructor passes every argument straight to RoundedCover, and only bindView adds
 * behaviour.
 */
package com.evsanor.pressreader.android.publications.adapter

import app.access.IssueSettings
import android.content.Context
import android.view.View
import io.reactivex.disposables.CompositeDisposable
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.di4.AppContainer
import newspaper.RoundedCover

class NewspaperCatalogItem(issue: IssueSettings, disposables : CompositeDisposable, label: String, width: Int, height: Int, showTitle: Boolean, showPreview: Boolean, showAuthor: Boolean, filter: NewspaperFilter.Mode?) : RoundedCover(issue, disposables, label, width, height, showTitle, showPreview, showAuthor, filter) {
    override fun bindView(ctx: Context?, view: View, active: Boolean) {
        super.bindView(ctx, view, active)
        // This runs after the base binding. It sets the tracker to true on every bind, whatever
        // the active flag passed in.
        AppContainer.getInstance().lifecycleTracker.setActive(true)
    }
}
