/*
 * Shows a dialog of the languages a document or article can be translated into. loadAndShow first
 * needs the shared language catalog. If the catalog is missing, it requests the client config,
 * stores the catalog in the companion field and calls itself again on the main thread. It also
 * starts a one-off fetch of user settings, which DefaultLocalesParser turns into defaultLocales.
 * The source language then comes from the current document, the default locales or the selected
 * article. Its paired languages, with the last used and initial languages moved to the front,
 * become the items that LanguageClickListener handles.
 */
package app.dialogs2

import android.content.Context
import android.widget.Toast
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import app.talverex.ViewMode
import app.billing.tasks.ServiceHolder
import app.di4.AppContainer
import app.library.MyLibraryItem
import app.reader2.Article
import app.resources.LocaleSorter
import app.resources.TranslationLanguages
import app.resources.TranslationLanguages.DefaultLanguage as EmptyLanguage
import app.resources.TranslationLanguages.Language
import app.rx.KeyedSubjectCache
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.hc.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale
import io.reactivex.internal.observers.ConsumerSingleObserver

class TranslationPicker(
    private val context: Context?,
    val initialLanguage: Language?,
) {
    /**
     * LanguageClickListener invokes this with the chosen language after dismissing the dialog.
     */
    var onLanguageSelected: ((language: Language) -> Unit)? = null

    /**
     * -1 means no theme was given, and loadAndShow then uses its own light dialog style.
     */
    @StyleRes
    var themeResId: Int = -1

    var selectedRecord: Article? = null

    var currentDocument: MyLibraryItem? = null

    var viewMode: ViewMode? = null

    /**
     * Holds the pending network subscriptions. The dialog's dismiss listener clears them.
     */
    val disposables = CompositeDisposable()

    companion object {
        // Shared by all pickers. Once it is set, later calls skip the config request.
        @JvmField
        var languageCatalog: TranslationLanguages? = null

        // Written asynchronously by DefaultLocalesParser and null until the settings response
        // arrives. So a first call may run with no defaults.
        @JvmField
        var defaultLocales: Set<String>? = null
    }

    fun loadAndShow() {
        var foundLanguage: Language?
        var languageCatalog = languageCatalog
        if(languageCatalog != null) {
            // Every catalog language gets a display name in the device locale with its first
            // letter upper-cased, then is indexed by code. This runs on every call, so the names
            // follow locale changes.
            for (language in languageCatalog.languageList) {
                val languageDisplayName = Locale.forLanguageTag(language.code)
                        .getDisplayName(Locale.getDefault())
                language.displayName = languageDisplayName.substring(0, 1)
                    .uppercase(Locale.ROOT) + languageDisplayName.substring(1)
                languageCatalog.languagesByCode[language.code] = language
            }
        } else {
            // The catalog is loaded first; the picker is shown again once it arrives.
            val request = ApiRequest(ServiceHolder.currentService(), "v1/clientconfig")
                .execute()
                .compose(KeyedSubjectCache.forKey("v1/clientconfig"))
                .observeOn(AndroidSchedulers.mainThread())
            val observer = ConsumerSingleObserver<JsonElement>({
                val translation = it
                    .asJsonObject
                    .getAsJsonObject("translation")
                TranslationPicker.languageCatalog = TranslationLanguages(translation)
                // The catalog is set by now, so this second call goes past the request branch.
                loadAndShow()
            }, ThrowableLogger)
            request.subscribe(observer)
            disposables.add(observer)
            return
        }

        // The settings request is started but not awaited. This call goes on with whatever
        // defaultLocales holds now.
        if(defaultLocales == null) {
            val request = ApiRequest(ServiceHolder.currentService(), "user/settings")
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
            val observer = ConsumerSingleObserver<JsonElement>(DefaultLocalesParser, ThrowableLogger)
            request.subscribe(observer)
            disposables.add(observer)
        }
        // In SmartFlow or TextView mode with a document, the catalog lookup uses the document's
        // displayTitle.
        foundLanguage = if ((viewMode in listOf(ViewMode.SmartFlow, ViewMode.TextView))
            && currentDocument != null) {
            languageCatalog?.getLanguage(currentDocument!!.displayTitle)
        } else if (selectedRecord == null) {
            val locales = mutableSetOf<Language>()
            defaultLocales?.let {
                for (localeCode in it) {
                    languageCatalog?.getLanguage(localeCode)?.let(locales::add)
                }
            }
            // Covers defaults not loaded yet as well as defaults absent from the catalog. The user
            // sees a toast and no dialog opens.
            if (locales.isEmpty()) {
                Toast.makeText(context, R.string.language_not_supported, Toast.LENGTH_LONG).show()
                return
            }
            EmptyLanguage("", "").apply {
                pairedLanguages = locales
                    .take(1)
                    .flatMap { it.pairedLanguages ?: emptyList() }
                    .distinct()
                    .toMutableList()
                    .also { LocaleSorter.sortByCollation(it) }
            }
        } else {
            // Otherwise the selected article's language code picks the source language.
            selectedRecord?.let { languageCatalog?.getLanguage(it.language) }
        }
        if (foundLanguage == null) {
            Toast.makeText(context, R.string.language_not_supported, Toast.LENGTH_LONG).show()
            return
        }
        val lastUsedLanguage = AppContainer.instance.serviceRegistry
            .preferences
            .getString("last_used_translation_lang", "")

        // Each paired language is added, then the last used one is inserted at index 0, then the
        // initial language at index 0. distinct keeps first occurrences: paired [en, fr, de], last
        // used "DE", initial es gives [es, de, en, fr].
        val sortedAvailableTranslations = mutableListOf<Language>()
        foundLanguage.pairedLanguages?.let(sortedAvailableTranslations::addAll)
        foundLanguage.pairedLanguages
            ?.find { it.code.lowercase() == lastUsedLanguage!!.lowercase() }
            ?.let { sortedAvailableTranslations.add(0, it) }
        // The initial language is listed even when it is not one of the paired languages.
        this@TranslationPicker.initialLanguage?.let { sortedAvailableTranslations.add(0, it) }

        val languages = sortedAvailableTranslations.distinct()

        val choices = languages
            .map { it.displayName }
            .toTypedArray()
        val builder = AlertDialog.Builder(
            context!!,
            if (themeResId == -1) R.style.Theme_Pressreader_Light_Dialog_NoActionBar else themeResId
        )
        builder.setTitle(R.string.translate)
        // The listener gets the same list the items came from, so a clicked index maps to the
        // right language.
        builder.setItems(choices, LanguageClickListener(languages, foundLanguage, this))
        // Dismissing the dialog drops any requests still pending.
        builder.setOnDismissListener { disposables.clear() }
        val languagesDialog = builder.create()
        languagesDialog.listView
            .contentDescription = languagesDialog.context
            .getString(R.string.translation_languages_dialog_list_view_content_description)

        // Divider and background restyling only happens when dialog borders are enabled.
        if (AppContainer.instance.serviceRegistry.isDialogBorderEnabled()) {
            languagesDialog.setOnShowListener(DialogShowListener(languagesDialog))
        }

        languagesDialog.show()
    }
}
