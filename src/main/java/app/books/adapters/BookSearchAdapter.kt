/*
 * Lists full-text search hits inside a book, each with the contents entry it falls in, a snippet
 * with the query highlighted and a page number. Callers assign results, publication and listener
 * directly, and binding reads all three each time. A null publication leaves titles empty, and a
 * null listener makes taps do nothing. Page numbers come from the entry's start position plus the
 * hit's offset within it, passed to the page calculator with the publication size stored in the
 * results.
 */
package app.books.adapters

import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.book.model.BookSearchEntity
import app.book.model.BookSearchResult
import app.paging2.PageCountCalculator
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.books.view.BookSearchEntityView
import io.jalbetix.androidsdk.publication.Link
import io.jalbetix.androidsdk.publication.Publication
import java.util.Locale

class BookSearchAdapter(private val calculator: PageCountCalculator) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	var results = BookSearchResult()
	var publication: Publication? = null
	var listener: SearchResultListener? = null

	override fun getItemCount() = results.result.size

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val view = holder.itemView as BookSearchEntityView
		val item = results.result[position]

		val p = publication
		val query = results.query
		val onItemClick: (BookSearchEntity) -> Unit = {
			listener?.onItemClick(it)
		}

		val linkStartPos = item.bookLinkStartPosition

		val linkTitle = p?.resolveAbsolutePosition(linkStartPos)?.title ?: ""
		view.titleTextView.text = linkTitle

		// The snippet is lowercased and given a three-dot prefix, so the highlight index is
		// searched in this altered text with the query lowercased the same way.
		val subtitle = "...${item.text.lowercase(Locale.getDefault()).trim()}"
		val contents = SpannableString(subtitle)
		val start = contents.toString().indexOf(query.lowercase(Locale.getDefault()))
		val green = ContextCompat.getColor(view.context, R.color.pressreader_main_green)
		contents.setSpan(
			BackgroundColorSpan(green),
			start,
			start + query.length,
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
		)

		view.subtitleTextView.text = contents

		// A hit 35 characters into an entry starting at position 120 is looked up at 155.
		val searchQueryPageNumber = linkStartPos + item.searchQueryRelativePosition
		val page = calculator.calculate(results.publicationSize, searchQueryPageNumber).second
		view.pageTextView.text = "$page"

		view.setOnClickListener {
			onItemClick(item)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val cell = BookSearchEntityView(parent.context)
		cell.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)

		return BookSearchViewHolder(cell)
	}

	interface SearchResultListener {
		fun onItemClick(item: BookSearchEntity)
	}

	class BookSearchViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

/** The contents entry that starts last at or before the absolute text position. */
private fun Publication.resolveAbsolutePosition(position: Int): Link? {
	// With contents positions 0, 120 and 300, position 250 picks the entry at 120; entries without
	// locations count as 0. The result is null when nothing starts at or before the position or no
	// contents link shares its href up to the last '#'.
	val start = tocPositionList.orEmpty()
		.filter { (it.locations?.position ?: 0) <= position }
		.maxByOrNull { it.locations?.position ?: 0 } ?: return null
	return toc.firstOrNull { it.href.substringBeforeLast('#') == start.href.substringBeforeLast('#') }
}
