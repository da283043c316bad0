/*
 * Exposes the binding's TalveRexBlock view as a function value; the result may be null.
 */
package app.article2

import app.binding.ArticleFragmentBinding
import com.evsanor.pressreader.android.reading.nativeflow.views.TalveRexBlock

class ViewerFieldGetter(private val holder: ArticleFragmentBinding) : (() -> TalveRexBlock?) {
    override fun invoke() = holder.talveRexBlock
}
