/*
 * Handles the accept button of the limit-reached prompt by storing the checkbox choice and then
 * calling onConfirmed. It is the only shown handler that calls onConfirmed, and it reports no
 * access result.
 */
package autotranslate2

import android.content.DialogInterface
import com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate.AutoTranslatePromptView

class LimitPositiveClick(
    private val owner: AutoTranslatePrompt,
    private val view: AutoTranslatePromptView,
    private val listener: AutoTranslatePrompt.PromptListener
) : Function2<DialogInterface, Int, Unit> {

    override fun invoke(dialog: DialogInterface, which: Int) {
        val isChecked = view.checkBox.isChecked
        AutoTranslatePrompt.applyPromptChoice(owner, isChecked)
        listener.onConfirmed()
        dialog.dismiss()
    }

}
