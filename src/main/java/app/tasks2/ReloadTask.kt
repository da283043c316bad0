package app.tasks2

import app.flow2.ArticleTextViewFragment

/**
 * Runs after a reload of the text-view feed; kind 2 refreshes the fragment's content (placeholder,
 * list visibility and translation badge) without moving the list.
 */
class ReloadTask(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            2 -> (target as ArticleTextViewFragment).updateContent(false)
        }
    }
}
