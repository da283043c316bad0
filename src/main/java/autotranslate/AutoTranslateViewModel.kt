package autotranslate

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import analytics3.CompositeAnalyticsTracker
import app.article.AutoTranslationRepository
import app.article.LanguagePair
import app.factories.AppSettings

/**
 * The auto-translation settings screen's model: the stored language pairs and flags, and the
 * consent to offer translation, reported through readerEventListener.
 */
class AutoTranslateViewModel(
    translations: AutoTranslationRepository,
    val readerEventListener: CompositeAnalyticsTracker,
) : ViewModel() {

    val settings = Settings(translations)

    class Settings(private val translations: AutoTranslationRepository) {
        val repository = Store(translations.userSettings)

        /** Stores whether translation may be offered (and reports it), as the article screens read it. */
        fun setConsent(consent: Boolean) = translations.setCanOfferAutoTranslation(consent)
    }

    /** The preferences the auto-translation flags and pairs live in (AutoTranslationRepository reads the same). */
    class Store(private val userSettings: AppSettings) {
        val preferences: SharedPreferences get() = userSettings.statePrefs

        fun getLanguagePairs(): Set<LanguagePair> = userSettings.getAutoTranslationPairs()

        fun removePair(pair: LanguagePair) = userSettings.removeAutoTranslationPair(pair)
    }
}
