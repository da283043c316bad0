package app.audio2

import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import app.model2.ArticleSummary
import app.xml.ArticleParser
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

/** Job "TTS engine": the player reads the article's title and its sentences aloud, and pause stops the engine. */
@RunWith(RobolectricTestRunner::class)
class TtsPlayerTest {

    @Test
    fun readsArticleSentencesAndPauses() {
        val context = RuntimeEnvironment.getApplication()
        val article = ArticleParser.parseArticle(JsonParser().parse(
            """{"id":"A1","title":"Harbour reopens","language":"en","shortContent":"Ships return. Trade resumes."}""").asJsonObject)
        // As the radio session starts it: a player on the main looper, opened with the default engine, then prepared.
        val player = TtsPlayer(Handler(Looper.getMainLooper()))
        player.open(context, "", false)
        player.prepare(context, ArticleSummary(article, null))
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The device's engine answers that it is ready (Robolectric's engine never calls back by itself).
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("Harbour reopens", "Ships return. ", "Trade resumes."), tts.spokenTextList)
        assertTrue(player.isPlaying())
        player.pause()
        assertFalse(player.isPlaying())
        assertTrue(tts.isStopped)
    }
}
