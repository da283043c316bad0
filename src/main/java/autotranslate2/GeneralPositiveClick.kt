/*
 * Handles the accept button of the general prompt. It reports a granted access result, saves the
 * language pair and sets the offer flag from the checkbox, then calls onDismissed and closes the
 * dialog.
 */
package autotranslate2

import analytics3.ReaderEventListener
import android.content.DialogInterface
import app.di4.AppContainer
import com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate.AutoTranslatePromptView

class GeneralPositiveClick(
    private val languagePair: AutoTranslatePrompt.Content,
    private val flowType: ReaderEventListener.ActionSource,
    private val owner: AutoTranslatePrompt,
    private val view: AutoTranslatePromptView,
    private val listener: AutoTranslatePrompt.PromptListener
) : Function2<DialogInterface, Int, Unit> {

    override fun invoke(dialog: DialogInterface, which: Int) {

        val (sourceLocale, translationLocale) = languagePair


        AppContainer.instance.lifecycleTracker.onAccessResult(
            true,
            translationLocale.code,
            sourceLocale.code,
            flowType
        )
        val isChecked = view.checkBox.isChecked
        // Unlike applyPromptChoice, this path reports no DENIED result even when the box is
        // checked and only clears the offer flag.
        AppContainer.instance.cacheManager.autoTranslationRepository.apply {
            saveTranslationPair(sourceLocale, translationLocale)
            setCanOfferAutoTranslation(!isChecked)
        }
        // Accepting here still signals onDismissed, not onConfirmed.
        listener.onDismissed()
        dialog.dismiss()
    }

}
