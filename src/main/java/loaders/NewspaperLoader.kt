package loaders

import app.reader2.IssueLayout
import java.util.concurrent.Callable

/**
 * Loads an issue's articles from its layout; kind 1 (the saved-articles feed) gives every article
 * of the layout in page order.
 */
class NewspaperLoader(private val kind: Int, private val layout: IssueLayout) : Callable<List<Any?>> {

    override fun call(): List<Any?> {
        return when (kind) {
            else -> layout.articlesList
        }
    }
}
