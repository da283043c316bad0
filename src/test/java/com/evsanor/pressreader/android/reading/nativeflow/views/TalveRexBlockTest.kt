package com.evsanor.pressreader.android.reading.nativeflow.views

import android.view.View
import app.di4.AppContainer
import app.xml.ArticleParser
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The tools bar under an article: its buttons reach the reader's tools listener. */
@RunWith(RobolectricTestRunner::class)
class TalveRexBlockTest {

    @Test
    fun toolButtonsReachTheListener() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A signed-in reader, kept by the app's service manager as a sign-in leaves it.
        val manager = AppContainer.instance().serviceManager
        val service = Service().apply {
            id = 7; name = "reader"; type = Service.AccountType.RegisteredUser; accessCode = "code"
        }
        val previous = manager.storage.currentServiceName
        manager.services.set(service.name, service)
        manager.setCurrentService(service)
        try {
            bindAndClick(activity)
        } finally {
            // The app's singletons outlive this test: leave no signed-in reader behind.
            manager.services.remove(service)
            manager.storage.currentServiceName = previous
        }
    }

    private fun bindAndClick(activity: MainActivity) {
        val article = ArticleParser.parseArticle(JsonParser().parse("""{"id":"A1","title":"Headline"}""").asJsonObject)
        // Already in a collection (the collections answer's shape), so bind asks the server nothing.
        article.setTagIds(JsonParser().parse("""[{"id":"c1"}]""").asJsonArray)

        val calls = ArrayList<String>()
        val block = TalveRexBlock(activity)
        block.bind(article, true, object : TalveRexBlock.ToolsListener {
            override fun onBookmark() { calls.add("bookmark") }
            override fun onShare() { calls.add("share") }
            override fun onMore(anchorView: View) { calls.add("more") }
            override fun onComment() { calls.add("comment") }
            override fun onListen() { calls.add("listen") }
        })

        assertEquals(View.VISIBLE, block.binding.toolsShareIcon.visibility)
        block.binding.toolsShareIcon.performClick()
        block.binding.toolsCommentIcon.performClick()
        block.binding.toolsMoreIcon.performClick()
        assertEquals(listOf("share", "comment", "more"), calls)
    }
}
