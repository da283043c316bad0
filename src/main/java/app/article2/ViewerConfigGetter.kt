/*
 * Gives the page preview from the binding to its callers on each call; the result may be null.
 */
package app.article2

import app.binding.ArticleFragmentBinding
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview

class ViewerConfigGetter(private val holder: ArticleFragmentBinding) : (() -> AnimatedPagePreview?) {
    override fun invoke() = holder.pagePreview
}
