package search

import app.textview.TextViewDialog

/**
 * Asks the text view dialog again for its advanced search once its page had time to come online.
 * Kind 2 is that retry; a dismissed dialog is left alone.
 */
class AdvancedSearchRunnable(private val query: String, private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                val dialog = target as TextViewDialog
                if (!dialog.dismissed) {
                    dialog.showAdvancedSearch(query)
                }
            }
        }
    }
}
