package app.articlecomments

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.access.NetworkUtils
import app.di4.AppContainer
import app.xml.ArticleParser
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonParser
import comments.CommentsThread
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Comments offline: a new comment is queued and shown in the thread; deleting it drops it from the queue. */
@RunWith(RobolectricTestRunner::class)
class AddCommentTaskTest {

    private val connectivity get() = NetworkUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private var previousNetwork: NetworkInfo? = null

    /** The app's service manager and network outlive the test: the reader signs out again and the network comes back. */
    @After
    fun signOut() {
        AppContainer.instance().serviceManager().removeService("reader", false)
        shadowOf(connectivity).setActiveNetworkInfo(previousNetwork)
    }

    @Test
    fun offlineCommentIsQueuedShownAndDeleted() {
        previousNetwork = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // A signed-in reader, kept by the app's service manager as a sign-in leaves it.
        val manager = AppContainer.instance().serviceManager
        val service = Service().apply {
            id = 7; name = "reader"; type = Service.AccountType.RegisteredUser; accessCode = "code"; nickname = "Ann"
        }
        manager.services.set(service.name, service)
        manager.setCurrentService(service)
        val article = ArticleParser.parseArticle(JsonParser().parse(
            """{"id":"A1","title":"Headline","issue":{"id":"90012026121600000000001001","title":"Daily Test"}}""").asJsonObject)
        val loader = CommentLoader(manager)
        val thread = loader.fetchComments(service, article).blockingGet() as CommentsThread

        // As AddCommentView posts offline: queue the comment, then add it to the thread under its queue id.
        val offlineId = CommentSubmitTask(loader, true, null, "PostComment", thread, "Nice piece", null).call()
        AddCommentTask(false, null, "Nice piece", null, thread, offlineId).call()
        assertEquals(1, thread.count)
        assertEquals(-1L, thread.comments[0].status)

        val stored = loader.fetchComments(service, article).blockingGet() as CommentsThread
        assertEquals(listOf("Nice piece"), stored.comments.map { it.text })
        assertEquals("Ann", stored.comments[0].author!!.nickname)

        DeleteCommentTask(service, stored.comments[0], thread.issueId, thread.articleId).run()
        assertEquals(0, (loader.fetchComments(service, article).blockingGet() as CommentsThread).count)
    }
}
