/*
 * Binds TranslatedPopup for a French-to-English article and checks that its labels use the
 * language names. Toggling the switch writes the pair to the auto-translate settings and then
 * removes it. A tap on the content container reaches only the translated-into callback. The
 * preference key the switch writes is saved before the test and put back afterwards.
 */
package app.article

import analytics3.ReaderEventListener
import app.di4.AppContainer
import app.resources.TranslationLanguages
import com.evsanor.pressreader.android.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Test
import testing.SavedPreferences
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The "translated into" popup: names both languages; its switch saves and removes the auto-translate pair; a tap reaches the reader. */
@RunWith(RobolectricTestRunner::class)
class TranslatedPopupTest {
    /**
     * Built when the test instance is created, before the test body runs, so it captures the pairs
     * as they stood beforehand.
     */
    private val saved = SavedPreferences(AppContainer.instance().userSettings.statePrefs, "auto_translation_pairs")

    /** The container's preferences outlive the test: the language pairs are put back. */
    @After
    fun restore() = saved.restore()


    @Test
    fun switchSavesAndRemovesThePair() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val calls = ArrayList<String>()
        val popup = TranslatedPopup(activity)
        popup.bind(TranslationLanguages.Language("fr", "French"), TranslationLanguages.Language("en", "English"),
            DetailsViewType.ARTICLE_DETAILS, ReaderEventListener.ActionSource.DOWNLOADED_ARTICLE, true,
            object : TranslatedPopup.TranslatedPopupCallbacks {
                override fun onAction() { calls.add("action") }
                override fun onTranslatedIntoClick() { calls.add("translatedInto") }
            })
        assertEquals("English", popup.translatedIntoText.text.toString())
        // The sentence is built from both display names, source first.
        assertEquals("Always translate French to English", popup.autoTranslateFromToText.text.toString())
        // A new pair is not in the settings yet, so the switch starts off.
        assertFalse(popup.autoTranslateSwitch.isChecked)

        // The same settings object the popup writes through, reached via the auto-translate
        // controller's repository.
        val settings = AppContainer.instance().autoTranslateController.autoTranslationRepository.userSettings
        // Setting isChecked from code is enough: the popup's listener runs on the change, with no
        // tap needed.
        popup.autoTranslateSwitch.isChecked = true
        assertEquals(setOf(LanguagePair("fr", "en")), settings.getAutoTranslationPairs())
        popup.autoTranslateSwitch.isChecked = false
        assertEquals(emptySet<LanguagePair>(), settings.getAutoTranslationPairs())

        popup.contentContainer.performClick()
        // Only onTranslatedIntoClick is recorded, so the container tap does not also fire
        // onAction.
        assertEquals(listOf("translatedInto"), calls)
    }
}
