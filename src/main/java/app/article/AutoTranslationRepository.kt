/*
 * Stores and evaluates automatic-translation preferences: saved source-to-target language pairs
 * and flags in the settings' state preferences, plus the per-view-type enablement map that the
 * controller fills. Read methods combine these to decide whether to offer translation and which
 * target to apply. saveTranslationPair keeps at most one pair per source language.
 */
package app.article

import analytics3.CompositeAnalyticsTracker

import app.factories.AppConfiguration
import app.factories.AppSettings

import app.homefeed.ArticleSource
import app.homefeed.IssueArticleSource
import app.homefeed.SavedFeedSource

import app.resources.TranslationLanguages.Language

import java.util.Locale

class AutoTranslationRepository(
    val appConfiguration: AppConfiguration,
    val userSettings: AppSettings,
    val analyticsService: CompositeAnalyticsTracker
) {
    val typeEnabled: MutableMap<DetailsViewType, Boolean> = mutableMapOf(
        DetailsViewType.ARTICLE_DETAILS to false,
        DetailsViewType.TEXT_VIEW to false
    )

    /**
     * Offers translation only for two distinct known languages whose pair isn't saved yet, and
     * only while both preference flags (default true) hold and the view type is enabled.
     */
    fun canAutoTranslate(from: Language?, to: Language?, type: DetailsViewType): Boolean {
        if (from == null || to == null || from == to) return false
        val pairs = userSettings.getAutoTranslationPairs()
        if (pairs.any { it.from == from.code && it.to == to.code }) return false

        return userSettings.statePrefs.getBoolean("auto_translation_in_settings", true) &&
            userSettings.statePrefs.getBoolean("can_offer_auto_translation", true) &&
            typeEnabled[type] == true
    }

    fun setCanOfferAutoTranslation(canOffer: Boolean) {
        analyticsService.setOfflineMode(canOffer)
        userSettings.statePrefs.edit().putBoolean("can_offer_auto_translation", canOffer).apply()
    }

    fun findTargetLanguage(source: String?, type: DetailsViewType, articleSource: ArticleSource?): Language? {
        // Issue-based sources allow forcing only for unread issues not marked for deletion. A
        // saved-feed source with no stored issue fails both checks, and any other or null source
        // passes.
        val canForceTranslationForOpenedIssue = when (articleSource) {
            is IssueArticleSource -> !articleSource.issue.isRead && !articleSource.issue.isMarkedForDelete
            is SavedFeedSource -> articleSource.articleStore?.issue?.isRead == false
                && articleSource.articleStore?.issue?.isMarkedForDelete == false
            else -> true
        }

        return if (source.isNullOrEmpty() ||
            !userSettings.statePrefs.getBoolean("auto_translation_in_settings", true) ||
            typeEnabled[type] == false ||
            !canForceTranslationForOpenedIssue) {
            null
        } else {
            // Uses the first saved pair from this source; e.g. a target "de" yields Language("de",
            // Locale("de").displayName), the name in the default locale.
            val lang = userSettings.getAutoTranslationPairs().firstOrNull { it.from == source }?.to
            if (lang != null) Language(lang, Locale(lang).displayName) else null
        }
    }

    fun hasAnyTypeEnabled(): Boolean {
        return typeEnabled.any { it.value }
    }

    fun canSavePair(lang: Language): Boolean {
        val reachedMax = userSettings.getAutoTranslationPairs().size >= appConfiguration.features.maxAutoTranslationPairs
        val containsAlreadySaved = userSettings.getAutoTranslationPairs().any { it.from == lang.code }
        // True only when the saved count has reached the configured maximum and no pair starts
        // from this language.
        return reachedMax && !containsAlreadySaved
    }

    fun saveTranslationPair(original: Language, translation: Language) {
        val iterator = userSettings.getAutoTranslationPairs().iterator()

        while (iterator.hasNext()) {
            val it = iterator.next()
            if (it.from == original.code) {
                userSettings.removeAutoTranslationPair(it)
            }
        }

        // Saving a pair also re-enables the auto-translation setting.
        userSettings.statePrefs.edit().putBoolean("auto_translation_in_settings", true).apply()
        val pair = LanguagePair(original.code, translation.code)
        val maxPairs = appConfiguration.features.maxAutoTranslationPairs
        val pairs = userSettings.getAutoTranslationPairs()
        // E.g. with a limit of 3 and two pairs left after removal, the pair is added and the whole
        // list is rewritten as "from-to" strings.
        if (pairs.size <= maxPairs) {
            pairs.add(pair)
            val stringSet = hashSetOf<String>()
            pairs.forEach {
                stringSet.add(it.toString())
            }
            userSettings.statePrefs.edit().putStringSet("auto_translation_pairs", stringSet).apply()
        }
    }
}
