/*
 * Offers one colour swatch per entry in HighlightColors.colors for a piece of text and reports
 * adding, recolouring or removing its highlight as a HighlightResult carrying a
 * BookSingleHighlight built by stored. A search entry hands the selected text to onTextChanged and
 * closes the popup. Swatches come from makeColorBackground, with a ring and a check icon on the
 * highlight's current colour, whose view id is kept in selectedId to tell a removal tap from a
 * colour change. Colour taps report results without closing the popup.
 */
package app.reader.popup

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import app.book.model.HighlightColor
import app.book.model.HighlightColors
import app.sync.BookSingleHighlight
import app.sync.BookSingleLocation
import java.util.Date
import com.evsanor.pressreader.android.hc.R
import io.jalbetix.androidsdk.publication.Locator
import android.view.ContextThemeWrapper as ReaderActivity

class HighlightColorPopup internal constructor(context: ReaderActivity, highlight: HighlightData, listener: HighlightListener?) : PopupWindow(context) {

    /**
     * color is null for text not yet highlighted, which makes a colour tap an Added result rather
     * than Changed.
     */
    class HighlightData(val highlightId: String, val text: String, val start: Locator, val end: Locator, val color: HighlightColor?)

    sealed class HighlightResult(val value: BookSingleHighlight) {
        class Added(value: BookSingleHighlight) : HighlightResult(value)
        class Changed(value: BookSingleHighlight) : HighlightResult(value)
        class Removed(value: BookSingleHighlight) : HighlightResult(value)
    }

    interface HighlightListener {
        fun onResult(result: HighlightResult)
        fun onTextChanged(text: String)
    }

    private val colorContainer: LinearLayoutCompat
    val highlight = highlight
    var listener: HighlightListener? = listener
    /**
     * 0xffffffff.toInt() is -1, which View.generateViewId never returns, so while no swatch is
     * marked, no tap counts as a tap on the selected colour.
     */
    private var selectedId: Int = 0xffffffff.toInt()
    private val colorViews = mutableMapOf<HighlightColor, Int>()
    private var lastResult: HighlightResult? = null

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.book_highlights_popup, null)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        colorContainer = contentView.findViewById(R.id.color_container)

        val searchTextView = contentView.findViewById<View>(R.id.search_text_view)
        searchTextView.setOnClickListener {
            // Spaces become %20 before the text is passed on, so "sea turtle" is reported as
            // "sea%20turtle".
            val query = highlight.text.replace(" ", "%20")
            this.listener?.onTextChanged(query)
            dismiss()
        }

        // Searching is only offered for selections of at most ten words
        searchTextView.isEnabled = highlight.text.count { it == ' '} <= 9

        // Starts from an empty container and map with no swatch marked before the swatches are
        // built.
        colorContainer.removeAllViews()
        colorViews.clear()
        selectedId = 0xffffffff.toInt()

        val res = contentView.context.resources

        for (it in HighlightColors.colors) {
            val colorView = ImageView(contentView.context)
            colorView.id = View.generateViewId()

            val lp =
                LinearLayoutCompat.LayoutParams(
                    res.getDimensionPixelOffset(R.dimen.book_reader_highlight_popup_color_item_width),
                    res.getDimensionPixelOffset(R.dimen.book_reader_highlight_popup_color_item_height))
            lp.marginStart = res.getDimensionPixelOffset(R.dimen.book_reader_highlight_popup_color_item_padding)
            lp.marginEnd = res.getDimensionPixelOffset(R.dimen.book_reader_highlight_popup_color_item_padding)
            colorView.layoutParams = lp
            colorView.scaleType = ImageView.ScaleType.CENTER

            // A swatch is marked only when the highlight has a colour equal to this entry; with no
            // colour, every swatch is drawn plain and selectedId stays -1.
            val selected = (highlight.color != null && highlight.color == it)

            if (highlight.color != null) {
                val drawable =
                    if (selected) ContextCompat.getDrawable(contentView.context, R.drawable.ic_highlight_selected)
                    else null
                colorView.background = makeColorBackground(highlight.color, it)
                colorView.setImageDrawable(drawable)
                if (selected)
                    selectedId = colorView.id
            } else {
                colorView.background = makeColorBackground(null, it)
                colorView.setImageDrawable(null)
            }

            // Tapping the currently selected color removes the highlight
            colorView.setOnClickListener { _ ->
                val color = if (selectedId != colorView.id) it else null
                lastResult = if (color != null) {
                    if (highlight.color != null) {
                        HighlightResult.Changed(stored(color))
                    } else {
                        HighlightResult.Added(stored(color))
                    }
                } else {
                    // A removal is reported with HighlightColor.None as the stored colour.
                    HighlightResult.Removed(stored(HighlightColor.None))
                }
                // The result is kept in lastResult before it is reported, and the popup stays
                // open.
                this.listener?.onResult(lastResult!!)
            }
            colorViews[it] = colorView.id

            colorContainer.addView(colorView)
        }
    }

    /** The highlight as the sync store keeps it, with the given colour. */
    private fun stored(color: HighlightColor) = BookSingleHighlight(highlight.highlightId, "", highlight.text, "",
        BookSingleLocation.LocatorConverter.fromLocator(highlight.start), BookSingleLocation.LocatorConverter.fromLocator(highlight.end),
        color.hexColorCode, Date())

    /**
     * Builds the oval swatch: a single filled layer, or, when color equals selectedColor, the fill
     * with an oval stroke in the selected colour on top. Color.parseColor throws
     * IllegalArgumentException for a hex code it cannot parse.
     */
    private fun makeColorBackground(selectedColor: HighlightColor?, color: HighlightColor): LayerDrawable {
        return if (color == selectedColor) {
            val context = contentView.context
            val background = GradientDrawable()
            background.shape = GradientDrawable.OVAL
            background.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
            background.setColor(Color.parseColor(color.hexColorCode))
            val border = GradientDrawable()
            border.shape = GradientDrawable.OVAL
            border.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
            border.setStroke(
                context.resources.getDimensionPixelOffset(R.dimen.book_reader_highlight_popup_selected_color_stroke_width),
                ContextCompat.getColor(context, R.color.book_reader_highlight_popup_selected))
            LayerDrawable(arrayOf(background, border))
        } else {
            val background = GradientDrawable()
            background.shape = GradientDrawable.OVAL
            background.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
            background.setColor(Color.parseColor(color.hexColorCode))
            LayerDrawable(arrayOf(background))
        }
    }

    /**
     * Only clears the listener; no callback tells the owner the popup closed.
     */
    override fun dismiss() {
        super.dismiss()

        listener = null
    }
}
