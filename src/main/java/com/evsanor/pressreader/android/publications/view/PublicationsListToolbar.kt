package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.PopupWindow
import app.banner.LayoutMode
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * The toolbar of a publications list: the publications toolbar (title, filter buttons, search)
 * with the list's filter, a back button and an options popup; filter, layout and search changes go
 * to the details listener.
 */
class PublicationsListToolbar(context: Context, attrs: AttributeSet?) : PublicationsToolbar(context, attrs) {

    /** Told of what the user changes in the toolbar. */
    interface Listener {
        fun applyFilter(filter: NewspaperFilter) = onFilterChanged(filter)
        fun onFilterChanged(filter: NewspaperFilter) {}
        fun onModeSelected(mode: LayoutMode) = onLayoutModeChanged(mode)
        fun onLayoutModeChanged(mode: LayoutMode) {}
        fun openFilter(filter: NewspaperFilter) = onSearchRequested(filter)
        fun onSearchRequested(filter: NewspaperFilter) {}
    }

    var detailsListener: Listener? = null

    /** The sort/options popup while it is open. */
    var popup: PopupWindow? = null
    val optionsPopup: PopupWindow?
        get() = popup

    /** Runs on the toolbar's action button. */
    var onButtonClick: (() -> Unit)? = null

    /** The filter the list shows. */
    var filter: NewspaperFilter? = null
        private set
    private var model: Any? = null

    /** Binds the toolbar to its model and the list's filter. */
    fun setup(model: Any?, filter: NewspaperFilter, onClose: Runnable?) {
        this.model = model
        this.filter = filter
        onClose?.let { action -> toolbarTools.setNavigationOnClickListener { action.run() } }
    }

    /** Shows the filter: its title in the toolbar. */
    fun applyFilter(filter: NewspaperFilter) {
        this.filter = filter
        toolbarTitle.text = filter.title
    }

    fun updateFilter(filter: NewspaperFilter) = applyFilter(filter)

    fun setOnBackClickListener(listener: View.OnClickListener?) {
        toolbarTools.setNavigationOnClickListener(listener)
    }

    fun setOnBackClickListener(action: () -> Unit) {
        toolbarTools.setNavigationOnClickListener { action() }
    }
}
