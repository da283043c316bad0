/*
 * Binds a list of book detail entries to BookDetailsCell rows in a RecyclerView. Each entry is one
 * case of the sealed BookDetailsItem type, and onBindViewHolder turns it into a main text plus a
 * localized label from string resources. Every row uses the same cell class, created in
 * onCreateViewHolder whatever the view type, which is what lets onBindViewHolder cast itemView
 * without checking.
 */
package app.books.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.books.view.BookDetailsCell
import java.util.Calendar
import java.util.Date
import java.util.Locale

class BookDetailsAdapter(
	private val items: ArrayList<BookDetailsItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	override fun getItemCount() = items.size

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val view = holder.itemView as BookDetailsCell
		when (val item = items[position]) {
			is BookDetailsItem.Pages -> {
				val pages = item.pages.toString()
				val title = view.context.getString(R.string.books_details_pages)
				view.bindTexts(pages, subtitle = title)
			}
			is BookDetailsItem.Released -> {
				// Only the year is shown, read in the device's default time zone through Calendar,
				// so 31 Dec 23:30 UTC shows the next year in a zone two hours ahead of UTC.
				val cal = Calendar.getInstance()
				cal.time = item.date
				val year = cal.get(Calendar.YEAR).toString()
				val title = view.context.getString(R.string.books_details_released)
				view.bindTexts(year, subtitle = title)
			}
			is BookDetailsItem.Language -> {
				// Each available locale's three-letter ISO 639-2 code is compared with the stored
				// code, so langCode must be in that form, such as "eng" rather than "en"; the
				// first matching locale in the returned array wins.
				val locale = Locale.getAvailableLocales().first {
					it.getISO3Language() == item.langCode
				}
				val subtitle = locale.displayName ?: ""
				val title = view.context.getString(R.string.books_details_language)
				// Language, publisher, ISBN and seller values pass a smaller text size, while page
				// count and release year keep the cell's default size.
				val subTitleSizeRes = R.dimen.book_details_cell_title_text_size_small
				view.bindTexts(subtitle, subTitleSizeRes, title)
			}
			is BookDetailsItem.Publisher -> {
				val title = view.context.getString(R.string.books_details_publisher)
				val subTitleSizeRes = R.dimen.book_details_cell_title_text_size_small
				view.bindTexts(item.name, subTitleSizeRes, title)
			}
			is BookDetailsItem.Isbn -> {
				val title = view.context.getString(R.string.books_details_isbn)
				val subTitleSizeRes = R.dimen.book_details_cell_title_text_size_small
				view.bindTexts(item.code, subTitleSizeRes, title, true)
			}
			is BookDetailsItem.Seller -> {
				val title = view.context.getString(R.string.books_details_seller)
				val subTitleSizeRes = R.dimen.book_details_cell_title_text_size_small
				view.bindTexts(item.name, subTitleSizeRes, title)
			}
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val view = BookDetailsCell(parent.context)
		return BookDetailsViewHolder(view)
	}

	sealed class BookDetailsItem {
		data class Pages(val pages: Int) : BookDetailsItem()
		data class Released(val date: Date) : BookDetailsItem()
		data class Publisher(val name: String) : BookDetailsItem()
		data class Seller(val name: String) : BookDetailsItem()
		data class Language(val langCode: String) : BookDetailsItem()
		data class Isbn(val code: String) : BookDetailsItem()
	}

	class BookDetailsViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
