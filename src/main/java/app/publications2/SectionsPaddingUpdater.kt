/*
 * When invoked, sets the bottom padding of the publications sections list to the bottom value
 * converted from dp to pixels and keeps its other paddings.
 */
package app.publications2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import display.DisplayUtils
import com.evsanor.pressreader.android.hc.R

class SectionsPaddingUpdater(private val rootView: View) : (Int, Int) -> Unit {
    override fun invoke(top: Int, bottom: Int) {
        // The list is looked up again on every call.
        val sections = rootView.findViewById<RecyclerView>(R.id.publications_sections)
        sections.setPadding(
            sections.paddingStart,
            sections.paddingTop,
            sections.paddingEnd,
            DisplayUtils.dpToPx(bottom)
        )
    }
}
