/*
 * Dispatches a row click by type and casts target and data to what that branch expects, so a
 * mismatched pair throws ClassCastException when clicked. Any type value other than ACCOUNT or
 * BOOK_BUTTON falls to the related-story branch.
 */
package app.accounts.ui

import android.view.View
import com.evsanor.pressreader.android.reading.nativeflow.views.RelatedStoriesView
import app.book.model.BookLink
import model.AccountItemPm
import app.reader2.Article

class ItemClickListener(
    val type: Int,
    val target: Any,
    val data: Any
) : View.OnClickListener {

    override fun onClick(v: View) {

        when (type) {

            ActionType.ACCOUNT -> {
                val delegate = target as AccountItemDelegate
                val item = data as AccountItemPm
                delegate.listener?.onAccountClick(item)
            }

            ActionType.BOOK_BUTTON -> {
                // The function's parameter type is erased at runtime, so this cast checks only
                // that target is a one-argument function.
                @Suppress("UNCHECKED_CAST")
                (target as (BookLink) -> Unit)(data as BookLink)
            }

            else -> (target as RelatedStoriesView.RelatedStoryListener)
                .onStoryContextMenu(v, (data as Article))

        }
    }

    object ActionType {
        const val ACCOUNT = 0
        const val BOOK_BUTTON = 1
    }
}
