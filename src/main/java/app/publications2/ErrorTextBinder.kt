/*
 * Acts as a callback that ignores the Throwable and passes the fragment's masthead view, the
 * default message and the issue title to MastheadBinder.loadMastheadLogo, doing nothing when the
 * view is null.
 */
package app.publications2

import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import app.publications4.MastheadBinder

class ErrorTextBinder(
    private val viewFragment: PublicationDetailsFragment,
    private val issue: CatalogIssue,
) : (String?, Throwable?) -> Unit {

    override fun invoke(defaultMsg: String?, t: Throwable?) {
        MastheadBinder.loadMastheadLogo(
            viewFragment.mastheadView ?: return,
            defaultMsg,
            issue.title
        )
    }
}
