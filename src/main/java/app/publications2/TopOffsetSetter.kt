/*
 * Reads the start-section spacing from the given view's resources and sets it as the top offset of
 * the owner's list view, if that view exists.
 */
package app.publications2

import android.view.View
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.view.PublicationsListView

class TopOffsetSetter(private val owner: PublicationsListFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        val listPadding = view.resources.getDimensionPixelOffset(R.dimen.publications_start_section_spacing)
        val listView: PublicationsListView? = owner.listView
        listView?.setTopOffset(listPadding)
    }
}
