/*
 * Applies the start-section spacing dimension as the top offset of the publications list and as
 * the top padding of the issues list, keeping that list's other paddings.
 */
package app.publications2

import android.view.View
import com.evsanor.pressreader.android.hc.R

class PublicationsPaddingAction(
    private val fragment: PublicationsIssuesFragment
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        val spacing = view.resources.getDimensionPixelOffset(R.dimen.publications_start_section_spacing)
        fragment.publicationsListView?.setTopOffset(spacing)
        fragment.issuesList?.let { it.setPadding(it.paddingLeft, spacing, it.paddingRight, it.paddingBottom) }
    }
}
