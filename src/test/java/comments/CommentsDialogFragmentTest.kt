package comments

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import app.access.NetworkUtils
import app.di4.AppContainer
import app.flow2.HomeFragment
import app.nav.AppNavigator
import app.xml.ArticleParser
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job "Comments": the home flow's showCommentsPopup opens the article's comment thread (router showComments). */
@RunWith(RobolectricTestRunner::class)
class CommentsDialogFragmentTest {

    @After
    fun signOut() = AppContainer.instance().serviceManager().removeService("svc", true)

    @Test
    fun flowOpensCommentThread() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Service.create("svc", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act")
        shadowOf(NetworkUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .setActiveNetworkInfo(null)
        AppNavigator.from(activity).openNewsfeed(activity.getMainRouter(), "Bookmarks", "a1", false)
        shadowOf(Looper.getMainLooper()).idle()
        val home = activity.findLastMainFragment() as HomeFragment
        val article = ArticleParser.parseArticle(JsonParser().parse(
            """{"id":"A1","title":"Headline","issue":{"id":"90012026121600000000001001","title":"Daily Test"}}""").asJsonObject)

        home.smartFlow.showCommentsPopup(article, null)
        shadowOf(Looper.getMainLooper()).idle()

        val shown = activity.getMainRouter()!!.childFragmentManager.fragments
        val comments = shown.filterIsInstance<CommentsDialogFragment>().singleOrNull()
        assertTrue(shown.toString(), comments != null && comments.isAdded)
        comments!!
        assertSame(article, comments.article)
        assertNotNull(comments.binding.replyThread)
    }
}
