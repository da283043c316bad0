/*
 * Handles a tap in the language list. It dismisses the dialog, reports the switch from the current
 * language to the chosen one and saves the choice when it differs from the picker's initial
 * language. Then it passes the choice to the picker's callback.
 */
package app.dialogs2

import android.content.DialogInterface
import app.di4.AppContainer
import app.resources.TranslationLanguages.Language
import prefs.saveString

internal class LanguageClickListener(
    private val translations: List<Language>,
    private val currentLanguage: Language,
    private val owner: TranslationPicker
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
        // The index comes from the dialog item, so translations must be in the same order as the
        // dialog's items.
        val selectedLang = translations[which]
        val container = AppContainer.instance
        container.lifecycleTracker.onTranslate(
            currentLanguage.code,
            selectedLang.code
        )
        val previouslySelectedLang = owner.initialLanguage?.code.orEmpty()
        // Codes are compared ignoring case. A null initial language compares as an empty string,
        // so any non-empty code is saved.
        if (!selectedLang.code.equals(previouslySelectedLang, ignoreCase = true)) {
            val prefs = AppContainer.instance.serviceRegistry.preferences
            prefs.saveString("last_used_translation_lang", selectedLang.code)
        }
        owner.onLanguageSelected?.invoke(selectedLang)
    }
}
