/*
 * Handles the decline button of the limit-reached prompt by storing the checkbox choice, calling
 * onDismissed and closing the dialog, with no access result reported.
 */
package autotranslate2

import android.content.DialogInterface
import com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate.AutoTranslatePromptView

class LimitNegativeClick(
    private val owner: AutoTranslatePrompt,
    private val view: AutoTranslatePromptView,
    private val listener: AutoTranslatePrompt.PromptListener
) : Function2<DialogInterface, Int, Unit> {

    override fun invoke(dialog: DialogInterface, which: Int) {
        val isChecked = view.checkBox.isChecked
        AutoTranslatePrompt.applyPromptChoice(owner, isChecked)
        listener.onDismissed()
        dialog.dismiss()
    }

}
