package app.dialogs2

import android.view.ViewTreeObserver
import app.reader2.Article
import com.evsanor.pressreader.android.reading.nativeflow.dialog.CopyArticleView

/**
 * Layout listener of the copy-article dialog: on the first layout pass it fills the dialog's text
 * view with the article's title and text lines (so they can be selected and copied), then removes
 * itself.
 */
class NavigationMenu(
    private val view: CopyArticleView,
    private val article: Article
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        view.contentText.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val parts = ArrayList<String>()
        article.title?.takeIf { it.isNotEmpty() }?.let { parts.add(it) }
        for (line in article.getTextLines(true, true, false)) {
            if (!line.isNullOrEmpty()) parts.add(line)
        }
        view.contentText.text = parts.joinToString("\n\n")
    }
}
