/*
 * Binds sections to table-of-contents rows that each show a title and a page number or range, and
 * reports row taps to a SectionClickListener. The caller assigns sections and must then notify the
 * adapter, because the property has no setter that refreshes views.
 */
package app.toc

import app.reader2.Section2
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.evsanor.pressreader.android.hc.R

class TocAdapter(clickListener: SectionClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val listener = clickListener
    var sections = emptyList<Section2>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = TocItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.toc_item, parent, false))

    override fun getItemCount(): Int = sections.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates TocItemViewHolder.
        val itemHolder = holder as TocItemViewHolder
        val section = sections[position]

        val startPage = section.startPage
        val pages = itemHolder.pagesView
        val title = itemHolder.titleView
        // Named sections show their name and page numbers; a null or empty name shows the
        // formatted page label as the title and blanks the pages column, so a recycled row keeps
        // no stale range.
        if (!startPage.sectionName.isNullOrEmpty()) {
            title?.text = startPage.sectionName
            if (pages != null) {
                // E.g. start page 3 and end page 7 give "3 - 7", while start and end both 5 give
                // "5".
                val pageNumber = startPage.pageNumber
                // A single page shows its number, a longer section shows its page range
                pages.text = when (pageNumber == section.endPage.pageNumber) {
                    true -> pageNumber.toString()
                    false -> "${startPage.pageNumber} - ${section.endPage.pageNumber}"
                }
            }
        } else {
            if (title != null) {
                // If the title view has no context, the title is left as it was.
                title.context?.getString(R.string.toc_page_number)?.let { format ->
                    title.text = String.format(format, startPage.pageLabel)
                }
            }
            pages?.text = ""
        }
        // The listener is set again on each bind so that a recycled row reports the section now
        // bound to it.
        itemHolder.itemView.setOnClickListener { listener.onSectionClick(section) }
        // Selection is set both ways on every bind so that recycled rows do not keep an earlier
        // highlight.
        title?.isSelected = section.isSelected
        pages?.isSelected = section.isSelected
    }

    interface SectionClickListener {
        fun onSectionClick(section: Section2)
    }

}
