package app.books3

import android.view.View
import android.widget.ImageView
import app.catalog.filterpopup.CategoryFilterArgsCopy
import app.flow2.ArticleTextViewFragment
import app.publications.hub.ViewModelSource
import catalog.Category
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.HubItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mynewspapers.FavoritesService

/**
 * One click listener shared by several call sites; [kind] selects the handler:
 * 0 shows a category row's books (owner and group as [CatalogClickListener] kind 0 takes them),
 * 1 toggles an issue's favorite mark from the text-view toolbar,
 * 3 opens the custom-categories filter popup.
 */
class ItemClickListener(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int
) : View.OnClickListener {

    constructor(kind: Int, owner: Any, payload: Any) : this(owner, payload, null, kind)

    override fun onClick(v: View) {
        when (kind) {
            0 -> CatalogClickListener(0, first!!, second!!).onClick(v)
            1 -> {
                // No catalog entry for the issue: nothing to mark.
                val issue = first as CatalogIssue? ?: return
                val fragment = second as ArticleTextViewFragment
                val button = third as ImageView
                issue.previewed = !issue.previewed
                val favorite = issue.previewed
                button.setImageResource(if (favorite) R.drawable.ic_favorite_white else R.drawable.ic_favorite_empty)
                // A failed server update puts the mark and the icon back.
                fragment.disposables.add(
                    FavoritesService().setFavorite(null, issue.cid, favorite)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({}, {
                            issue.previewed = !favorite
                            button.setImageResource(if (favorite) R.drawable.ic_favorite_empty else R.drawable.ic_favorite_white)
                        })
                )
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val categories = first as List<Category>
                val model = second as ViewModelSource
                val selected = third as NewspaperFilter
                model.observeState().setValue(CategoryFilterArgsCopy(selected, categories.mapTo(ArrayList()) { c -> HubItem.Category(c) }, v))
                model.observeState().setValue(null)
            }
        }
    }
}
