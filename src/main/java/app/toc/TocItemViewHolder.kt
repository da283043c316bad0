package app.toc

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.hc.R

/**
 * One table-of-contents row: the section title and its page or page range.
 */
class TocItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView? = view.findViewById(R.id.title)
    val pagesView: TextView? = view.findViewById(R.id.description)
}
