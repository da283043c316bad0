/*
 * Shows a user's saved highlights as rows of coloured text, creation date and page number, and
 * reports a tapped highlight through onClick. The items list is a public mutable field, so it can
 * be replaced from outside without creating a new adapter.
 */
package app.books.adapters

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.BackgroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.paging2.PageCountCalculator
import app.sync.BookSingleHighlight
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.books.view.HighlightView
import java.text.SimpleDateFormat

class HighlightsAdapter(
	@JvmField var items: List<BookSingleHighlight>,
	private val totalPages: Int,
	private val calculator: PageCountCalculator,
	private val onClick: (BookSingleHighlight) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	override fun getItemCount() = items.size

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val view = holder.itemView as HighlightView
		val item = items[position]

		val contents = SpannableString(item.text)
		// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws on strings it
		// cannot parse; the span covers the whole highlight text.
		contents.setSpan(
			BackgroundColorSpan(Color.parseColor(item.color)),
			0,
			item.text.length,
			Spanned.SPAN_INCLUSIVE_EXCLUSIVE
		)

		view.highlightTextView.text = contents

		// Adding one day before calling isToday detects yesterday: a highlight made at 22:00 the
		// previous evening lands at 22:00 today. Older dates use the month-day-year pattern in the
		// default locale.
		val dateString = if (DateUtils.isToday(item.createdAt.time)) {
			view.context.getString(R.string.today)
		} else if (DateUtils.isToday(item.createdAt.time + DateUtils.DAY_IN_MILLIS)) {
			view.context.getString(R.string.yesterday)
		} else {
			SimpleDateFormat("MMM d, yyyy").format(item.createdAt)
		}

		view.dateTextView.text = dateString

		val page = calculator.calculate(totalPages, item.start.position).second
		view.pageTextView.text = "$page"

		view.setOnClickListener {
			onClick(item)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val cell = HighlightView(parent.context)
		cell.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)

		return HighlightViewHolder(cell)
	}

	class HighlightViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
