package app.publications2

import app.publications4.MastheadBinder
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import io.reactivex.functions.Consumer

/**
 * The masthead logo URL of the details screen has loaded: the logo goes into the masthead view,
 * the issue's title standing in when the image fails.
 */
class MastheadImageLoaded(
    private val fragment: PublicationDetailsFragment,
    private val issue: CatalogIssue
) : Consumer<Any?> {
    override fun accept(url: Any?) {
        fragment.mastheadView?.let { MastheadBinder.loadMastheadLogo(it, url as String?, issue.title) }
    }
}
