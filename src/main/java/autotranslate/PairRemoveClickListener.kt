/*
 * A dialog button handler that removes one language pair. It logs the removal with the settings
 * source, deletes the pair from the repository, drops its row from the container and then
 * dismisses the dialog.
 */
package autotranslate

import android.content.DialogInterface
import android.view.ViewGroup
import app.article.LanguagePair
import analytics3.ReaderEventListener
import com.evsanor.pressreader.android.settings.ui.view.AutoTranslationPairSettingsView

class PairRemoveClickListener(
    private val fragment: AutoTranslateSettingsFragment,
    private val from: String?,
    private val to: String?,
    private val autoTranslationLanguagePair: LanguagePair,
    private val container: ViewGroup,
    private val pairView: AutoTranslationPairSettingsView,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        with(fragment) {
            // from and to must be non-null; if either is null this throws before the pair or its
            // row is removed.
            viewModel.readerEventListener.onItemOpened(from!!, to!!, ReaderEventListener.ActionSource.SETTINGS)
            viewModel.settings.repository.removePair(autoTranslationLanguagePair)
            container.removeView(pairView)
        }
        dialog?.dismiss()
    }
}
