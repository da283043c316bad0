package menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.evsanor.pressreader.android.R

/**
 * Rows of a popup menu whose choices are exclusive: icon, title, optional subtitle and a radio
 * mark on the selected row. A tap hands the row position to the item's listener. On e-ink screens
 * the rows keep a plain white background.
 */
class RadioMenuAdapter(
    private val context: Context,
    private val items: List<MenuItem2>,
    private val isEink: Boolean
) : BaseAdapter() {

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): MenuItem2 = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun isEnabled(position: Int): Boolean = items[position].enabled

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = items[position]
        val layout = if (item.layoutRes != 0) item.layoutRes else R.layout.menu_list_item_radio
        val view = LayoutInflater.from(context).inflate(layout, parent, false)
        if (isEink) view.setBackgroundColor(android.graphics.Color.WHITE)
        view.findViewById<ImageView>(R.id.icon)?.apply {
            if (item.icon != 0) setImageResource(item.icon) else visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.title)?.text = item.title
        view.findViewById<TextView>(R.id.description)?.apply {
            text = item.subtitle
            visibility = if (item.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<RadioButton>(R.id.radio)?.isChecked = item.isSelected
        view.isEnabled = item.enabled
        view.setOnClickListener { if (item.enabled) item.listener?.onItemSelected(position) }
        return view
    }
}
