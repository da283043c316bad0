/*
 * Shows the reader's font family choices in a focusable popup, marks the font currently stored in
 * the service registry with a check icon and reports the user's choice through FontFamilyListener.
 * The constructor finds the six option views, marks the current font, and binds each option to the
 * name that fontNameFor gives it. Closing goes through dismiss, which reports a close without a
 * selection and then drops the listener.
 */
package app.reader.popup

import android.content.res.AssetManager
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.di4.AppContainer
import com.evsanor.pressreader.android.hc.R
import android.view.ContextThemeWrapper as ReaderActivity
import display.DisplayUtils

/**
 * A popup window that displays a list of available font families for the book reader.
 * Allows users to select a font family (e.g., Libre Baskerville, old-style, monospace, etc.).
 */
class FontFamilyPopup(
    context: ReaderActivity,
    var listener: FontFamilyListener?,
) : PopupWindow(context) {

    /**
     * Listener interface for font family selection events.
     */
    interface FontFamilyListener {
        /**
         * Called when the back button is pressed.
         */
        fun onBack()
        /**
         * Called when a font family is selected.
         * @param fontFamily the name of the selected font family
         */
        fun onFontSelected(fontFamily: String)
        /**
         * Called when the popup is dismissed without a font family being selected.
         */
        fun onPopupDismissed()
    }

    private val baskervilleView: TextView
    private val oldStyleView: TextView
    private val neutralView: TextView
    private val humanistView: TextView
    private val monospaceView: TextView
    private val defaultView: TextView
    /**
     * Set just before dismiss by an option click so that dismiss skips onPopupDismissed; nothing
     * clears it, so once set, later dismissals of this instance stay silent too.
     */
    var dismissedWithSelection = false

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.font_family_popup, null)
        val screenSize = DisplayUtils.getScreenSize(context)
        val minWidth = context.resources.getDimension(R.dimen.book_reader_font_family_popup_width).toInt()
        // The dimension resource is capped at the screen width: a 400 px resource on a 360 px wide
        // screen gives 360, and on a 600 px screen gives 400.
        width = if (minWidth > screenSize.x) screenSize.x else minWidth
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        baskervilleView = contentView.findViewById(R.id.fontstyle_libre_baskerville)
        oldStyleView = contentView.findViewById(R.id.fontstyle_oldStyle)
        neutralView = contentView.findViewById(R.id.fontstyle_neutral)
        humanistView = contentView.findViewById(R.id.fontstyle_humanist)
        monospaceView = contentView.findViewById(R.id.fontstyle_monospace)
        defaultView = contentView.findViewById(R.id.fontstyle_default)

        // Must run after all six views are assigned, because fontNameFor compares against them;
        // the marks reflect the registry value at this moment.
        highlightCurrentFont()

        val fontAssetManager: AssetManager = contentView.context.assets
        val libreBaskervilleTypeFace =
            Typeface.createFromAsset(
                fontAssetManager, "ThirdParty/Fonts/libre-baskerville/LibreBaskerville-Regular.otf"
            )

        // Only this option is drawn in its own face, loaded from the app's assets.
        baskervilleView.typeface = libreBaskervilleTypeFace

        bindOption(baskervilleView)
        bindOption(oldStyleView)
        bindOption(neutralView)
        bindOption(humanistView)
        bindOption(monospaceView)
        bindOption(defaultView)

        // Back calls onBack and then dismisses; no option was chosen, so dismiss also calls
        // onPopupDismissed right after.
        contentView.findViewById<Toolbar>(R.id.font_family_toolbar).setNavigationOnClickListener {
            this.listener?.onBack()
            dismiss()
        }
    }

    /**
     * The name is resolved once, at bind time, and captured by the click handler; the flag is set
     * before dismiss so the close counts as a selection.
     */
    private fun bindOption(view: TextView) {
        val font = fontNameFor(view)
        view.setOnClickListener {
            listener?.onFontSelected(font)
            dismissedWithSelection = true
            dismiss()
        }
    }

    private fun fontNameFor(view: TextView) = when (view) {
        baskervilleView -> "Libre Baskerville"
        oldStyleView -> "old-style"
        neutralView -> "neutral"
        humanistView -> "humanist"
        monospaceView -> "monospace"
        defaultView -> "default"
        else -> ""
    }

    /**
     * Puts the check icon at the start of the option whose name equals the registry value and the
     * unselected icon on all others; if no name matches, no option gets the check.
     */
    fun highlightCurrentFont() {
        val currentFont = AppContainer.instance.serviceRegistry.booksFontFamily

        val allViews = listOf(
            baskervilleView,
            oldStyleView,
            neutralView,
            humanistView,
            monospaceView,
            defaultView,
        )

        for (view in allViews) {
            if (currentFont == fontNameFor(view)) {
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_font_selected_check, 0, 0, 0)
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_font_unselected, 0, 0, 0)
            }
        }
    }

    /**
     * The listener is told after the window closes and is then cleared, so a second dismiss
     * reports nothing.
     */
    override fun dismiss() {
        super.dismiss()
        if (!dismissedWithSelection) {
            listener?.onPopupDismissed()
        }
        listener = null
    }

    /**
     * Ignores drop-down placement and shows the popup at the bottom end of the anchor's window,
     * shifted by the offset dimensions.
     */
    override fun showAsDropDown(anchor: View) {
        super.showAtLocation(anchor,
            Gravity.BOTTOM or Gravity.END,
            contentView.context.resources.getDimensionPixelOffset(R.dimen.book_reader_font_family_popup_offset_x),
            contentView.context.resources.getDimensionPixelOffset(R.dimen.book_reader_font_family_popup_offset_y))
    }
}
