/*
 * Row holder for the publications list; it looks up its header and section views once, at
 * construction.
 */
package app.publications5

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView

class PublicationsViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * findViewById returns null if the layout lacks the id, so either field may be null despite
     * its inferred type.
     */
    val header = view.findViewById<PublicationsHeaderView>(R.id.publications_issues_item_header)
    val section = view.findViewById<PublicationsSectionView>(R.id.publications_issues_item_section)

    companion object {
        const val DEFAULT_TYPE = 0
    }
}
