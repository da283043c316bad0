/*
 * Runs once after the title's next layout, when its line count is known. It sizes the preview
 * subtitle to the lines left under the limit and then starts the card animation.
 */
package app.feed.cards

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.reader2.Article
import article.vote.TextSizes

class LineLimitLayoutListener(
    private val textView: TextView,
    private val subtitle: TextView?,
    view: View,
    private val container: View,
    private val icon: ImageView,
    private val owner: Article,
    private val lineLimit: Int
) : View.OnLayoutChangeListener {
    private val enabled = true

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removing itself first keeps later layouts from resetting the subtitle again.
        textView.removeOnLayoutChangeListener(this)
        if (enabled && subtitle != null) {
            subtitle.visibility = View.VISIBLE
            // A limit of 5 and a three-line title leave 2 lines for the preview text.
            val remainingLines = lineLimit - textView.lineCount
            subtitle.text = owner.previewText
            subtitle.maxLines = remainingLines
            TextSizes.applyMerriweatherStyle(subtitle)
            textView.postDelayed(
                AnimationRunnable(textView, subtitle, container, icon, 0),
                1
            )
        } else {
            // With no subtitle view, only the animation is posted.
            if (subtitle != null) subtitle.visibility = View.GONE
            textView.postDelayed(
                AnimationRunnable(textView, subtitle, container, icon, 0),
                1
            )
        }
    }
}
