/*
 * Lets a toolbar click through only when its item is not flagged.
 */
package app.books3

import toolbar.ToolbarClick

object NotFlaggedFilter : Function1<ToolbarClick, Boolean> {
    override fun invoke(it: ToolbarClick): Boolean {
        return !it.item.flagged
    }
}
