/*
 * Handles the automatic-translation switch of a translated popup. Turning it on either saves the
 * language pair or, when canSavePair reports true, shows a confirmation prompt and flips the
 * switch back. Turning it off reports the event and deletes the pair.
 */
package app.article

import android.widget.CompoundButton

import analytics3.ReaderEventListener

import app.di4.AppContainer

import app.resources.TranslationLanguages.Language

import autotranslate2.AutoTranslatePrompt

class AutoTranslateSwitchListener(
    val popup: TranslatedPopup,
    val source: Language,
    val translation: Language,
    val type: DetailsViewType,
    val flowType: ReaderEventListener.ActionSource,
    val listener: TranslatedPopup.TranslatedPopupCallbacks
): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        if (checked && AppContainer.instance().autoTranslateController.autoTranslationRepository
                .canSavePair(source)) {
            val prompt = AutoTranslatePrompt()
            prompt.showPrompt(popup.contentView.context,
                AutoTranslatePrompt.Content(source, translation),
                when (type) {
                    DetailsViewType.TEXT_VIEW -> ReaderEventListener.ActionSource.DOWNLOADED_ISSUE
                    DetailsViewType.ARTICLE_DETAILS -> ReaderEventListener.ActionSource.DOWNLOADED_ARTICLE
                },
                object : AutoTranslatePrompt.PromptListener {
                    // Confirming forwards the action to the popup callbacks and closes the popup;
                    // dismissing does nothing.
                    override fun onConfirmed() {
                        listener.onAction()
                        popup.dismiss()
                    }

                    override fun onDismissed() {
                    }
                })
            // Because this listener stays attached to the switch, the revert re-enters
            // onCheckedChanged with checked false and runs the removal branch.
            popup.autoTranslateSwitch.isChecked = !checked
        } else {
            val repository = AppContainer.instance().autoTranslateController.autoTranslationRepository
            val analytics = AppContainer.instance().analyticsTracker

            if (checked) {
                repository.saveTranslationPair(source, translation)
            } else {
                analytics.onItemOpened(translation.code, source.code, flowType)
                // Removal relies on LanguagePair value equality to match the stored pair.
                repository.userSettings.removeAutoTranslationPair(LanguagePair(source.code, translation.code))
            }
        }
    }
}
