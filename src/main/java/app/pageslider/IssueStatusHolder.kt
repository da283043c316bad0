package app.pageslider

import android.view.View
import android.widget.TextView
import app.reader2.Page

class IssueStatusHolder(view: View) : PageSliderViewHolder(view) {

	override fun updateSectionLabel(page: Page?, sectionName: TextView) {
		when {
			// GONE also frees the label's space when there is no page or the section name is only
			// the page number.
			page == null || page.pageNumber.toString() == page.sectionName -> sectionName.visibility = View.GONE
			else -> {
				setSectionText(page, sectionName)
				// In a right-to-left issue the facing page is the left one.
				val otherPage = if (page.issue.isRightToLeft) page.leftPage else page.rightPage
				// The label stays visible only when the facing page belongs to the same section.
				if (otherPage != null && otherPage.sectionName == page.sectionName) {
					sectionName.visibility = View.VISIBLE
				} else {
					sectionName.visibility = View.INVISIBLE
				}
			}
		}
	}
}
