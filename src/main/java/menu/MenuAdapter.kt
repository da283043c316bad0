/*
 * Adapts a mixed list to popup rows of three view types: 0 for items, 1 for headers and 2 for
 * dividers (any object that is not a MenuItem2). getView chooses a layout, reuses the recycled
 * view only when that view was built from the same layout, then binds the title, subtitle, icon,
 * radio button and enabled look. Click handling is wired again on every bind.
 */
package menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.evsanor.pressreader.android.R

/**
 * List adapter of a popup menu: MenuItem2 rows (headers, items, radio items) and dividers (any
 * other object). A tap on an enabled item runs its action, then the onItemClickListener.
 */
class MenuAdapter(private val context: Context, private val items: List<*>) : BaseAdapter() {

    /** Told the position of each tapped item. */
    fun interface OnItemClickListener {
        fun onItemClick(which: Int)
    }

    var onItemClickListener: OnItemClickListener? = null

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any? = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Must match the three values that getItemViewType returns, so that recycled views are pooled
     * by kind.
     */
    override fun getViewTypeCount(): Int = 3

    override fun getItemViewType(position: Int): Int {
        // The type depends on isHeader alone, whatever the item's layoutRes is.
        val item = items[position] as? MenuItem2 ?: return 2
        return if (item.isHeader) 1 else 0
    }

    /**
     * Dividers, headers and disabled items are not clickable.
     */
    override fun isEnabled(position: Int): Boolean {
        val item = items[position] as? MenuItem2 ?: return false
        return !item.isHeader && item.enabled
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = items[position] as? MenuItem2
            ?: return convertView ?: LayoutInflater.from(context).inflate(R.layout.s4_menu_divider, parent, false)
        val layout = when {
            item.layoutRes != 0 -> item.layoutRes
            item.isHeader -> R.layout.s4_menu_header
            else -> R.layout.s4_menu_item
        }
        // Items with their own layoutRes share pool 0 with default items. The layout id stored
        // under R.id.title forces a new inflate when the layouts differ, for example when an
        // s4_menu_item view is recycled for a custom-layout item.
        val view = if (convertView != null && convertView.getTag(R.id.title) == layout) convertView
            else LayoutInflater.from(context).inflate(layout, parent, false).also { it.setTag(R.id.title, layout) }
        // Each lookup is null-safe, so a custom layout may leave out any of these views.
        view.findViewById<TextView>(R.id.title)?.text = item.title
        view.findViewById<TextView>(R.id.description)?.apply {
            text = item.subtitle
            visibility = if (item.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<ImageView>(R.id.icon)?.apply {
            // The drawable is cleared so a recycled view keeps no old icon.
            if (item.iconRes != 0) setImageResource(item.iconRes) else setImageDrawable(null)
            visibility = if (item.iconRes != 0) View.VISIBLE else View.GONE
        }
        view.findViewById<CompoundButton>(R.id.radio)?.apply {
            visibility = if (item.isRadio) View.VISIBLE else View.GONE
            isChecked = item.isSelected
        }
        view.isEnabled = item.enabled
        view.alpha = if (item.enabled || item.isHeader) 1f else 0.5f
        if (!item.isHeader) {
            // The listener captures this bind's item and position, and enabled is checked again at
            // tap time.
            view.setOnClickListener {
                if (item.enabled) {
                    item.perform(it, position)
                    onItemClickListener?.onItemClick(position)
                }
            }
        } else {
            view.setOnClickListener(null)
        }
        // Runs last, so it can override anything bound above.
        item.viewCustomizer?.customize(view)
        return view
    }
}
