/*
 * A bottom sheet built on a wrapped, themed context that shows a list with a font-size menu entry
 * followed by a divider, and opens fully expanded. Its bottom-sheet theme comes from the helper at
 * the end of the file. On creation the window takes a configured width or full width, and can get
 * a rounded background.
 */
package app.dialogs2

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import app.di4.AppContainer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evsanor.pressreader.android.hc.R
import feedui.Divider
import menu.MenuAdapter
import menu.MenuItem2

internal class TranslationBottomSheetDialog internal constructor(context: Context) :
    BottomSheetDialog(ContextThemeWrapper(context,R.style.Theme_Pressreader),
        bottomSheetTheme(ContextThemeWrapper(context, R.style.Theme_Pressreader))
    ) {

    /**
     * Read once when the dialog is built, so changing the setting only affects dialogs created
     * later.
     */
    private val useRoundedBackground =
        AppContainer.instance.serviceRegistry.isDialogBorderEnabled()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val width = context.resources.getDimensionPixelSize(R.dimen.bottom_sheet_width)
        // A dimension of zero or less means match parent. The height always matches the parent.
        window?.setLayout(if (width > 0) width else ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (useRoundedBackground) {
            // The rounded background goes on the sheet's frame, not on the window.
            window?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.setBackgroundResource(R.drawable.pageview_dialog_bg)
        }
    }

    init {
        val menu = mutableListOf<Any>()
        menu.add(MenuItem2(1, 0, context.getString(R.string.btn_font_size), null, null))
        menu.add(Divider())
        setContentView(ListView(context).apply {
            // The list's own dividers are hidden. Separation comes from the Divider entry in the
            // menu data.
            divider = ColorDrawable(android.graphics.Color.TRANSPARENT)
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            adapter = MenuAdapter(context, menu)
        })
        // Set during construction, so the sheet opens fully expanded rather than peeking first.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}

/**
 * Returns the theme named by the context's bottomSheetDialogTheme attribute, or the light design
 * bottom-sheet theme when the attribute does not resolve.
 */
private fun bottomSheetTheme(context: Context): Int {
        val outValue = TypedValue()
        return if (context.theme.resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
            outValue.resourceId
        } else {
            R.style.Theme_Design_Light_BottomSheetDialog
        }
}
