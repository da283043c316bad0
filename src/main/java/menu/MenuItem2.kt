package menu

import android.view.View

/**
 * One row of a popup menu (MenuPopup, bottom sheets) shown by MenuAdapter: a header (type 1), an
 * item (type 0) with icon, title and subtitle, or a radio item that shows whether it is selected.
 * A tap goes to its listener: a Listener gets the row's position, a View.OnClickListener the row.
 */
class MenuItem2() {

    /** Told which row of the menu was chosen. */
    fun interface Listener {
        fun onItemSelected(position: Int)
    }

    /** Told that the menu's work is done. */
    fun interface Callback {
        fun onDone()
    }

    /** Adjusts the row view after it is bound. */
    fun interface ViewCustomizer {
        fun customize(view: View)
    }

    var type = TYPE_ITEM
    var iconRes = 0
    var title: String? = null
    var subtitle: String? = null
    var isRadio = false
    var isSelected = false
    var enabled = true

    /** Row layout to use instead of the adapter's; 0 for the default. */
    var layoutRes = 0

    /** The value the row stands for. */
    var item: Any? = null
    var viewCustomizer: ViewCustomizer? = null

    /** A Listener, a View.OnClickListener or an (Int) -> Unit; null for a row that does nothing. */
    var listener: Any? = null

    constructor(type: Int, iconRes: Int, title: String?, subtitle: String?, listener: Any?) : this() {
        this.type = type
        this.iconRes = iconRes
        this.title = title
        this.subtitle = subtitle
        this.listener = listener
    }

    constructor(type: Int, iconRes: Int, title: String?, subtitle: String?, action: (Int) -> Unit) :
        this(type, iconRes, title, subtitle, action as Any)

    /** A radio row: shows whether it is the selected one. */
    constructor(iconRes: Int, title: String?, subtitle: String?, selected: Boolean, listener: Any?) :
        this(TYPE_ITEM, iconRes, title, subtitle, listener) {
        isRadio = true
        isSelected = selected
    }

    constructor(iconRes: Int, title: String?, subtitle: String?, selected: Boolean, action: (Int) -> Unit) :
        this(iconRes, title, subtitle, selected, action as Any)

    val isHeader: Boolean
        get() = type == TYPE_HEADER

    /** Runs the row's action for a tap on its view at the position. */
    @Suppress("UNCHECKED_CAST")
    fun perform(view: View?, position: Int) {
        if (!enabled) return
        when (val l = listener) {
            is Listener -> l.onItemSelected(position)
            is View.OnClickListener -> l.onClick(view)
            is Function1<*, *> -> (l as (Int) -> Unit).invoke(position)
        }
    }

    companion object {
        const val TYPE_ITEM = 0
        const val TYPE_HEADER = 1
    }
}
