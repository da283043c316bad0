package app.actions2

import android.graphics.Rect
import android.view.View
import androidx.core.widget.NestedScrollView
import app.search.ui.HistoryItem
import app.search.ui.SearchAdapter
import com.evsanor.pressreader.android.books.BookDetailsFragment

/**
 * Each callback casts owner to its own type. Owner must match the interface being invoked, or a
 * ClassCastException is thrown. The ServiceAuthorizer.AuthCallback and ChoiceDialog.DismissCallback
 * parts (another version's sign-in and prompt classes; no caller hands a MainActivity or a prompt
 * request) are in DelegatingCallbacksOtherBranches.
 */
class DelegatingCallbacks(val owner: Any) :
	io.reactivex.functions.BiConsumer<Any?, Any?>
	, NestedScrollView.OnScrollChangeListener
	, io.reactivex.functions.BiFunction<Any?, Any?, Any>
{

	override fun accept(x: Any?, y: Any?)
	{
		@Suppress("UNCHECKED_CAST")
		val p = owner as (Any?, Any?) -> Any?

		p.invoke(x, y)
	}

	override fun apply(a: Any, b: Any): Any
	{
		val d = owner as SearchAdapter.SearchResults

		// Sections come from a unless a is null or empty, in which case b is used. Example: a =
		// [], b = [s1] gives [s1]. If both are null, sections stay null.
		@Suppress("UNCHECKED_CAST")
		d.data.history = a as List<HistoryItem>?
		if (d.data.history == null || d.data.history?.isEmpty() == true)
		{
			// b is the local source search (SearchSource: CatalogIssue), the sources section's type.
			@Suppress("UNCHECKED_CAST")
			d.data.sources = b as List<com.evsanor.pressreader.android.core.catalog.CatalogIssue>?
		}

		return d
	}

	override fun onScrollChange(
		v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int
	)
	{
		val b = owner as BookDetailsFragment
		val rect = Rect()

		b.scrollView?.getHitRect(rect)
		// The toolbar title and shadow are hidden while the header title is still visible inside
		// the scroll content.
		if (b.bookTitleView?.getLocalVisibleRect(rect) == true)
		{
			b.toolbarTitleView?.visibility = View.GONE
			b.toolbarShadow?.visibility = View.GONE
		} else
		{
			b.toolbarTitleView?.visibility = View.VISIBLE
			b.toolbarShadow?.visibility = View.VISIBLE
		}
	}

}
