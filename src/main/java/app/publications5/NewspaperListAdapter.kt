/*
 * Extends the RoundedCover item binder with one extra step: after the parent binds a view, it
 * switches off tracking on the lifecycle tracker held by AppContainer. Every constructor argument
 * is passed unchanged to RoundedCover.
 */
package app.publications5

import android.content.Context
import android.view.View
import app.access.IssueSettings
import app.di4.AppContainer
import io.reactivex.disposables.CompositeDisposable
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import newspaper.RoundedCover

class NewspaperListAdapter(
    issueSettings: IssueSettings,
    subscriptions: CompositeDisposable,
    baseUrl: String,
    itemWidth: Int,
    itemHeight: Int,
    showTitle: Boolean,
    showAuthor: Boolean,
    isMatchParent: Boolean,
    mode: NewspaperFilter.Mode,
    imageSelector: Int) : RoundedCover(issueSettings, subscriptions, baseUrl, itemWidth, itemHeight, showTitle, showAuthor, isMatchParent, mode, imageSelector)  {

    override fun bindView(context: Context?, view: View, selected: Boolean) {
        super.bindView(context, view, selected)
        // Runs after super.bindView, so each bind leaves tracking off, whatever the parent code
        // set.
        AppContainer.instance.lifecycleTracker.tracking = false
    }
}
