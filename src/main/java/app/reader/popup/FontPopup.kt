/*
 * Builds a focusable settings popup for reading mode, page spread, text alignment, font style and
 * font size, and forwards each choice to a FontPopupListener. The init block inflates and sizes
 * the window, hides the spread row on phones and wires every control. It shows only the font style
 * entry that matches the registry's configured font family. Mode, spread and alignment clicks are
 * mapped from the clicked view to a value by the on...Click methods, while font style and size
 * taps call the listener directly.
 */
package app.reader.popup

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.TextView
import android.view.ContextThemeWrapper as ReaderActivity
import app.di4.AppContainer
import io.jalbetix.androidsdk.navigator.TextAlignment
import display.DisplayUtils
import com.evsanor.pressreader.android.hc.R

class FontPopup(
    activity: ReaderActivity,
    var listener: FontPopupListener?
) : PopupWindow(activity)
{
    interface FontPopupListener
    {
        fun onFontSizeIncrease()
        fun onFontSizeDecrease()
        fun onDismissed()
        fun onFontStyleChanged()
        fun setReadingMode(mode: String)
        fun setSpreadMode(mode: String)
        fun setAlignment(alignment: TextAlignment)
    }

    /**
     * These are fields because the click handlers identify the tapped control by comparing it
     * against them.
     */
    val dayButton: RadioButton
    val sepiaButton: RadioButton
    val nightButton: RadioButton
    val autoSpreadButton: RadioButton
    val singleSpreadButton: RadioButton
    val doubleSpreadButton: RadioButton
    val leftAlignButton: ImageButton
    val justifyAlignButton: ImageButton

    // When set, dismissing the popup does not notify the listener
    var fontChanged = false

    init {
        val view = LayoutInflater.from(activity)
                .inflate(R.layout.book_font_popup, null)
        contentView = view

        val dt = DisplayUtils.getScreenSize(activity)

        // The width is truncated to whole pixels and capped at the screen width, and the height
        // below is capped at the screen height in the same way.
        val idealWidth = activity.resources.getDimension(R.dimen.book_reader_font_popup_width).toInt().let {
            if (it > dt.x) dt.x else it
        }
        width = idealWidth

        val idealHeight = activity.resources.getDimension(R.dimen.book_reader_font_popup_height).toInt().let {
            if (it > dt.y) dt.y else it
        }
        height = idealHeight
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dayButton = contentView.findViewById(R.id.readingmode_day)
        sepiaButton = contentView.findViewById(R.id.readingmode_sepia)
        nightButton = contentView.findViewById(R.id.readingmode_night)

        val spreadDelimiter = contentView.findViewById<View>(R.id.spreadmode_delimiter)
        val spreadmode = contentView.findViewById<View>(R.id.spreadmode)
        autoSpreadButton = contentView.findViewById(R.id.spreadmode_auto)
        singleSpreadButton = contentView.findViewById(R.id.spreadmode_single)
        doubleSpreadButton = contentView.findViewById(R.id.spreadmode_double)

        // Both alignment buttons start inactive whatever the current alignment is, and only a tap
        // handled by onAlignmentClick activates one.
        leftAlignButton = contentView.findViewById<ImageButton>(R.id.alignment_left_image_button).apply {
            isActivated = false
        }
        justifyAlignButton = contentView.findViewById<ImageButton>(R.id.alignment_justify_image_button).apply {
            isActivated = false
        }

        val isTablet = DisplayUtils.isTablet()

        // The spread row and its delimiter are shown only on tablets. On phones they are gone,
        // although their buttons still get click listeners below.
        spreadDelimiter.visibility = if (isTablet) View.VISIBLE else View.GONE
        spreadmode.visibility = if (isTablet) View.VISIBLE else View.GONE

        autoSpreadButton.setOnClickListener { onSpreadClick(it) }
        singleSpreadButton.setOnClickListener { onSpreadClick(it) }
        doubleSpreadButton.setOnClickListener { onSpreadClick(it) }

        dayButton.setOnClickListener { onReadingModeClick(it) }
        nightButton.setOnClickListener { onReadingModeClick(it) }
        sepiaButton.setOnClickListener { onReadingModeClick(it) }

        justifyAlignButton.setOnClickListener { onAlignmentClick(it) }
        leftAlignButton.setOnClickListener { onAlignmentClick(it) }

        val serviceRegistry = AppContainer.instance().serviceRegistry
        val defaultFontFamily = serviceRegistry.booksFontFamily
        var isBaskervilleVisible = false

        val libreBaskerville = contentView.findViewById<TextView>(R.id.fontstyle_libre_baskerville).apply {
            typeface = Typeface.createFromAsset(
                contentView.context.assets,
                "ThirdParty/Fonts/libre-baskerville/LibreBaskerville-Regular.otf"
            )
        }

        // `!!` throws NullPointerException when no font family is configured, so the registry must
        // hold a value before this popup is built. Only an exact match shows this entry and makes
        // it clickable.
        when (defaultFontFamily!!) {
            "Libre Baskerville" -> {
                isBaskervilleVisible = true
                libreBaskerville.setOnClickListener { listener?.onFontStyleChanged() }
            }
        }
        libreBaskerville.visibility = if (isBaskervilleVisible) View.VISIBLE else View.GONE

        // Only the configured font family is offered; the default entry shows when none matches
        val fontFamilyIds = listOf("old-style", "neutral", "humanist", "monospace")
        // This list must keep the same order and length as fontFamilyIds, because the loop looks
        // up each view by the shared index.
        val fontIds = listOf(
            R.id.fontstyle_oldStyle,
            R.id.fontstyle_neutral,
            R.id.fontstyle_humanist,
            R.id.fontstyle_monospace
        )
        // An entry is shown and clickable only when its id equals the configured family. For
        // example, "humanist" matches index 2: fontstyle_humanist stays visible, the other three
        // are hidden, and the flag turns true so the default entry is hidden too. A value matching
        // nothing hides all of these.
        fontFamilyIds.forEachIndexed { i, fontFamilyId ->
            val isCurrentFamily = defaultFontFamily == fontFamilyId
            contentView.findViewById<TextView>(fontIds[i]).apply {
                if (isCurrentFamily) {
                    setOnClickListener { listener?.onFontStyleChanged() }
                }
                visibility = if (isCurrentFamily) View.VISIBLE else View.GONE
            }
            isBaskervilleVisible = isBaskervilleVisible || isCurrentFamily
        }

        // The default entry is the fallback, visible and clickable only when no named family
        // matched. Every entry sends the same argument-less onFontStyleChanged.
        contentView.findViewById<TextView>(R.id.fontstyle_default).apply {
            if (!isBaskervilleVisible) {
                setOnClickListener { listener?.onFontStyleChanged() }
            }
            visibility = if (isBaskervilleVisible) View.GONE else View.VISIBLE
        }

        // Each size tap makes one listener call and leaves the popup open.
        contentView.findViewById<View>(R.id.fontsize_decrease).setOnClickListener { listener?.onFontSizeDecrease() }
        contentView.findViewById<View>(R.id.fontsize_increase).setOnClickListener { listener?.onFontSizeIncrease() }
    }

    companion object {
        val FONT_STYLESHEETS = listOf(
            "https://assets.jalbetix.io/ThirdParty/Fonts/libre-baskerville/libre-baskerville.css",
        )
    }

    /**
     * Maps the clicked view to "day", "sepia" or "night". Any other view gives null, and then no
     * call is made.
     */
    fun onReadingModeClick(view: View?)
    {
        val mode = when (view) {
            dayButton -> "day"
            sepiaButton -> "sepia"
            nightButton -> "night"
            else -> null
        }

        mode?.run {
            listener?.setReadingMode(this)
        }
    }

    /**
     * After a tap exactly one alignment button is active and the matching TextAlignment is
     * reported. Other views are ignored.
     */
    fun onAlignmentClick(view: View?)
    {
        when (view) {
            leftAlignButton -> {
                leftAlignButton.isActivated = true
                justifyAlignButton.isActivated = false
                listener?.setAlignment(TextAlignment.LEFT)
            }

            justifyAlignButton -> {
                justifyAlignButton.isActivated = true
                leftAlignButton.isActivated = false
                listener?.setAlignment(TextAlignment.JUSTIFY)
            }
        }
    }

    /**
     * Follows the same pattern as onReadingModeClick, producing "auto", "single" or "double".
     */
    fun onSpreadClick(view: View?)
    {
        val mode = when (view) {
            autoSpreadButton -> "auto"
            singleSpreadButton -> "single"
            doubleSpreadButton -> "double"
            else -> null
        }

        mode?.run {
            listener?.setSpreadMode(this)
        }
    }

    override fun dismiss()
    {
        // The listener is cleared even when fontChanged suppresses onDismissed, so no callback is
        // delivered after any dismiss.
        super.dismiss()

        if (!fontChanged) {
            listener?.onDismissed()
        }
        listener = null
    }

    override fun showAsDropDown(anchor: View)
    {
        val isTablet = DisplayUtils.isTablet()

        // Tablets and landscape phones use the bottom-end corner. A phone in any other
        // orientation, including undefined, gets bottom gravity with no horizontal part.
        val gravity = when {
            isTablet -> {
                Gravity.END or Gravity.BOTTOM
            }
            contentView.context.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE -> {
                Gravity.BOTTOM
            }
            else -> {
                Gravity.END or Gravity.BOTTOM
            }
        }

        showAtLocation(
            anchor,
            gravity,
            contentView.context.resources.getDimensionPixelOffset(R.dimen.book_reader_font_popup_offset_x),
            contentView.context.resources.getDimensionPixelOffset(R.dimen.book_reader_font_popup_offset_y)
        )
    }
}
