/*
 * Handles the decline button of the general prompt. It reports a refused access result for the
 * language pair, stores the checkbox state through applyPromptChoice, then calls the listener's
 * onDismissed and closes the dialog.
 */
package autotranslate2

import analytics3.ReaderEventListener
import android.content.DialogInterface
import app.di4.AppContainer
import com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate.AutoTranslatePromptView

class GeneralNegativeClick(
    private val languagePair: AutoTranslatePrompt.Content,
    private val flowType: ReaderEventListener.ActionSource,
    private val owner: AutoTranslatePrompt,
    private val view: AutoTranslatePromptView,
    private val listener: AutoTranslatePrompt.PromptListener
) : Function2<DialogInterface, Int, Unit> {

    override fun invoke(dialog: DialogInterface, which: Int) {
        // Passes the target code before the source code, the same order GeneralPositiveClick uses.
        AppContainer.instance.lifecycleTracker.onAccessResult(
            false,
            languagePair.translationLocale.code,
            languagePair.sourceLocale.code,
            flowType
        )
        // Read at click time, so it reflects the user's last toggle before pressing.
        val isChecked = view.checkBox.isChecked
        AutoTranslatePrompt.applyPromptChoice(owner, isChecked)
        listener.onDismissed()
        dialog.dismiss()
    }

}
