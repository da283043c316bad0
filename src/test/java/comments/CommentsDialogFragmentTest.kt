/*
 * Opens the comments dialog for one parsed article from the home feed with the active network
 * cleared. It can first queue a comment offline in that article's thread, then checks the dialog's
 * list and editor. openComments does this setup and waits for the list's adapter; firstRow lays
 * the list out so row 0 has a view holder. The tests cover an empty thread opening the editor, a
 * queued comment being listed, a row tap opening a reply form and a report being queued with the
 * chosen reason. The after-hook deletes each queued offline action so later tests start empty.
 */
package comments

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.feed2.ViewHolder
import app.access.NetworkUtils
import app.articlecomments.AddCommentTask
import app.articlecomments.CommentLoader
import app.articlecomments.CommentSubmitTask
import app.di4.AppContainer
import app.flow2.HomeFragment
import app.nav.AppNavigator
import app.reader2.Article
import app.xml.ArticleParser
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.google.gson.JsonParser
import offline.OfflineActions
import org.robolectric.shadows.ShadowDialog
import votes.VoteRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job "Comments": the home flow's showCommentsPopup opens the article's comment thread (router showComments), a tap on a row replies; job "Report article": a row's report. */
@RunWith(RobolectricTestRunner::class)
class CommentsDialogFragmentTest {
    private val cm = NetworkUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val network = cm.activeNetworkInfo

    /**
     * Clean-up steps registered during a test; the after-hook runs them in order before the
     * service is removed.
     */
    private val undo = ArrayList<() -> Unit>()

    @After
    fun signOut() {
        undo.forEach { it() }
        AppContainer.instance().serviceManager().removeService("svc", true)
        shadowOf(cm).setActiveNetworkInfo(network)
    }

    /**
     * One article object is used for setup and assertions, so assertSame can check that the dialog
     * received this very instance.
     */
    private val article: Article = ArticleParser.parseArticle(JsonParser().parse(
        """{"id":"A1","title":"Headline","issue":{"id":"90012026121600000000001001","title":"Daily Test"}}""").asJsonObject)

    /**
     * A null queued opens an empty thread. Any other text is first queued offline as a comment of
     * the thread, so Nice piece gives a one-row list.
     */
    private fun openComments(queued: String?): CommentsDialogFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val service = Service.create("svc", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act")
        shadowOf(cm).setActiveNetworkInfo(null)
        if (queued != null) {
            // As AddCommentView posts offline: the comment is queued under its offline id.
            val loader = CommentLoader(AppContainer.instance().serviceManager)
            // The thread is fetched synchronously with blockingGet and cast. The offline id
            // returned by the submit task ties the added comment to its queued action.
            val thread = loader.fetchComments(service, article).blockingGet() as CommentsThread
            val offlineId = CommentSubmitTask(loader, true, null, "PostComment", thread, queued, null).call()
            AddCommentTask(false, null, queued, null, thread, offlineId).call()
            // the queued comment goes, so that the other threads here start empty
            undo.add { OfflineActions.delete(service, offlineId) }
        }
        AppNavigator.from(activity).openNewsfeed(activity.getMainRouter(), "Bookmarks", "a1", false)
        shadowOf(Looper.getMainLooper()).idle()
        val home = activity.findLastMainFragment() as HomeFragment

        home.smartFlow.showCommentsPopup(article, null)
        shadowOf(Looper.getMainLooper()).idle()

        val shown = activity.getMainRouter()!!.childFragmentManager.fragments
        // singleOrNull yields null when there is no such fragment or more than one, so the
        // assertion fails in either case.
        val comments = shown.filterIsInstance<CommentsDialogFragment>().singleOrNull()
        assertTrue(shown.toString(), comments != null && comments.isAdded)
        assertSame(article, comments!!.article)
        // The thread is read on the io scheduler and shown on the main looper.
        for (i in 0 until 100) {
            // Waits up to 100 rounds of 20 ms; the loop ends silently if the adapter never
            // appears, leaving each test's own assertions to fail.
            if (comments.binding.replyThread.commentsList.adapter != null) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return comments
    }

    private fun firstRow(list: RecyclerView): ViewHolder.ItemViewHolder {
        // A RecyclerView binds no rows until it is measured and laid out. Fixed exact specs of
        // 1000 by 2000 give row 0 room, so a holder can be found for position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        return list.findViewHolderForAdapterPosition(0) as ViewHolder.ItemViewHolder
    }

    @Test
    fun emptyThreadOpensEditor() {
        val thread = openComments(null).binding.replyThread
        // No comments yet and the reader may comment: the editor opens at once.
        assertTrue(thread.viewFlipper.currentView is AddCommentView)
        // Back from an untouched editor returns to the list.
        thread.backButton.performClick()
        // Child 0 of the flipper is the comment list.
        assertEquals(0, thread.viewFlipper.displayedChild)
    }

    @Test
    fun queuedCommentIsListed() {
        val comments = openComments("Nice piece")
        val thread = comments.binding.replyThread
        assertEquals(0, thread.viewFlipper.displayedChild)
        // One row: the single queued comment.
        assertEquals(1, thread.commentsList.adapter!!.itemCount)
        // Back on the list closes the thread.
        thread.backButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // isAdded is false once the dialog has been dismissed and removed from its fragment
        // manager.
        assertFalse(comments.isAdded)
    }

    @Test
    fun tapOnARowOpensTheReplyFormForItsComment() {
        val thread = openComments("Reply to me").binding.replyThread
        firstRow(thread.commentsList).itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val form = thread.viewFlipper.currentView as AddCommentView
        // The form replies to the thread's first comment, and editing is false, so it is a new
        // reply rather than an edit.
        assertSame(thread.threadData!!.comments[0], form.replyTo)
        assertFalse(form.editing)
    }

    @Test
    fun reportedCommentIsQueuedWithTheChosenReason() {
        val thread = openComments("Spam here").binding.replyThread
        val comment = thread.threadData!!.comments[0]
        // A request carrying only the comment's id serves as the lookup key for the queued report,
        // both in the clean-up and in the assertion.
        val probe = VoteRequest().apply { postId = comment.id }
        // the report goes too
        undo.add { OfflineActions.find(thread.service, probe)?.let { OfflineActions.delete(thread.service, it.actionId) } }
        firstRow(thread.commentsList).reportButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The reasons dialog of this thread; offline, the third reason is queued for the comment.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .last { it.isShowing && it.listView?.adapter?.count == 5 }
        // The dialog with a five-entry list is taken as the reasons dialog. Position 2 is the
        // third reason, and the stored body's report value is that same index 2.
        dialog.listView.performItemClick(null, 2, 2)
        shadowOf(Looper.getMainLooper()).idle()

        val stored = OfflineActions.find(thread.service, probe) as VoteRequest
        assertFalse(dialog.isShowing)
        assertEquals(2, stored.body.get("report").asInt)
        // The queued report carries the thread's article id, not only the comment's id.
        assertEquals(thread.threadData!!.articleId, stored.body.get("article_id").asString)
    }
}
