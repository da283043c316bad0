/*
 * Shows the auto-translate prompt on a started main activity for a French-to-English pair, presses
 * its positive button, and reads back the auto-translation repository's user settings. A listener
 * records its callbacks in a list, which is compared after the click. The preferences helper in
 * the field lets the After method put the two touched keys back.
 */
package autotranslate2

import analytics3.ReaderEventListener
import android.content.ContextWrapper
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.article.LanguagePair
import app.di4.AppContainer
import app.resources.TranslationLanguages
import com.evsanor.pressreader.android.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import testing.SavedPreferences
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The auto-translate offer: accepting it saves the language pair and keeps offering on. */
@RunWith(RobolectricTestRunner::class)
class AutoTranslatePromptTest {
    private val saved = SavedPreferences(AppContainer.instance.userSettings.statePrefs, "auto_translation_pairs", "can_offer_auto_translation")

    /** The container's preferences outlive the test: the language pairs and the offer flag are put back. */
    @After
    fun restore() = saved.restore()


    @Test
    fun acceptingTheOfferSavesTheLanguagePair() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Collects listener callbacks in order, so the test can check which ones the click
        // triggered.
        val calls = ArrayList<String>()
        AutoTranslatePrompt().showPrompt(
            activity,
            AutoTranslatePrompt.Content(TranslationLanguages.Language("fr", "French"), TranslationLanguages.Language("en", "English")),
            ReaderEventListener.ActionSource.DOWNLOADED_ARTICLE,
            object : AutoTranslatePrompt.PromptListener {
                override fun onDismissed() { calls.add("dismissed") }
                override fun onConfirmed() { calls.add("confirmed") }
            })

        // Dialogs from other activities can remain in Robolectric's shown list. The prompt is
        // therefore the last dialog whose context chain, unwrapped through ContextWrapper base
        // contexts, reaches this activity.
        val dialog = (ShadowDialog.getShownDialogs().last { d -> generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity } }) as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val settings = AppContainer.instance.cacheManager.autoTranslationRepository.userSettings
        assertEquals(setOf(LanguagePair("fr", "en")), settings.getAutoTranslationPairs())
        assertTrue(settings.statePrefs.getBoolean("can_offer_auto_translation", false))
        // After the positive click, only onDismissed is recorded; onConfirmed does not appear in
        // the list.
        assertEquals(listOf("dismissed"), calls)
        assertFalse(dialog.isShowing)
    }
}
