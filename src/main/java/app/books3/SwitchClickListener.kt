/*
 * Routes a click to one of four actions, chosen by the type code, and casts three untyped
 * parameters in each branch. The actions open a book with its access state, show a collection
 * dialog, toggle a publication selection, or remove a comment attachment. A type code paired with
 * mismatched parameters throws ClassCastException at click time.
 */
package app.books3

import app.homefeed.CollectionFeed as CollectionDataProvider
import app.books2.Book
import app.books2.BookAccessState
import app.flow2.BookmarksFragment as CollectionFeedFragment
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.onboarding.PublicationCell
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import comments.CommentAttachment
import app.access.IssueSummary
import dialogs.CollectionDialog
import onboarding.PublicationSelector
import android.view.ContextThemeWrapper as ThemedContextWrapper

class SwitchClickListener(private val param1 : Any?, private val param2 : Any?, private val param3 : Any?, private val type : Int) : android.view.View.OnClickListener {
    override fun onClick(view : android.view.View){
        when (type) {
            0 -> {
                val detailsFragment = (param1 as BookDetailsFragment)
                val book = (param2 as Book)
                val contentAvailability = (param3 as BookAccessState)
                detailsFragment.openBook(book, contentAvailability)
            }
            1 -> {
                val fragment = (param1 as CollectionFeedFragment)
                val service = (param2 as Service)
                val profileId = (param3 as String)
                val context = fragment.context
                // The dialog gets a themed wrapper around the fragment's context.
                val wrapper = ThemedContextWrapper(context, R.style.Theme_Pressreader)
                // The feed adapter's source must be the collection provider, or this cast fails.
                val collection = (fragment.feedAdapter.source as CollectionDataProvider).collection
                val collectionDialog = CollectionDialog(wrapper, service, profileId, collection)
                // The listener is given the same service and profile id as the dialog.
                collectionDialog.listener = CollectionSelectListener(fragment, service, profileId)
                collectionDialog.show()
            }
            2 -> {
                val selector = (param1 as PublicationSelector)
                val item = (param2 as IssueSummary)
                val cell = (param3 as PublicationCell)
                val callback = selector.callback
                // The callback is notified before the cell is rebound. When the callback is null,
                // the cell is still rebound.
                callback?.onToggle(item)
                selector.bindSelection(cell, item)
            }
            else -> {
                val commentView = (param1 as AddCommentView)
                val view1 = (param2 as android.view.View)
                val attachment = (param3 as CommentAttachment)
                commentView.attachmentList.removeView(view1)
                commentView.attachments.remove(attachment)
            }
        }
    }
}
