/*
 * Global-layout listener that watches a TextView until the text its Layout holds differs from the
 * view's full text, then unregisters itself and shows the fragment's expansion control.
 */
package app.books3

import android.view.ViewTreeObserver
import android.widget.TextView
import com.evsanor.pressreader.android.books.BookDetailsFragment
import app.ui.support.show
class BookDetailsLayoutListener(
    private val textView: TextView,
    private val fragment: BookDetailsFragment
) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val layout = textView.layout
        val text = layout.text.toString()
        val content = textView.text.toString()
        // While the two texts match, the listener stays registered and checks again on every
        // layout pass.
        if (text != content) {
            textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            fragment.expansionTextView?.show()
        }
    }
}
