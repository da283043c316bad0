/*
 * Relays thread events to the dialog: an empty thread opens the default home screen, a loaded one
 * sends its title to the host's popup presenter, and dismiss closes the dialog.
 */
package comments

import app.di4.AppContainer
import callbacks.IssueHost
import app.reader2.Article
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView

class CommentsListener(private val fragment: CommentsDialogFragment) : CommentsThreadView.CommentsThreadListener {

    override fun onEmpty() {
        AppContainer.getInstance().navigationController.openDefaultHomeFromContext(fragment.requireContext())
    }

    /**
     * Does nothing when host is null. A host that is not an IssueHost fails the cast.
     */
    override fun onThreadLoaded(article: Article) {
        fragment.apply {
            (host as IssueHost?)?.apply {
                (popupPresenter as ArticlePopupPresenter).apply {
                    listener.onTextSelected(article.title)
                }
            }
        }
    }

    override fun dismiss() = fragment.dismiss()
}
