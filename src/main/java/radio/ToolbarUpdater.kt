/*
 * Switches the radio toolbar to its text title by showing the title view and hiding the masthead
 * in the host fragment's binding.
 */
package radio

import app.ui.support.hide
import app.ui.support.show

internal class ToolbarUpdater(private val host: RadioFragment) : () -> Unit {
    override fun invoke() {
        val fragmentBinding = host.binding
        fragmentBinding.radioToolbarTitle.show()
        fragmentBinding.radioToolbarMasthead.hide()
    }
}
