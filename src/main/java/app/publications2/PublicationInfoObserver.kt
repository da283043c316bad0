/*
 * Handles a loaded catalog issue on the details screen in two independent steps: it fills the
 * masthead logo, then opens the newspaper automatically if the details ask for a forced download.
 * The logo comes from the view model title when one exists. Otherwise it comes from an image
 * fetched by the issue's white image id and delivered on the main thread, and failing that from
 * the issue title. The image subscription goes into the fragment's disposables so it is released
 * along with them.
 */
package app.publications2

import app.access.FunctionConsumer
import app.actions2.IdleTimeoutActivity
import app.book.OpenNewspaperHelper
import app.book.OpenNewspaperRequest
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.ConsumerSingleObserver
import app.publications4.MastheadBinder
import io.reactivex.android.schedulers.AndroidSchedulers
import catalog.ImageMetadata
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

class PublicationInfoObserver(private val fragment: PublicationDetailsFragment) : (CatalogIssue?) -> Unit {
    override fun invoke(result: CatalogIssue?) {
        // The observed issue must be non-null, because the !! throws on null.
        val issue = result!!
        val viewModel = fragment.viewModel
        val title = viewModel.title
        if (title != null) {
            fragment.mastheadView?.let { MastheadBinder.loadMastheadLogo(it, "", title) }
        } else if (issue.download != null) {
            // Requests the logo at the masthead height in pixels. MastheadImageLoaded receives the
            // result, and errors go to RxJava's missing-error handler.
            val logoRequest = ImageMetadata.Factory.create(fragment.resources.getDimensionPixelOffset(R.dimen.publication_details_masthead_height), issue.download.whiteImageId)
                .observeOn(AndroidSchedulers.mainThread())
            val observer = ConsumerSingleObserver<Any?>(MastheadImageLoaded(fragment, issue), Functions.ON_ERROR_MISSING)
            logoRequest.subscribe(observer)
            fragment.disposables.add(observer)
        } else {
            fragment.mastheadView?.let { MastheadBinder.loadMastheadLogo(it, "", issue.title) }
        }

        val details = fragment.viewModel.details
        if (details != null && details.forceDownload) {
            val info = NewspaperInfo().apply {
                cid = issue.cid
                val currentViewModel = fragment.viewModel
                issueDate = currentViewModel.lastIssueDate
                val service = currentViewModel.currentService.value
                // The currently selected service's name takes priority over the issue's own
                // service name.
                serviceName = if (service != null) service.name else issue.serviceName
                schedule = CatalogIssue.parseFrequency(issue.frequency)
            }
            val activity = fragment.activity as IdleTimeoutActivity?
            val options = OpenNewspaperRequest.OpenNewspaperOptions(info)
            options.autoOpen = true
            OpenNewspaperHelper.open(activity, options, null, null)
        }
    }
}
