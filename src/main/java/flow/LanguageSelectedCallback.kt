/*
 * Reacts to a picked translation language. It first finds the top child router that handles
 * translation callbacks. It then either reopens the article in that language or starts translating
 * the current content. In text view, when auto-translation is possible, it offers a download
 * dialog. The previous language is read through a shared Ref, so the value seen is the caller's
 * current one when this runs.
 */
package flow

import app.article.DetailsViewType
import app.talverex.TranslationCallbacks
import app.talverex.ViewMode
import app.nav.FragmentHost
import app.reader2.Article
import app.resources.TranslationLanguages.Language
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import kotlin.jvm.internal.Ref

internal class LanguageSelectedCallback(
    private val fragment: FlowRouterFragment,
    private val source: Article?,
    private val language: Ref.ObjectRef<Language?>
) : (Language) -> Unit {
    /**
     * Falls back to the main fragment's top child router when this router has none; if neither
     * exists or it does not implement TranslationCallbacks, nothing happens.
     */
    override fun invoke(lang: Language) {
        ((fragment.topChildRouter ?: (fragment.activity as FragmentHost?)
            ?.mainFragment
            ?.topChildRouter) as? TranslationCallbacks)
            ?.run callbacks@{
                fragment.flowViewModel.translationController.autoTranslationRepository.run {
                    val articleToTranslate = source

                    // The reopen path needs both an article and a FlowFragment top router;
                    // otherwise translation starts on the content already shown.
                    if (articleToTranslate != null && this@callbacks is FlowFragment) {
                        if (fragment.currentMode == ViewMode.TextView
                            && canAutoTranslate(language.element, lang, DetailsViewType.TEXT_VIEW)
                        ) {
                            // When the previous language is null, the let is skipped, so nothing
                            // opens even though auto-translate was allowed.
                            language.element?.let {
                                fragment.showDownloadDialog(it, lang,
                                    LanguageChangeRunnable(fragment, articleToTranslate, lang)
                                )
                            }
                        } else fragment.openArticleInCollection(null, articleToTranslate, lang,
                            fragment.currentMode, newSelection = false)
                    } else {
                        // Translation starts before the text-view check, so it runs whether or not
                        // the dialog appears, and that dialog gets no follow-up action.
                        startTranslation(lang)
                        if (fragment.currentMode == ViewMode.TextView && canAutoTranslate(language.element, lang, DetailsViewType.ARTICLE_DETAILS)) {
                            language.element?.let {
                                fragment.showDownloadDialog(it, lang, null)
                            }
                        }
                    }
                }
            }
    }
}
