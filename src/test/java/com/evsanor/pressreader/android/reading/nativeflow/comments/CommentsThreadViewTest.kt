/*
 * Opens a comment thread from the home feed with one signed-in service and waits for its thread
 * data. It then makes a second service current and posts an AccountState on the app's event bus.
 * The thread view must then hold the new service and a different thread object. The service
 * manager's current name and the active network are captured when the test object is built and
 * restored after the test, because the container instance outlives a single test.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import app.access.NetworkUtils
import app.di4.AppContainer
import app.flow2.HomeFragment
import app.nav.AppNavigator
import app.reader.toolbar.AccountState
import app.rx.SubjectHolder
import app.xml.ArticleParser
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonParser
import comments.CommentsDialogFragment
import org.junit.After
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job "Comments on account change": an AccountState on the bus reloads the open thread for the current service. */
@RunWith(RobolectricTestRunner::class)
class CommentsThreadViewTest {
    private val manager = AppContainer.instance().serviceManager()
    /**
     * Read when the test object is built, before the test body runs, so the after-hook restores
     * the name that was current before this test.
     */
    private val previousService = manager.storage.currentServiceName
    private val cm = NetworkUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * The network before the test; the test sets it to null and the after-hook puts this value
     * back.
     */
    private val network = cm.activeNetworkInfo

    @After
    fun signOut() {
        manager.removeService("svc", true)
        manager.removeService("svc2", true)
        manager.storage.currentServiceName = previousService
        shadowOf(cm).setActiveNetworkInfo(network)
    }

    private fun svc(name: String) =
        Service.create(name, "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act")

    /**
     * Polls up to 100 times: each pass runs the main looper's queued work and stops as soon as the
     * condition holds, otherwise it sleeps 20 ms so background work can finish. That is about 2 s
     * at most, and it returns without failing if the condition never holds.
     */
    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) break
            Thread.sleep(20)
        }
    }

    @Test
    fun accountChangeReloadsThreadForCurrentService() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        svc("svc")
        // The active network is cleared before the thread opens; the after-hook restores it.
        shadowOf(cm).setActiveNetworkInfo(null)
        AppNavigator.from(activity).openNewsfeed(activity.getMainRouter(), "Bookmarks", "a1", false)
        shadowOf(Looper.getMainLooper()).idle()
        val article = ArticleParser.parseArticle(JsonParser().parse(
            """{"id":"A1","title":"Headline","issue":{"id":"90012026121600000000001001","title":"Daily Test"}}""").asJsonObject)
        (activity.findLastMainFragment() as HomeFragment).smartFlow.showCommentsPopup(article, null)
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.getMainRouter()!!.childFragmentManager.fragments
            .filterIsInstance<CommentsDialogFragment>().single().binding.replyThread
        // threadData is filled asynchronously. first keeps the object shown for svc so the later
        // identity check can tell a reload from the same data.
        idleUntil { view.threadData != null }
        val first = view.threadData

        // Another account becomes current (as sign-in does), then the account event is posted.
        val other = svc("svc2")
        manager.setCurrentService(other)
        SubjectHolder.post(AccountState())
        // This is an identity comparison, so any newly built thread object ends the wait, even one
        // with equal content.
        idleUntil { view.threadData !== first }

        assertSame(other, view.service)
        assertNotSame(first, view.threadData)
    }
}
