package menu

import app.pagesets.IssueGroup

/**
 * The action of a row of the page set view (CreatePageSetContextView): it works on an issue group
 * and the pages selected in it.
 */
abstract class ItemAction(
    /** The value the row stands for; none for the page set rows. */
    @JvmField val item: Any?,
    @JvmField val group: IssueGroup?,
    @JvmField var selectedPages: Set<Int>?
) {
    abstract fun perform()
}
