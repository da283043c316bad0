/*
 * Sets the switch's checked state with the shared flag raised, so AutoDownloadCheckListener
 * ignores the callback this change fires; null input throws.
 */
package app.publications5

import androidx.appcompat.widget.SwitchCompat
import kotlin.jvm.internal.Ref

class CheckedStateUpdater(
    private val isProgrammaticChange: Ref.BooleanRef,
    private val switchView: SwitchCompat
) : (Boolean?) -> Unit {
    override fun invoke(checked: Boolean?) {
        isProgrammaticChange.element = true
        switchView.isChecked = checked!!
        isProgrammaticChange.element = false
    }
}
