/*
 * Renders a book's table of contents as clickable rows, each showing an indented title and the
 * page where that entry starts. Each link, with its URL fragment removed, is matched against the
 * publication's position list to get an absolute position. The page calculator then turns that
 * position into a page number for the given total. The current reader locator decides which row
 * gets the selected colour, and a tap hands the link back through onClick.
 */
package app.books.adapters

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.book.model.BookLink
import app.book.model.withoutFragment
import app.paging2.PageCountCalculator
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.books.view.BookLinkView
import io.jalbetix.androidsdk.publication.Locator
import text.BidiTextHelper
import java.util.Locale

class BookLinksAdapter(
	private val links: List<BookLink>,
	private val positions: List<Locator>,
	private val locator: Locator?,
	private val calculator: PageCountCalculator,
	private val totalPages: Int,
	private val onClick: (BookLink?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	override fun getItemCount() = links.size

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val view = holder.itemView as BookLinkView
		val item = links[position]
		// Two spaces per nesting level, so an entry at level 2 gets four leading spaces; top-level
		// entries get none and are set bold below.
		val margin = "  ".repeat(item.nestingLevel)
		val title = item.link.title ?: item.link.href

		val locale = Locale.getDefault()
		val titleLayoutDirection = TextUtils.getLayoutDirectionFromLocale(locale)

		// In right-to-left layouts the indentation follows the title
		val titleText = if (titleLayoutDirection == View.LAYOUT_DIRECTION_RTL) {
			BidiTextHelper.combine(title, margin)
		} else {
			BidiTextHelper.combine(margin, title)
		}

		view.titleTextView.text = titleText
		view.titleTextView.setTypeface(null, if (item.nestingLevel == 0) Typeface.BOLD else Typeface.NORMAL)

		// Branches are checked in order, so the current entry keeps the selected colour even when
		// nested; an empty locator href never counts as a match.
		val colorRes = when {
			(locator != null) && (locator.href.isNotEmpty()) && (locator.href == item.link.withoutFragment()) -> R.color.book_reader_view_book_content_selected
			item.nestingLevel != 0 -> R.color.book_reader_view_book_content_nested
			else -> R.color.book_reader_view_book_content_normal
		}
		val color = ContextCompat.getColor(view.titleTextView.context, colorRes)
		view.titleTextView.setTextColor(color)

		val bookLinkPosition = positions.find { it.href == item.link.withoutFragment() }

		// Entries with no matching position show page 0, and a match without locations is looked
		// up as position 0.
		val page = if (bookLinkPosition != null) {
			calculator.calculate(totalPages, bookLinkPosition.locations?.position ?: 0).second
		} else {
			0
		}
		view.pageTextView.text = "$page"
		view.setOnClickListener {
			onClick(item)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val cell = BookLinkView(parent.context)
		cell.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)

		return BookLinkViewHolder(cell)
	}

	class BookLinkViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
